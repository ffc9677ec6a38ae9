package com.melvivan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.activity.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MediaCenterActivityTest {
    private final ToolsTestSupport t = new ToolsTestSupport();
    private ActivityController<MediaCenterActivity> center;
    private RecyclerView list;
    private File shot;
    private File video;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        t.showToolBar();
        shot = write(FloatingToolsService.imageDir + ToolsTestSupport.GAME + "/src_1.png");
        video = write(FloatingToolsService.videoDir + ToolsTestSupport.GAME + "/v_1.mp4");

        t.service.floatView.findViewById(R.id.float_rec_media_center).performClick();
        Intent open = shadowOf(t.app).getNextStartedActivity();
        assertEquals(MediaCenterActivity.class.getName(), open.getComponent().getClassName());
        center = Robolectric.buildActivity(MediaCenterActivity.class, open).setup();
        list = (RecyclerView) center.get().findViewById(R.id.mc_explorer_list);
    }

    @After
    public void tearDown() {
        t.close();
    }

    private static File write(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return f;
    }

    /** Waits until FolderWrapper's listing shows these rows (names ended by ';'). */
    private void rows(String expected) throws Exception {
        ToolsTestSupport.waitFor(() -> {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.append(((TextView) list.getChildAt(i).findViewById(R.id.mc_explorer_item_name)).getText()).append(';');
            }
            return names.toString().equals(expected);
        });
    }

    @Test
    public void listsTheCapturesByGameSharesAScreenshotAndOpensAVideo() throws Exception {
        assertEquals(View.GONE, t.service.floatView.getVisibility()); // the tool bar hides meanwhile
        rows(ToolsTestSupport.GAME + ";");
        list.getChildAt(0).performClick();
        rows("src_1.png;");
        list.getChildAt(0).performClick();
        ViewPager photos = (ViewPager) center.get().findViewById(R.id.mc_photo_pager);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(1, photos.getAdapter().getCount());
        center.get().onBackPressed();
        assertEquals(View.GONE, photos.getVisibility());

        list.getChildAt(0).findViewById(R.id.mc_explorer_item_selector).performClick();
        View share = center.get().findViewById(R.id.mc_share);
        assertTrue(share.isEnabled());
        share.performClick();
        ViewPager pager = (ViewPager) center.get().findViewById(R.id.mc_share_pager);
        ShadowLooper.idleMainLooper();
        GridView targets = (GridView) pager.getChildAt(0);
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        Intent chooser = shadowOf(t.app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Wechat.NAME));

        center.get().findViewById(R.id.mc_tab_videos).performClick();
        rows(ToolsTestSupport.GAME + ";");
        list.getChildAt(0).performClick();
        rows("v_1.mp4;");
        list.getChildAt(0).performClick();
        Intent play = shadowOf(t.app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getCanonicalPath(), play.getStringExtra("preview_video_path"));
        list.getChildAt(0).findViewById(R.id.mc_explorer_item_selector).performClick();
        share.performClick();
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        send = ((Intent) shadowOf(t.app).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        center.get().onBackPressed(); // back to the games
        rows(ToolsTestSupport.GAME + ";");
        center.get().onBackPressed();
        center.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, t.service.floatView.getVisibility());
    }
}
