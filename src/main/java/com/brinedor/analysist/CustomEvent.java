/*
 * Holds one analytics event in the form Gson serializes: the event wrapper plus the app's package
 * name, version code, version name, the two stored ids and the creation time in milliseconds. The
 * constructor copies those app fields from the FotoAnswers singleton, so FotoAnswers.build must
 * run first or they stay null.
 */
package com.brinedor.analysist;

import java.io.Serializable;

public class CustomEvent implements Serializable {
    /**
     * Gson uses these field names as the JSON keys, both in posts and in stored offline entries,
     * so renaming one changes what is sent and leaves older stored events without that value when
     * read back.
     */
    private String universalId;
    private String installationId;
    private String packageName;
    private String versionCode;
    private String versionName;
    private long timestamp;

    private CustomEventParent custom;

    public CustomEvent(CustomEventParent cp){
        this.custom = cp;
        packageName = FotoAnswers.getInstance().getPackageName();
        versionCode = FotoAnswers.getInstance().getVersionCode();
        versionName = FotoAnswers.getInstance().getVersionName();
        installationId = FotoAnswers.getInstance().getInstallationId();
        universalId = FotoAnswers.getInstance().getUniversalId();

        // Set when the event is built, so an event stored offline and posted later still carries
        // the time it was logged.
        timestamp = System.currentTimeMillis();
    }

    public CustomEventParent getCustom() {
        return custom;
    }

    public void setCustom(CustomEventParent custom) {
        this.custom = custom;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUniversalId() {
        return universalId;
    }

    public void setUniversalId(String universalId) {
        this.universalId = universalId;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }
}
