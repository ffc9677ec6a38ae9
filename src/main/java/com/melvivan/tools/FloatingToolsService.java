/*
 * Runs a floating toolbar as a bound service that lets the user take a screenshot, start or stop a
 * screen recording, open the media center or close the toolbar, but only while the package stored
 * from the 6050 message is the top app. Commands come from button clicks, from pad function keys
 * through SPFuncListener, and from Messenger messages handled by ServiceHandler. The same handler
 * also receives the client's reply Messenger, the game package and the MediaProjection result. On
 * API 21 and up, screenshots mirror the screen into an ImageReader through a virtual display and
 * capture after a one-second delayed message; older versions run the screencap shell command
 * instead. Recording builds a MediaMuxerWrapper with video and audio encoders, and their state
 * callbacks are counted before the buttons are updated and the client is told.
 */
package com.melvivan.tools;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.bean.ScreenshotInfo;
import com.melvivan.gamehouse.GameHouseBegin;
import com.melvivan.tools.media.AudioEncoder;
import com.melvivan.tools.media.MediaEncoder;
import com.melvivan.tools.media.MediaEncoderListener;
import com.melvivan.tools.media.MediaMuxerWrapper;
import com.melvivan.tools.media.VideoEncoder;
import com.melvivan.toast.ToastHelper;
import com.melvivan.touch.listener.SPFuncListener;
import com.melvivan.touch.touch.controller.spfunc.SPFuncHelper;
import com.melvivan.util.BitmapCompressor;
import com.melvivan.util.FileUtils;
import com.melvivan.util.ClickUtil;
import com.melvivan.util.TgLogger;
import com.melvivan.util.TimeUtil;
import com.melvivan.util.TopAppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")//Unused field
public class FloatingToolsService extends Service implements View.OnClickListener, MediaEncoderListener,
        SPFuncListener {

    private static final String TAG = FloatingToolsService.class.getSimpleName();
    /**
     * Root folder for saved media. imageDir and videoDir are built under it in onCreate from
     * string resources, so they stay null until a service instance has been created.
     */
    public static final String mediaCenterDir = FileUtils.storageRoot.concat("/melvivan/MediaCenter/");
    public static String imageDir;
    public static String videoDir;

    /**
     * Static flag for whether floatView is attached to the window manager. The 5251 message checks
     * it so the view is not added twice, and every removal path resets it.
     */
    public static boolean overlayShown = false;

    private ImageView exitButton;
    private ImageView recordButton;
    private ImageView mediaCenterButton;
    private ImageView screenshotButton;

    View floatView;
    WindowManager windowManager;
    /**
     * layoutParams is reused for each updateViewLayout call, so the drag listener changes x and y
     * on this same object.
     */
    WindowManager.LayoutParams layoutParams;

    /**
     * Drag state. last* holds the point where the last move was applied; down* and downTime hold
     * the press point and time, which are used to tell a tap from a drag on release.
     */
    float lastRawX;
    float lastRawY;
    float downRawX;
    float downRawY;
    long downTime;

    /**
     * projectionManager is only set in requestProjection, and the 5232 message uses it to build
     * mediaProjection, so a request must happen before that message is handled.
     */
    MediaProjectionManager projectionManager;
    MediaProjection mediaProjection;
    /**
     * videoRecorder stays non-null from the start of a recording until the callback in which every
     * encoder has reported stop.
     */
    private MediaMuxerWrapper videoRecorder;
    private VideoEncoder screenRecorder;
    private AudioEncoder audioEncoder;
    /**
     * Created during field initialisation, so handler is ready before onCreate and before onBind
     * hands out a Messenger that wraps it.
     */
    private Handler handler = new ServiceHandler(this);

    /**
     * Stays 0 while idle. It becomes 2 only once every encoder has reported a start, and goes back
     * to 0 once every encoder has reported a stop.
     */
    private int recordState = 0;
    ScreenshotInfo screenshotInfo;

    /**
     * Set once by the first 6201 message. sendVisibility and notifyFloatState send through it, so
     * they depend on that message having arrived.
     */
    private Messenger replyMessenger;
    private WeakReference<GameHouseBegin> gameHouseRef;

    /**
     * Set by the 6050 message. checkGameStillForeground clears it when the package can no longer
     * be found among the top apps.
     */
    private String gamePackage;

    /**
     * screenshotLock guards screenshotConnection, so the timeout cannot unbind the same connection
     * twice.
     */
    final Object screenshotLock = new Object();
    ServiceConnection screenshotConnection = null;
    /**
     * When run, it unbinds a still-pending screenshot connection under the lock and reports the
     * failure; if the connection is already null, it does nothing.
     */
    final Runnable screenshotTimeout = new Runnable() {
        @Override
        public final void run() {
            synchronized (screenshotLock) {
                if (screenshotConnection != null) {
                    unbindService(screenshotConnection);
                    screenshotConnection = null;
                    notifyScreenshotError();
                }
            }
        }
    };

    /** 截屏服务超时: 通知SystemUI截屏失败 */
    private void notifyScreenshotError() {
        // The broadcast names the SystemUI receiver component explicitly, so only that receiver
        // gets it; the foreground flag lets it be delivered at foreground priority.
        ComponentName errorReceiver = new ComponentName("com.android.systemui",
                "com.android.systemui.screenshot.ScreenshotServiceErrorReceiver");
        Intent errorIntent = new Intent(Intent.ACTION_USER_PRESENT);
        errorIntent.setComponent(errorReceiver);
        errorIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        sendBroadcast(errorIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        screenshotInfo = new ScreenshotInfo();
        imageDir = mediaCenterDir.concat(getString(R.string.explorer_dir_images)).concat("/");
        videoDir = mediaCenterDir.concat(getString(R.string.explorer_dir_videos)).concat("/");

        // The toolbar is inflated and wired here but not attached; it is added to the window only
        // when the 5251 message arrives.
        floatView = LayoutInflater.from(FloatingToolsService.this).inflate(R.layout.float_rec_controller, null);
        recordButton = (ImageView) floatView.findViewById(R.id.float_rec_play);
        recordButton.setOnClickListener(this);

        mediaCenterButton = (ImageView) floatView.findViewById(R.id.float_rec_media_center);
        mediaCenterButton.setOnClickListener(this);

        exitButton = (ImageView) floatView.findViewById(R.id.float_rec_exit);
        exitButton.setOnClickListener(this);

        screenshotButton = (ImageView) floatView.findViewById(R.id.float_screenshot);
        screenshotButton.setOnClickListener(this);

        // Starts with the idle icons and every button enabled.
        updateButtons(false);

        layoutParams = new WindowManager.LayoutParams();
        // Below KitKat the overlay window uses TYPE_PHONE; from KitKat on it uses TYPE_TOAST.
        if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input with the window underneath, and LAYOUT_IN_SCREEN places
        // the window relative to the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are offsets from the top-left corner. The drag handler
        // later overwrites both.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = getResources().getDimensionPixelOffset(R.dimen.float_tools_para_x_port);
        layoutParams.y = getResources().getDimensionPixelOffset(R.dimen.common_btn_valid_touch_size);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;

        // Pad function keys are delivered to onSPFuncDown from this point until onDestroy
        // unregisters the listener.
        SPFuncHelper.registFuncListener(this);
    }

    @Override
    public void onDestroy() {
        // Releases the screenshot virtual display and stops the projection, so a later screenshot
        // or recording has to request a new projection.
        screenshotInfo.releaseVD();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // the pad's function keys stop coming here once the tool bar's views are gone
        SPFuncHelper.registFuncListener(null);
        super.onDestroy();
    }

    /**
     * 开始/停止录屏 时同步更新其他按钮的enabled状态
     * @param recording 当前是否在录屏
     */
    private void updateButtons(boolean recording) {
        // The record button stays enabled in both states, because the same button both starts and
        // stops a recording. The other three buttons get both clickable and enabled set to false
        // while recording.
        if (recording) {
            recordButton.setImageResource(R.mipmap.icon_video_record_stop);
            mediaCenterButton.setImageResource(R.mipmap.icon_media_center_disabled);
            exitButton.setImageResource(R.mipmap.icon_floating_tools_exit_disabled2);
            screenshotButton.setImageResource(R.mipmap.icon_screenshot_disabled);
        } else {
            recordButton.setImageResource(R.drawable.btn_press_effect_video_record);
            mediaCenterButton.setImageResource(R.drawable.btn_press_effect_media_center);
            exitButton.setImageResource(R.drawable.btn_press_effect_tools_exit);
            screenshotButton.setImageResource(R.drawable.btn_press_effect_screenshot);
        }
        mediaCenterButton.setClickable(!recording);
        mediaCenterButton.setEnabled(!recording);
        exitButton.setClickable(!recording);
        exitButton.setEnabled(!recording);
        screenshotButton.setClickable(!recording);
        screenshotButton.setEnabled(!recording);
    }


    /** noti float-device-tools unavailable */
    private void removeFloatView() {
        // Acts only when the view is attached (it has a parent), so a second exit click or 7132
        // message does nothing. After removing the view it tells the client VISIBLE with from-code
        // 2 and leaves floatView's own visibility unchanged.
        if (floatView != null) {
            if (floatView.getParent() != null) {
                windowManager.removeView(floatView);
                overlayShown = false;
                sendVisibility(View.VISIBLE, 2, false);
            }
        }
    }

    /** 向主App请求MediaProjection */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestProjection() {
        // The activity gets a Messenger to this service's handler and answers with message 5232,
        // with the result code in arg1 and the data Intent in obj. Callers return right after
        // this, so the user has to press again once the projection is set.
        Intent projectIntent = new Intent(this, MpjReqActivity.class);
        projectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        projectIntent.putExtra("service_handler", new Messenger(handler));
        startActivity(projectIntent);
        projectionManager = (MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void doCapture() {

        long startTime = TimeUtil.currentTimeMillis();
        String imageName = String.format(Locale.CHINA, "src_%s.png",
                TimeUtil.formatFileName(startTime, true));

        TgLogger.infoFormat(TAG, "doCapture() image name is: %s. ", imageName);

        // acquireLatestImage returns null when no new frame is ready. In that case this run saves
        // nothing but still restores the toolbar at the end.
        Image image = screenshotInfo.imageReader.acquireLatestImage();
        if (image == null) {
            TgLogger.debugFormat(TAG, "doCapture() acquireLatestImage failed give up this time.");
        } else {

            final int width  = image.getWidth();
            final int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            final int rowStride = planes[0].getRowStride();
            // Rows can be wider than width times pixelStride. For example, with width 1080,
            // pixelStride 4 and rowStride 4352, rowPadding is 32 bytes. The bitmap is then 1080 +
            // 8 = 1088 pixels wide so the copy matches the padded rows, and the next createBitmap
            // crops it back to 1080.
            final int rowPadding = rowStride - planes[0].getPixelStride() * width;
            //创建实际的bitmap，最后显示的图像
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / planes[0].getPixelStride(), height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

            // Closing the image after the copy frees a slot in the reader, which holds at most 2
            // images, so later captures can get new frames.
            image.close();
            TgLogger.warnFormat(TAG, "doCapture() bitmap built:%s, took %d ms.", (bitmap != null), TimeUtil.currentTimeMillis() - startTime);
            if (bitmap != null) {
                // Screenshots go into a subfolder named after the game name for gamePackage.
                String gameImageDir = imageDir.concat(TopAppUtil.getGameName(this, gamePackage)).concat("/");
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics(); // 这个更精确
                    // Real metrics include the system bars, so the saved image is scaled to the
                    // full physical screen size.
                    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

                    File outImage = BitmapCompressor.scaleAndSave(bitmap, displayMetrics.widthPixels,
                            displayMetrics.heightPixels, gameImageDir, imageName);

                    TgLogger.errorFormat(TAG, "doCapture() saved image:%s.", outImage.getAbsolutePath());
                    /** 截屏保存后要立即通知MediaStore刷新 */
                    Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outImage));
                    sendBroadcast(broadcastIntent);

                } catch (IOException e) {
                    // A failed save is only logged; the toolbar is still restored below.
                    TgLogger.verbose(TAG);
                }
            }
        }
        // Shows the toolbar again (it was hidden in takeScreenshot) and tells the client VISIBLE
        // with from-code 1, whether or not an image was saved.
        sendVisibility(View.VISIBLE, 1, true);
    }

    /**
     * 开始或停止录屏
     *
     * @param fromWhere where this is called
     */
    private void startVideoRecord(String fromWhere) {
        // Works as a toggle: it stops an active recording, otherwise it builds and starts a new
        // one.
        TgLogger.warnFormat(TAG, "%s start video recording > state:%d; recorder available:%s.",
                fromWhere, recordState, MediaMuxerWrapper.isAvailable());

        if (MediaMuxerWrapper.isAvailable()) {
            // Without usage-stats access, the top package cannot be read. The user is sent to
            // settings and has to press again.
            if (TopAppUtil.lacksUsageStatsPermission(this)) {
                requestUsageAccess();
            } else {
                /** 必须检查是否游戏在运行中, 否则录到不应该录的界面 */
                boolean gameStillForeground = checkGameStillForeground(TopAppUtil.getTopPackagesViaUsageStats(getApplicationContext()));

                if (!gameStillForeground) {
                    // 没检测到游戏在运行中
                    ToastHelper.showResource(getApplicationContext(), R.string.video_record_only_support_inner_started_game, 2000);
                } else if (videoRecorder != null && recordState != 0) {
                    if (videoRecorder != null || recordState == 2) {
                        videoRecorder.stopRecording();
                    }
                } else {
                    // If the game name is empty, the video is written directly into videoDir with
                    // no subfolder.
                    String gameVideoDir = !TextUtils.isEmpty(TopAppUtil.getGameName(this, gamePackage)) ?
                            videoDir.concat(TopAppUtil.getGameName(this, gamePackage)).concat("/") : videoDir;
                    try {
                        videoRecorder = new MediaMuxerWrapper(this, gameVideoDir,
                                "mp4");
                        videoRecorder.updateInterval = 1000;
                    } catch (IOException e) {
                        TgLogger.debugFormat(TAG, "configVideoCodec: io exception, no write permission");
                        ToastHelper.show(getApplicationContext(), "No write permission for SD Card.", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The muxer is built before this check. When there is no projection, it is
                    // left unstarted and a projection is requested; the next press builds a fresh
                    // muxer.
                    if (mediaProjection == null) {
                        requestProjection();
                        return;
                    } else {
                        DisplayMetrics displayMetrics = new DisplayMetrics(); // 这个更精确
                        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

                        // Both encoders receive the muxer and this service as their
                        // MediaEncoderListener. The prepare step below reaches them through the
                        // muxer's videoEncoder and audioEncoder fields.
                        screenRecorder = new VideoEncoder(videoRecorder, this, displayMetrics.widthPixels, displayMetrics.heightPixels,
                                displayMetrics.densityDpi, mediaProjection);
                        audioEncoder = new AudioEncoder(videoRecorder, this);
                    }

                    try {
                        // Each encoder is prepared only if the muxer holds it, so either one may
                        // be absent.
                        if (videoRecorder.videoEncoder != null) {
                            videoRecorder.videoEncoder.prepare();
                        }
                        if (videoRecorder.audioEncoder != null) {
                            videoRecorder.audioEncoder.prepare();
                        }
                    } catch (IOException e) {
                        TgLogger.verbose(TAG);
                        return;
                    }

                    // The buttons and the client do not change here. That waits until
                    // onStateChange has counted a start from every encoder.
                    videoRecorder.startRecording();
                }
            }
        }
        else {
            // not supported
            ToastHelper.showResource(getApplicationContext(), R.string.video_record_error_not_supported, Toast.LENGTH_SHORT);
        }
    }

    private void takeScreenshot(String fromWhere) {
        TgLogger.warnFormat(TAG, "%s start screenshot...", fromWhere);
        // Below API 21 there is no MediaProjection, so the screenshot is taken by running the
        // screencap shell command.
        if (Build.VERSION.SDK_INT < 21) {
                boolean gameStillForeground = checkGameStillForeground(TopAppUtil.getTopPackagesViaTasks(getApplicationContext()));

                if (!gameStillForeground) {
                    ToastHelper.show(getApplicationContext(), getString(R.string.screenshot_only_support_inner_started_game), 2000);
                } else {
                    // Hides the toolbar right away so it does not appear in the shot.
                    sendVisibility(View.GONE, 1, true);

                    long before = TimeUtil.currentTimeMillis();
                    String imageName = String.format(Locale.CHINA, "src_%s.png",
                            TimeUtil.formatFileName(before, true));
                    // The shell command gets the /sdcard form of the path. The subdirectory here
                    // is the package name, while doCapture uses the game name.
                    String gameImageDir = imageDir.replace("/storage/emulated/0", "/sdcard").concat(gamePackage).concat("/");
                    File dir = new File(gameImageDir);
                    // The shell command writes into this folder, so it is created first.
                    if (!dir.exists()) { dir.mkdirs(); }
                    String cmdPath = gameImageDir.concat(imageName);

                    String cmd = "screencap -p " + cmdPath;
                    TgLogger.warnFormat(TAG, "takeScreenshotByShell cmd: %s", cmd);

                    try {
                        Process process = Runtime.getRuntime().exec(cmd);
                        // waitFor blocks the calling thread until screencap exits. Its standard
                        // output is read only after that.
                        process.waitFor();
                        BufferedReader buffReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        StringBuilder totalLine = new StringBuilder();
                        while ((line = buffReader.readLine()) != null) {
                            totalLine.append(line);
                        }
                        buffReader.close();

                        /** 截屏保存后要立即通知MediaStore刷新 */
                        Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cmdPath)));
                        sendBroadcast(broadcastIntent);

                        TgLogger.errorFormat(TAG, "takeScreenshotByShell took：%d ms > %s.",
                                TimeUtil.currentTimeMillis() - before, cmdPath);

                        /**
                         * 需要保证拍完后能把tools打开
                         */
                        handler.sendEmptyMessageDelayed(6051, 1000);

                    } catch (IOException | InterruptedException e) {
                        TgLogger.verbose(TAG);
                    }
                }
        } else {
            // On API 21 and up, the foreground check uses usage stats, which need the usage-access
            // permission.
            if (TopAppUtil.lacksUsageStatsPermission(this)) {
                requestUsageAccess();
            } else {
                boolean gameStillForeground = checkGameStillForeground(TopAppUtil.getTopPackagesViaUsageStats(getApplicationContext()));

                if (!gameStillForeground) {
                    ToastHelper.show(this, getString(R.string.screenshot_only_support_inner_started_game), 2000);
                } else {
                    // 截屏
                    if (mediaProjection == null) {
                        TgLogger.debugFormat(TAG, "screenshot clicked, mediaprojection is realeased, try to request again.");
                        // Only requests the projection; the screenshot itself needs another press
                        // once message 5232 has arrived.
                        requestProjection();
                    } else {
                        // The toolbar is hidden before the delayed capture so it does not appear
                        // in the mirrored frame. doCapture shows it again.
                        sendVisibility(View.GONE, 1, true);
                        // The virtual display is created once and reused by later screenshots
                        // until message 5242 or onDestroy releases it.
                        if (screenshotInfo.virtualDisplay == null) {
                            DisplayMetrics displayMetrics = new DisplayMetrics(); // 这个更精确
                            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

                            TgLogger.errorFormat(TAG, "startVirtualDisplay> w:%d;h:%d.", displayMetrics.widthPixels,
                                    displayMetrics.heightPixels);
                            // RGBA_8888 with 4 bytes per pixel matches the ARGB_8888 bitmap copy
                            // in doCapture.
                            screenshotInfo.imageReader = ImageReader.newInstance(
                                    displayMetrics.widthPixels, displayMetrics.heightPixels, PixelFormat.RGBA_8888, 2);
                            // AUTO_MIRROR mirrors the default display into the reader's surface at
                            // full real size and density.
                            screenshotInfo.virtualDisplay = mediaProjection.createVirtualDisplay("melvivan_screenshot",
                                    displayMetrics.widthPixels,
                                    displayMetrics.heightPixels, displayMetrics.densityDpi,
                                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, screenshotInfo .imageReader.getSurface(),
                                    null, null);
                        }

                        /**
                         * 延迟1秒后截屏, 截完再把tools显示出来
                         */
                        handler.sendEmptyMessageDelayed(5241, 1000);
                    }
                }
            }
        }
    }

    final void openMediaCenter(String fromWhere) {
        TgLogger.warnFormat(TAG, "%s open media center ...", fromWhere);
        Intent openMediaCenter = new Intent(this, MediaCenterActivity.class);
        openMediaCenter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives the media center activity a Messenger to this service's handler, so it can send
        // messages back to ServiceHandler.
        openMediaCenter.putExtra("service_messenger", new Messenger(handler));
        startActivity(openMediaCenter);
    }

    @Override
    public void onClick(View v) {
        // The fromWhere strings only carry the view id in hex for the logs.
        switch (v.getId()) {
            case R.id.float_rec_play: {//开始 停止录制
                startVideoRecord(String.format(Locale.CHINA, "view:0x%x", R.id.float_rec_play));
                break;
            }
            case R.id.float_screenshot: {//截屏
                takeScreenshot(String.format(Locale.CHINA, "view:0x%x", R.id.float_screenshot));
                break;
            }
            case R.id.float_rec_media_center: {
                openMediaCenter(String.format(Locale.CHINA, "view:0x%x", R.id.float_rec_media_center));
                break;
            }
            case R.id.float_rec_exit: {
                TgLogger.error(TAG);
                // Exit only detaches the toolbar; the service keeps running and message 5251 can
                // show it again.
                removeFloatView();
                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestUsageAccess() {
        // 跳转到系统页面开开关
        ToastHelper.showResource(getApplicationContext(), R.string.above_L_usage_stats_permission_switch_on_reminder,
                Toast.LENGTH_SHORT);

        // Opens the system usage-access settings screen in a new task, because a service has no
        // task of its own.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * @param topApps App at the top of foreground > entire app list.
     * @return true if the started game is at the top
     */
    private boolean checkGameStillForeground(List<String> topApps) {
        boolean gameStillForeground;
        if (TextUtils.isEmpty(gamePackage) || topApps == null) {
            gameStillForeground = false;
            if (!TextUtils.isEmpty(gamePackage)) {
                gamePackage = null;
            }
        }
        else {
            // An empty list skips the loop with matched still 0, which clears gamePackage.
            if (topApps.size() <= 0 || !gamePackage.equals(topApps.get(0))) {
                int matched = 0;
                Iterator<String> iterator = topApps.iterator();
                String topPackage;
                while (iterator.hasNext() && matched == 0) {
                    topPackage = iterator.next();
                    TgLogger.warnFormat(TAG, "checkGameStillForeground() pkg:%s; started: %s.", topPackage,
                            gamePackage);
                    if (topPackage.equals(gamePackage)) { // gamePackage不在最前面
                        matched = 1;
                    }
                }

                if (matched == 0) { // 游戏不在最前面也不在队列中
                    gamePackage = null;
                } else {
                    // 游戏不在最前面但还在队列中
                }
                gameStillForeground = false;
            } else { //  最前面是正在游戏的游戏包名
                gameStillForeground = true;
            }
        }
        return gameStillForeground;
    }


    /**
     * changeDirectly decides whether floatView itself changes. The client always gets message 6011
     * with the visibility in arg1 and a from-code in arg2; screenshot paths pass 1 and toolbar
     * show/hide paths pass 2.
     */
    private void sendVisibility(int visibility, int from, boolean changeDirectly) {
        if (changeDirectly) {
            floatView.setVisibility(visibility);
        }
        Message msg = Message.obtain(null, 6011);
        msg.arg1 = visibility;
        msg.arg2 = from;
        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            String.format(Locale.CHINA, "set main floats visibility:%d. failed.", msg.arg1);
            TgLogger.verbose(TAG);
        }
    }

    /**
     * These counters add up over all encoders of one recording and are compared with
     * videoRecorder.encoderCount.
     */
    private int startedCount = 0, stoppedCount = 0;
    private final int flagOne = 1, flagTwo = 1 << 1;

    @Override
    public final void onStateChange(MediaEncoder encoder, final int state) {
        TgLogger.warnFormat(TAG, "onStateChange() %s state:%d. muxer stopped:%s.", encoder, state,
                !videoRecorder.isMuxerStarted());

        // Both encoder types are counted the same way; other encoder types are not counted at all.
        if (encoder instanceof VideoEncoder) {
            if (state == 2) {
                startedCount++;
            }
            else if (state == 0) {
                stoppedCount++;
            }

        } else if (encoder instanceof AudioEncoder) {
            if (state == 2) {
                startedCount++;
            }
            else if (state == 0) {
                stoppedCount++;
            }
        }

        if (state == 2 && startedCount == videoRecorder.encoderCount) {
            recordState = state;
            // 也许同步次序可能会有问题, 用handler呢?
            videoRecorder.startTime = TimeUtil.currentTimeMillis();
            // 通知悬浮窗收到了开始录屏广播
            notifyFloatState(state);
            // The button update is posted to the handler so the views change on the handler's
            // looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 录屏时控制按钮都不能用, 只有悬浮球可以用
                    updateButtons(true);
                }
            });
        } else if (state == 0 && stoppedCount == videoRecorder.encoderCount) {

            recordState = state; // 也许同步次序可能会有问题, 用handler呢
            // 通知悬浮窗收到了停止录屏广播
            notifyFloatState(state);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateButtons(false);
                }
            });

            TgLogger.error(TAG);
            if (screenRecorder!= null) { screenRecorder = null; }
            if (videoRecorder != null) {
                // The finished file is scanned so it shows up in the media store; if no file was
                // written, nothing is broadcast.
                File outputFile = new File(videoRecorder.outputPath);
                if (outputFile.exists()) {
                    Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile));
                    sendBroadcast(broadcastIntent);
                }

                // Clearing the recorder and both counters lets the next press build a new
                // recording that counts from zero.
                videoRecorder = null;
            }
            startedCount = 0;
            stoppedCount = 0;
        }
    }

    private void notifyFloatState(final int state) {
        /** post Runnable to the handler to make sure 'the screenshot button clicking listener
         * ' can always response. */
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While recording, the whole toolbar is hidden; it comes back once the recording
                // has stopped.
                floatView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
            }
        });

        // The client gets 6012 with the state in arg1 and, for state 2, the recording start time
        // in obj.
        Message msg = Message.obtain(null, 6012);
        msg.arg1 = state;
        if (state == 2) {
            msg.obj = videoRecorder.startTime;
        }

        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            String.format(Locale.CHINA, "set float ball in recording:%d. failed.", msg.arg1);
            TgLogger.verbose(TAG);
        }
    }

    /**
     * Hardware.
     *
     * @param fpsKey 1: 截屏, 2: 开始/停止录屏
     */
    @Override
    public void onSPFuncDown(int fpsKey) {
        // Any key code other than 1 or 2 is ignored.
        switch (fpsKey) {
            case 1: {//截屏
                takeScreenshot("spfunc");
            } break;
            case 2: {//开始/停止录屏
                startVideoRecord("spfunc");
            } break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new Messenger over the same handler, so every client's messages go
        // to ServiceHandler.
        Messenger selfMessenger = new Messenger(handler);
        return selfMessenger.getBinder();
    }


    @Override
    public void onTrimMemory(int level) {
        TgLogger.infoFormat(TAG, "onTrimMemory() level:%d.", level);
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TgLogger.warn(TAG);
        try {
            // Removal is attempted only when the view is attached, and an IllegalArgumentException
            // from the window manager is caught and logged.
            if (floatView.getParent() != null) {
                windowManager.removeView(floatView);
                overlayShown = false;
            }
        } catch (IllegalArgumentException e) {
            TgLogger.info(TAG);
        }
        // Drops the view and window references once the client has unbound.
        recordButton = null;
        mediaCenterButton = null;
        exitButton = null;
        windowManager = null;
        layoutParams = null;
        // Returns the base Service result, which is false by default, so onRebind is not called on
        // a later bind.
        return super.onUnbind(intent);
    }

    /**
     * Static and holding only a weak reference to the service, so queued messages do not keep the
     * service alive.
     */
    public static final class ServiceHandler extends Handler {
        private WeakReference<FloatingToolsService> serviceRef;

        public ServiceHandler(FloatingToolsService service) {
            serviceRef = new WeakReference<>(service);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public final void handleMessage(Message msg) {
            if (serviceRef.get() == null) {
                TgLogger.debugFormat(TAG, "CustomHandler handleMessage > service is recycled !");
            }

            TgLogger.infoFormat(TAG, "Handler receive msg.what:%d.", msg.what);
            switch (msg.what) {
                // Takes the reply Messenger and GameHouseBegin from the first 6201 message only;
                // later ones are ignored. It also installs the drag listener on the media center
                // button.
                case 6201: {
                    // 录制状态被切换的广播通知地址
                    if (serviceRef.get().replyMessenger == null) {
                        serviceRef.get().replyMessenger = msg.replyTo;
                        serviceRef.get().gameHouseRef = new WeakReference<GameHouseBegin>((GameHouseBegin) msg.obj);
                        final FloatingToolsService service = serviceRef.get();
                        // 媒体中心控件需要Touch事件, 用于拖动位置
                        service.mediaCenterButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public final boolean onTouch(View v, MotionEvent event) {
                                final float rawX = event.getRawX();
                                final float rawY = event.getRawY();
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        service.downRawX = service.lastRawX = rawX;
                                        service.downRawY = service.lastRawY = rawY;
                                        service.downTime = TimeUtil.currentTimeMillis();
                                        break;
                                    }
                                    case MotionEvent.ACTION_MOVE: {
                                        if (event.getPointerCount() == 1) {
                                            final double distance = Math.sqrt(Math.pow(rawX-service.lastRawX, 2)+Math.pow(rawY-service.lastRawY, 2));
                                            // Moves the window only after the finger has travelled
                                            // more than 10 px from the last applied point. For
                                            // example, dx 6 and dy 8 give exactly 10 and no move,
                                            // while dx 9 and dy 9 give about 12.7 and the window
                                            // moves.
                                            if (distance > 10) {
                                                // With a measured width of 400 and height of 100, x
                                                // is rawX - 350 and y is rawY - 50, which puts the
                                                // finger half a height in from the right end and
                                                // centered vertically.
                                                service.layoutParams.x = (int) rawX - (service.floatView.getMeasuredWidth()-service.floatView.getMeasuredHeight()/2);
                                                service.layoutParams.y = (int) rawY - service.floatView.getMeasuredHeight()/2;
                                                service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
                                                service.lastRawX = rawX;
                                                service.lastRawY = rawY;
                                            }
                                        }
                                        break;
                                    }
                                    case MotionEvent.ACTION_UP: {
                                        // ClickUtil decides from the press time and the total
                                        // movement whether this was a tap. Because the listener
                                        // returns true, the view's own click is never performed,
                                        // and the tap opens the media center from here instead.
                                        if (ClickUtil.isClick(service.downTime, rawX-service.downRawX, rawY-service.downRawY)) {
                                            service.openMediaCenter("action_up");
                                        }
                                        break;
                                    }
                                    default: {
                                    }
                                }
                                return true;
                            }
                        });
                    }
                }
                break;

                case 6202: {
                    // arg1 1 hides the toolbar and tells the client GONE. arg1 2 only tells the
                    // client VISIBLE and leaves floatView unchanged.
                    if (msg.arg1 == 1) {
                        serviceRef.get().sendVisibility(View.GONE, 2, true);
                    } else if (msg.arg1 == 2) {
                        serviceRef.get().sendVisibility(View.VISIBLE, 2, false);
                    }
                }
                break;

                case 7132: {
                    serviceRef.get().removeFloatView();
                }
                break;

                case 5251: {
                    // Attaches the toolbar once, tells the client to hide its own floats, and on
                    // API 21 and up requests a projection early so later presses can capture right
                    // away.
                    if (!overlayShown) {
                        FloatingToolsService service = serviceRef.get();
                        service.windowManager.addView(service.floatView, service.layoutParams);
                        service.floatView.setVisibility(View.VISIBLE);
                        overlayShown = true;

                        service.sendVisibility(View.GONE, 2, false);

                        if (service.mediaProjection == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            service.requestProjection();
                        }
                    } else {
                        ToastHelper.showResource(serviceRef.get().getApplicationContext(), R.string.toast_float_menu_tools_already_shown,
                                Toast.LENGTH_SHORT);
                    }
                }
                break;

                case 6051: {
                    // Delayed follow-up to the shell screenshot: shows the toolbar again.
                    serviceRef.get().sendVisibility(View.VISIBLE, 1, true);
                }
                break;

                case 5241: {
                    // Delayed capture queued by takeScreenshot.
                    serviceRef.get().doCapture();
                }
                break;

                // Cancels a pending delayed capture before releasing the virtual display, so
                // doCapture never runs against a released reader.
                case 5242: {
                    removeMessages(5241);
                    serviceRef.get().screenshotInfo.releaseVD();
                    serviceRef.get().sendVisibility(View.VISIBLE, 1, true);
                }
                break;

                // 设置mediaProjection
                case 5232: {
                    // The result code and data are kept in screenshotInfo and turned into a
                    // projection with the manager fetched in requestProjection.
                    serviceRef.get().screenshotInfo.resultCode = msg.arg1;
                    serviceRef.get().screenshotInfo.resultData = (Intent)msg.obj;
                    final FloatingToolsService service = serviceRef.get();
                    service.mediaProjection = service.projectionManager.getMediaProjection(
                            service.screenshotInfo.resultCode,
                            service.screenshotInfo.resultData);
                }
                break;

                case 6013: {

                    // Stops only a recording that every encoder has reported as started.
                    if (serviceRef.get().videoRecorder != null && serviceRef.get().recordState == 2) {
                        /** 停止当前游戏录像 */
                        serviceRef.get().videoRecorder.stopRecording();
                    }
                }
                break;

                case 6050: {
                    // The package stored here is what every foreground check compares against.
                    serviceRef.get().gamePackage = (String) msg.obj;
                }
                break;
            }

            super.handleMessage(msg);
        }
    }
}
