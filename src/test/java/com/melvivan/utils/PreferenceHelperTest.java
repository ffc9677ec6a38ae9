package com.melvivan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvivan.PadRig;
import com.solrira.utils.DeviceNameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void aWhiteListStoredHereIsTheOneTheControllerLibraryReads() throws Exception {
        Application app = PadRig.start();
        assertFalse(DeviceNameUtils.isWhite("GAMEPAD X1", app));
        PreferenceHelper.getInstance().put("white", "GAMEPAD,JOY");
        assertTrue(DeviceNameUtils.isWhite("Gamepad X1", app));
    }
}
