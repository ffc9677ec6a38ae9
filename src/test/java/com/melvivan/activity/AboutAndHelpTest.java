package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.util.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest {

    @Test
    public void aboutShowsTheAppAndTheDevice() {
        AboutSystem about = Robolectric.buildActivity(AboutSystem.class).setup().get();
        String app = ((TextView) about.findViewById(R.id.about_app_info)).getText().toString();
        String device = ((TextView) about.findViewById(R.id.about_device_info)).getText().toString();
        assertTrue(app, app.endsWith("|1.0"));
        assertTrue(device, device.startsWith(Build.VERSION.RELEASE + "|") && device.contains("|" + Build.MODEL + "|"));
    }

    @Test
    public void helpOpensItsPageInTheWebScreen() {
        WebHelper helper = Robolectric.buildActivity(WebHelper.class).setup().get();
        helper.findViewById(R.id.help_pcnoroot).performClick();
        Intent next = shadowOf(helper).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(ServerAddress.at(80) + "/pcnoroot/", shadowOf(view).getLastLoadedUrl());
        assertEquals(web.getString(R.string.help_pcnoroot), ((TextView) web.findViewById(R.id.web_title)).getText().toString());
    }
}
