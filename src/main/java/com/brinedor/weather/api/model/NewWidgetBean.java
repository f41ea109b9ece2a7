/*
 * Holds one widget entry as Gson reads it from JSON; any field the JSON leaves out stays null or
 * false, and the getters only return the stored values.
 */
package com.brinedor.weather.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recommended widget, read by Gson from the bundled list.
 */
public class NewWidgetBean {
    private String title;
    private String image;
    private String download_url;
    /**
     * The JSON key "package" is a Java keyword, so the field takes another name and the annotation
     * maps the key onto it.
     */
    @SerializedName("package")
    private String packageX;
    private boolean hot;
    @SerializedName("new")
    private boolean newX;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getPackageX() {
        return packageX;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isNew() {
        return newX;
    }
}
