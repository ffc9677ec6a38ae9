// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.PhoneUtils (no build without AndroidX is served):
// isPhone = the device has a telephone radio.
package com.blankj.utilcode.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    public static boolean isPhone() {
        TelephonyManager tm = (TelephonyManager) e.a().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
