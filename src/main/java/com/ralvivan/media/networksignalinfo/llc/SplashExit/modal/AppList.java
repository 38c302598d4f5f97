/*
 * An immutable holder set once in the constructor. The parser fills it with optString values, so a
 * field missing from the JSON arrives as an empty string rather than null.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.modal;

/**
 * One of the maker's apps: its name, image address and link.
 */
public class AppList {
    private final String appName;
    private final String appImage;
    private final String appUrl;

    public AppList(String appName, String appImage, String appUrl) {
        this.appName = appName;
        this.appImage = appImage;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
