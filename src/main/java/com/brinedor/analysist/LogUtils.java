package com.brinedor.analysist;

import android.util.Log;

public class LogUtils {

    /**
     * Android's Log throws on a null message, and callers pass VolleyError.getMessage(), which
     * can be null; both parts are printed as text.
     */
    public static void e(String tag, String msg) {
        // A null tag or message prints as the text "null".
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
