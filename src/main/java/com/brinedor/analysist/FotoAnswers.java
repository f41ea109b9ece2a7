package com.brinedor.analysist;

import android.content.Context;

import com.google.gson.Gson;

import java.util.UUID;

public class FotoAnswers {

    /**
     * Volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private volatile static FotoAnswers instance = null;

    public String packageName;
    public String versionCode;
    public String versionName;
    public String installationId;
    public String universalId;

    // The variable to hold context
    private static Context mContext;

    public static FotoAnswers getInstance( ) {

        // Double check locking pattern
        if (instance == null) { // Check for the first time

            synchronized (FotoAnswers.class) {   // Check for the second time

                // if there is no instance available... create new one
                if (instance == null) {
                    instance = new FotoAnswers();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before any event is created or logged; versionCode is turned into a string here,
     * and a null versionName becomes the text "null".
     */
    public void build(Context context){
        mContext = context;
        packageName = Utils.getPackageName(mContext);
        versionCode = Utils.getVersionCode(mContext) + "";
        versionName = Utils.getVersionName(mContext) + "";
        // Both ids are read from the UUID file and are null until something stores them under
        // these keys.
        installationId = AnalysistSP.getUserDefaultStringForUUID(mContext, "installationId", null);
        universalId = AnalysistSP.getUserDefaultStringForUUID(mContext, "universalId", null);
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }

        HttpPostConfig httpPostConfig = new HttpPostConfig(mContext);
        // With no connection the event is stored under the current millisecond and a random UUID,
        // so two events in the same millisecond keep a key each.
        if (Utils.isNetworkAvailable(mContext)){
            httpPostConfig.sendOnlineData(event);
        } else {
            Gson gson = new Gson();
            String eventStr = gson.toJson(event);
            AnalysistSP.setUserDefaultString(mContext, System.currentTimeMillis() + "-" + UUID.randomUUID(), eventStr);

        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getUniversalId() {
        return universalId;
    }
}
