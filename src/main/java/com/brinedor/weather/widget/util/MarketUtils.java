package com.brinedor.weather.widget.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /**
     * Opens a market:// or web link; a widget without a link opens nothing.
     */
    public static void openUrl(String url, Context context) {
        // Only null is skipped; an empty string still starts an intent.
        if (url == null) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a market:// link in Google Play.
     */
    public static void openMarket(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This pins the intent to the Play Store app, so no chooser appears.
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }
}
