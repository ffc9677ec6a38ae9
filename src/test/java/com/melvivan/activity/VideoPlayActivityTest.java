package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.VideoView;

import com.melvivan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private VideoPlayActivity open(int width, int height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("preview_video_path", "/sdcard/melvivan/MediaCenter/Videos/game/v.mp4")
                .putExtra("video_width", width).putExtra("video_height", height);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndClosesAtItsEnd() {
        VideoPlayActivity activity = open(1280, 720);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video_play_videoview));
        assertEquals("/sdcard/melvivan/MediaCenter/Videos/game/v.mp4", player.getVideoPath());
        assertFalse(activity.isFinishing());

        player.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPortraitVideoTurnsTheScreenAndAVideoNotPlayingAfterSixSecondsCloses() {
        VideoPlayActivity activity = open(720, 1280);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // the screen stands upright already, so no turn is awaited and the video shows at once
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
