/*
 * Plays the video file named by the preview_video_path extra in a Vitamio VideoView, with a
 * toolbar whose back arrow closes the screen. Orientation is first picked from the optional
 * video_width and video_height extras before super.onCreate. Once the player is prepared,
 * VideoPlayHandler picks it again from the decoded video size. A 6-second timeout message closes
 * the screen unless videoView.c() returns true by then, and the screen also closes when playback
 * completes.
 */
package com.melvivan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvivan.R;
import com.melvivan.util.TgLogger;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.lang.ref.WeakReference;

public class VideoPlayActivity extends AppCompatActivity {
    static final String TAG = VideoPlayActivity.class.getSimpleName();
    ProgressDialog progressDialog;
    VideoView videoView;
    /**
     * Holds the activity only weakly and handles both message codes defined below.
     */
    VideoPlayHandler handler;

    /**
     * Stays 0 unless the load timeout fires and sets it to -1. It is only logged in onDestroy.
     */
    private int errorCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int videoWidth = getIntent().getIntExtra("video_width", -1);
        int videoHeight = getIntent().getIntExtra("video_height", -1);
        TgLogger.infoFormat(TAG, "onCreate > video(%d, %d) saved:%s.", videoWidth, videoHeight, savedInstanceState);
        // Portrait is chosen only when both extras are present and the video is taller than wide.
        // 720 x 1280 gives portrait, while 1280 x 720, a square video or a missing extra (-1) give
        // landscape.
        if (-1 != videoWidth && -1 != videoHeight && videoHeight > videoWidth) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Toolbar tlbVideoPlayHead = (Toolbar) findViewById(R.id.video_play_tool_bar);
        setSupportActionBar(tlbVideoPlayHead);
        tlbVideoPlayHead.setTitle(R.string.video_preview_title_text);
        tlbVideoPlayHead.setTitleTextAppearance(this, R.style.mc_title_text);
        tlbVideoPlayHead.setNavigationIcon(R.mipmap.back_white);
        tlbVideoPlayHead.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        handler = new VideoPlayHandler(this);
        // When a rotation is still pending, the window stays at 0.1 alpha until onConfigurationChanged sets it back to 1.0.
        int expectedOrientation = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // For example, portrait requested while the configuration is still landscape dims the
        // window.
        if (getResources().getConfiguration().orientation != expectedOrientation) {
            setWindowAlpha(0.1f);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.video_preview_data_source_loading));
        progressDialog.setCancelable(false);
        // The timeout is always sent and is not removed on prepare, so the handler checks
        // videoView.c() when it arrives.
        handler.sendEmptyMessageDelayed(VIDEO_DATA_SOURCE_LOAD_TIMEOUT, 6000);
        MediaController mediaController = new MediaController(this);
        String videoPath = getIntent().getStringExtra("preview_video_path");
        videoView = (VideoView)findViewById(R.id.video_play_videoview);
        videoView.setVideoPath(videoPath);
        TgLogger.infoFormat(TAG, "initViews > set video path:%s.", videoPath);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                TgLogger.warnFormat(TAG, "videoview prepared: %s.", mediaPlayer.toString());
                // Hides the loading dialog if it is up, calls videoView.a(), then asks the handler
                // to pick the orientation again now that the real video size is known.
                if (progressDialog.isShowing()) progressDialog.hide();
                videoView.a();
                handler.sendEmptyMessage(MSG_UPDATE_SCREEN_ORIENT);
            }
        });
        videoView.setMediaController(mediaController);
        videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                // At 100 percent buffered with the player not playing, mediaPlayer.a() is called.
                // Below 100 with the player playing, mediaPlayer.b() is called, and the other two
                // combinations change nothing.
                if (100 == percent && !mediaPlayer.isPlaying()) {
                    TgLogger.warnFormat(TAG, "onBufferingUpdate, %d%%. video width:%d; height:%d.", percent, videoView.getMeasuredWidth(),videoView.getMeasuredHeight());
                    mediaPlayer.a();
                } else if (100 != percent && mediaPlayer.isPlaying()) {
                    mediaPlayer.b();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void a() {
                TgLogger.warn(TAG);
                finish();
            }
        });
        videoView.requestFocus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setWindowAlpha(1f);
        super.onConfigurationChanged(newConfig);
    }

    private void setWindowAlpha(float alpha) {
        Window windowActivity = this.getWindow();
        WindowManager.LayoutParams layoutParams = windowActivity.getAttributes();
        layoutParams.alpha = alpha; // 0.0-1.0
        windowActivity.setAttributes(layoutParams);
    }


    @Override
    public void onBackPressed() {
        // Calls videoView.d() before finishing, and onDestroy calls it again.
        videoView.d();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The dialog is cancelled only if it is showing. videoView.d() runs on every destroy, and
        // errorCode shows whether the timeout path ended the screen.
        if (progressDialog.isShowing()) progressDialog.cancel();
        videoView.d();
        TgLogger.infoFormat(TAG, "onDestroy > error: - %d; stopPlayback called.", errorCode);
        super.onDestroy();
    }

    /**
     * Message codes for VideoPlayHandler; their values only need to differ from each other.
     */
    static final int VIDEO_DATA_SOURCE_LOAD_TIMEOUT  = 522;
    static final int MSG_UPDATE_SCREEN_ORIENT = 7181;

    @Override
    protected void attachBaseContext(Context newBase) {
        final ContextWrapper wrapperContext = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // Audio service lookups go to the application context instead of this activity's,
                // and every other service comes from the base context as usual.
                if (AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapperContext);
    }

    static final class VideoPlayHandler extends Handler {
        private WeakReference<VideoPlayActivity> activityRef;

        public VideoPlayHandler(VideoPlayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity is only logged here, and processing continues into the switch.
            if (null == activityRef.get()) {
                TgLogger.debugFormat(TAG, "handleMessage > activity is finished; dimiss this msg:%d.", msg.what);
            }
            switch (msg.what) {
                case VIDEO_DATA_SOURCE_LOAD_TIMEOUT:
                    //readTimeOut
                    if (null != activityRef.get() && !activityRef.get().videoView.c()) {
                        activityRef.get().errorCode = -1;
                        activityRef.get().progressDialog.cancel();
                        activityRef.get().videoView.d();
                        activityRef.get().finish();
                    }
                    break;
                case MSG_UPDATE_SCREEN_ORIENT:
                    int videoWidth = activityRef.get().videoView.getVideoWidth();
                    int videoHeight = activityRef.get().videoView.getVideoHeight();
                    int measuredWidth = activityRef.get().videoView.getMeasuredWidth();
                    int measuredHeight = activityRef.get().videoView.getMeasuredHeight();
                    TgLogger.infoFormat(TAG, "MSG_UPDATE_SCREEN_ORIENT, video(%d, %d) videoview(%d, %d)", videoWidth, videoHeight, measuredWidth, measuredHeight);
                    // Uses the decoded video size rather than the extras: 1080 x 1920 requests
                    // portrait, while 1920 x 1080 or a square video requests landscape.
                    if (videoHeight > videoWidth) {
                        activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
