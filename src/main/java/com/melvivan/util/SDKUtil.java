/*
 * Key and secret string constants for the REC service and for ShareSDK, kept in one class for
 * other code to read.
 */
package com.melvivan.util;

public class SDKUtil {

    public static final String REC_APP_KEY = "YOUR_REC_APP_KEY";
    public static final String REC_APP_SECRET = "YOUR_REC_APP_SECRET";

    // ShareSDK
    public static final String SHARE_SDK_APP_KEY = "YOUR_SHARE_SDK_APP_KEY";
    public static final String SHARE_SDK_APP_SECRET = "YOUR_SHARE_SDK_APP_SECRET";

}
