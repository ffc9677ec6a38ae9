/*
 * Runs the app's main screen: it lists controller devices and the touch service state, keeps a
 * game grid, and launches games directly or through a second platform package. onCreate registers
 * a Touch connection callback, starts update and config downloads, and binds FloatingToolsService;
 * it then runs setup either at once or after the WellCome screen returns. That setup goes through
 * checkPermissions, then onGranted or onDenied, then registerReceivers, initGameList and
 * handleLaunchIntent. State passes between threads and callbacks through fields such as
 * activeStatus, the static touchServiceActive and heartbeatReceived. All UI changes are routed
 * through the main-thread handler. The touch service is confirmed when showTouch injects a probe
 * tap and dispatchTouchEvent later sees it arrive.
 */
package com.melvivan.gamehouse;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gelitenight.waveview.library.WaveView;
import com.melvivan.R;
import com.melvivan.activity.AddGameActivity;
import com.melvivan.activity.DeviceActiveActivity;
import com.melvivan.activity.ProblemFeedback;
import com.melvivan.activity.TestActivity;
import com.melvivan.activity.WellCome;
import com.melvivan.activity.leupgrade.SglLeUpgradeAty;
import com.melvivan.adapter.DeviceShowApt;
import com.melvivan.adapter.GameListApt;
import com.melvivan.bean.AppInfo;
import com.melvivan.bean.FirmwareBean;
import com.melvivan.bean.MelvivanDeviceBean;
import com.melvivan.bean.VersionBean;
import com.melvivan.dialog.ParamTipDialog;
import com.melvivan.drag.FloatViewManager;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.drag.overlay.IdleTimer;
import com.melvivan.floatwin.NetworkCheck;
import com.melvivan.floatwin.OverlayPermission;
import com.melvivan.tools.FloatingToolsService;
import com.melvivan.touch.ConnectionService;
import com.melvivan.touch.SupportRunnable;
import com.melvivan.touch.listener.TouchConnCallback;
import com.melvivan.touch.service.TouchService;
import com.melvivan.touch.touch.Touch;
import com.melvivan.util.DividerGridItemDecoration;
import com.melvivan.util.FilePaths;
import com.melvivan.util.FriendsGuideLayout;
import com.melvivan.util.SimpleObserver;
import com.melvivan.util.StatusNotifier;
import com.melvivan.util.SystemUtils;
import com.melvivan.util.TgLogger;
import com.melvivan.util.TopAppUtil;
import com.melvivan.util.TouchServiceLauncher;
import com.melvivan.util.WaveAnimator;
import com.melvivan.util.process.FgPkgAssitDetectService;
import com.melvivan.util.process.ProcessPollingService;
import com.melvivan.utils.BitmapUtils;
import com.melvivan.utils.DataUtils;
import com.melvivan.utils.FirmwareUpdater;
import com.melvivan.utils.MyApplication;
import com.melvivan.utils.PermissionUtils;
import com.melvivan.utils.PreferenceHelper;
import com.melvivan.utils.TouchDataSync;
import com.melvivan.view.SquareLine;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.i.SingleBleDevice;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.lzy.okhttputils.callback.StringCallback;
import com.zhy.autolayout.AutoLayoutActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Main page.
 */
public class GameHouseBegin extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
        GameListApt.GameListListener, PermissionUtils.PermissionCallback {
    /**
     * The Constant TAG.
     */
    static final String TAG = GameHouseBegin.class.getSimpleName();
    /**
     * 是否触屏服务开启， 非连接状态
     */
    static boolean touchServiceActive = false;
    /*--------------------服务回复状态-------------------*/
    /**
     * 触屏服务有响应
     */
    private static final int TOUCH_SERVER_OK = 323;
    /**
     * 触屏服务无响应
     */
    private static final int TOUCH_SERVER_OFF = 324;
    /**
     * 触屏数据有延时
     */
    private static final int SYNC_DELAY = 333;
    /*--------------------控制器连接状态-------------------*/
    /**
     * 未连接控制器
     */
    private static final int DISCONNECTED = 400;
    /**
     * 已连接控制器
     */
    private static final int CONNECTED = 500;
    /**
     * 触屏状态详情
     */
    LinearLayout activeTouchLayout;
    /**
     * 添加设备按钮引导条
     */
    com.blog.www.guideview.d deviceGuide;
    /**
     * 触屏服务引导条
     */
    com.blog.www.guideview.d activeGuide;
    /**
     * Filled by initGameList with a four-column grid. The AppInfoChange branch of MelvivanReceiver
     * makes it visible and hides userText once app data exists.
     */
    RecyclerView gameList;
    AlertDialog updateDialog;
    TextView userText;
    /**
     * Backing list for gameListAdapter. MelvivanReceiver clears and refills this same list from
     * MyApplication.appInfos, then notifies the adapter that was built on it. Because of that, the
     * field must not be reassigned after initGameList.
     */
    ArrayList<AppInfo> appInfos;
    GameListApt gameListAdapter;
    /*--------------------声明区域-------------------*/
    /**
     * 是否收到初始化广播
     */
    private boolean receiverActive;
    /**
     * Set only in serviceConnection.onServiceConnected and null before FloatingToolsService binds.
     * Handler case 5231 uses null to decide whether to bind again or forward 5251. hideFloats,
     * case 6013, onGameClick and the 523 activity result all send through it.
     */
    private Messenger serviceMessenger;
    /**
     * Holds the result of the bindService calls in onCreate and in handler case 5231. onDestroy
     * unbinds serviceConnection only when this is true.
     */
    private boolean serviceBound;
    /**
     * notify user to quit.
     */
    private AlertDialog exitDialog;
    /**
     * 布局切换
     */
    private LinearLayout addDeviceLayout;
    /**
     * 游戏列表界面-无连接提示
     */
    private TextView textActive;
    /**
     * 游戏列表界面-呼吸灯
     */
    private WaveView waveView;
    /**
     * 游戏列表界面-呼吸灯动画
     */
    private WaveAnimator waveHelper;
    /**
     * 游戏列表界面-选择详情显示
     */
    private RelativeLayout openGameState;
    /**
     * 游戏列表界面-选择游戏图标
     */
    private ImageView openGameIcon;
    /**
     * 游戏列表界面-选择游戏名称
     */
    private TextView openGameName;
    /**
     * 版本消息
     */
    private RelativeLayout versionMessageShow;
    /**
     * 版本消息隐藏展开按钮
     */
    private ImageView versionMessageImg;
    /**
     * 系统版本号
     */
    private TextView systemVersionText;
    /**
     * 控制器版本详细信息
     */
    private TextView firmwareVersionText;
    /**
     * 控制器序列号
     */
    private TextView firmwareVersionNum;
    /**
     * 控制器固件更新
     */
    private TextView uploadFirmware;
    /**
     * 控制器版本
     */
    private TextView connectFirmwareVersionText;
    /**
     * 是否需要更新
     */
    private ImageView updatePoint;
    /**
     * Created and registered only inside registerReceivers, which runs after the permission or
     * welcome flow. That is why onDestroy checks it for null before unregistering.
     */
    private MelvivanReceiver melvivanReceiver;
    /**
     * 游戏启动选择
     */
    private RadioButton xiaoyRadio;
    private RadioButton huiwanRadio;
    private FrameLayout gameStartButton;
    private TextView nowStateText;
    private TextView huiwanInstallText;
    /**
     * Binder cast taken from TouchService through touchConnection, which is bound again on every
     * onResume. It is reset to null on disconnect, so handler case 37057 checks it before opening
     * the key map settings.
     */
    private TouchService.Operator touchOperator;
    private boolean touchConnected;
    /**
     * Integer "source" extra of the launching intent. Values 10, 11, 15 and 16 skip the WellCome
     * screen, 11 also starts ConnectionService, and 11 and 15 make Back finish without the exit
     * dialog.
     */
    private int sourceType;
    private int windowWidth;
    private int windowHeight;
    private ProgressDialog progressDialog;
    /**
     * onGameClick resets this to 0, and onPause records the time only while it is still 0. It
     * therefore holds the first pause after the most recent game click, not the latest pause.
     */
    private long pauseTime;
    /**
     * type of connected device,maybe 0, means no device connected.
     */
    private int deviceType;
    /**
     * Package of the latest onGameClick. It is read by the polling service intent, by
     * startPollingForGame's 1244 message, and by statusReceiver when it compares the focused
     * package.
     */
    private String selectedGamePkg;
    private RelativeLayout xiaoyLayout;
    private RelativeLayout huiwanLayout;

    /**
     * Filled with the server's versionName just before showUpdateDialog, which shows it as the
     * dialog text.
     */
    String updateMessage;
    String packageName;

    /**
     * Non-null only after checkPermissions has run. onRequestPermissionsResult ignores results
     * while it is still null.
     */
    private PermissionUtils deviceManager;
    /**
     * 添加设备按钮
     */
    private ImageView deviceStatusImg;
    private TextView deviceAddText;
    private Button deviceAddButton;
    /**
     * 触屏服务开关
     */
    private ImageView deviceActiveImg;
    private Button deviceActiveButton;
    private TextView deviceActiveText;
    private RecyclerView deviceShowRecycler;
    /**
     * PreferenceHelper
     */
    PreferenceHelper sharedPrefs;
    /**
     * Data maintenance
     */
    MyApplication app;
    private IntentFilter receiverFilter;
    /**
     * Raw screen position of the last ACTION_DOWN seen by onTouch.
     */
    private float downX;
    private float downY;
    /**
     * paired Bluetooth Device
     */
    private List<BluetoothDevice> pairedBluetoothDevices = new ArrayList<>();
    /**
     * connectedMelvivanDevices
     */
    private List<MelvivanDevice> connectedMelvivanDevices = new ArrayList<>();
    /**
     * 设备bean列表
     */
    private List<MelvivanDeviceBean> deviceBeans = new ArrayList<>();
    /**
     * deviceShowApt
     */
    private DeviceShowApt deviceAdapter;
    /**
     * screenHeightPx
     */
    private int screenHeightPx = 0;
    /**
     * screenWidthPx
     */
    private int screenWidthPx = 0;
    /**
     * Set to true when the HINIT_STATUS broadcast arrives while no controller is connected, which
     * makes refreshActiveState show the activation button. Handler case CONNECTED clears it so the
     * connected branches apply instead.
     */
    private boolean isActive = false;
    /**
     * 触屏服务连接状态
     */
    int activeStatus = DISCONNECTED;
    /**
     * Package names that open showPlatformDialog instead of opening directly. It starts as
     * MyApplication.iniValues and is reloaded from there whenever it is found empty.
     */
    private List<String> pkgList = new ArrayList<>();
    /**
     * Result of the latest pkgList lookup in handler case 1244 or handleLaunchIntent. It is reset
     * before each search.
     */
    private boolean pkgFound = false;
    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        private int count = 0;

        // The handler is created on the main thread with the activity, so every case runs there.
        // Messages come from this activity, the Touch callback, the heartbeat thread and the tools
        // service, which receives this handler as replyTo in serviceConnection. Codes that need no
        // action are listed so that they skip the default log line.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            TgLogger.infoFormat(TAG, "handleMessage:%d.", msg.what);
            switch (msg.what) {
                // Posted by MelvivanReceiver when the server-found broadcast arrives.
                // HeartbeatRunnable clears the same flag after a silent 20-second period.
                case TOUCH_SERVER_OK:
                    // 触屏服务开启并返回
                    serverFound = true;
                    break;
                case TOUCH_SERVER_OFF:
                case 734:
                case 888:
                case 7131:
                    break;
                case SYNC_DELAY:
                    Toast.makeText(GameHouseBegin.this, getString(R.string.toast_not_found_touch_data), Toast.LENGTH_SHORT).show();
                    break;
                // Resetting firstTouchStatus makes the next HINIT_STATUS broadcast restart the
                // wave animation. notifyChange reaches updateObserver, which calls
                // refreshActiveState only while the activity is resumed.
                case DISCONNECTED:
                    activeStatus = DISCONNECTED;
                    firstTouchStatus = true;
                    StatusNotifier.getInstance().notifyChange();
                    break;
                // Clearing isActive first makes refreshActiveState take one of the two connected
                // branches instead of the activation prompt.
                case CONNECTED:
                    isActive = false;
                    activeStatus = CONNECTED;
                    StatusNotifier.getInstance().notifyChange();
                    break;
                case 805:
                    gameListAdapter.notifyDataSetChanged();
                    break;
                // Launches through the static launchGame and passes this handler, so the delayed
                // ball move and the not-installed toast are posted back to the main thread.
                case 1024:
                    final String pkgName = (String) msg.obj;
                    launchGame(GameHouseBegin.this, pkgName, handler);
                    break;
                // Decides how a game starts. A package that is in pkgList opens the
                // platform-choice dialog; any other package goes straight to openGame. It is sent
                // by startPollingForGame and by statusReceiver once top-package detection is
                // granted.
                case 1244:
                    pkgFound = false;
                    String pkg = (String) msg.obj;
                    // iniValues may still be empty when onCreate copies it, so an empty list is
                    // fetched again before searching.
                    if (pkgList.size() == 0) {
                        pkgList = MyApplication.getInstance().iniValues;
                    }
                    for (int i = 0; i < pkgList.size(); i++) {
                        if (pkg.equals(pkgList.get(i).toString())) {
                            pkgFound = true;
                            showPlatformDialog(pkg);
                            break;
                        }
                    }
                    if (!pkgFound) {
                        openGame(pkg);
                    }
                    break;
                // The first request binds FloatingToolsService. Once serviceMessenger exists, the
                // request is forwarded to the service as 5251.
                case 5231:
                    if (serviceMessenger == null) {
                        final Intent intent = new Intent(GameHouseBegin.this, FloatingToolsService.class);
                        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        try {
                            serviceMessenger.send(Message.obtain(null, 5251));
                        } catch (final RemoteException e) {
                            TgLogger.verbose(TAG);
                        }
                    }
                    break;
                // arg1 carries the visibility and arg2 the restore mode. On GONE, the current
                // child visibilities are saved (a new Visibility on the first hide, capture()
                // afterwards) and both windows are hidden. On VISIBLE with saved state, mode 1
                // restores every saved value and mode 2 shows only the ball layout. VISIBLE with
                // nothing saved changes nothing.
                case 6011:
                    final FloatBall ball = FloatBall.getInstance(GameHouseBegin.this);
                    final int visibility = msg.arg1;
                    final int changeState = msg.arg2;
                    TgLogger.warnFormat(FloatBall.TAG, "setFloatsVisibility:%d.", visibility);
                    if (visibility == View.GONE) {
                        if (null == ball.visibility) {
                            ball.visibility = ball.new Visibility();
                        } else {
                            ball.visibility.capture();
                        }
                        if (null != ball.videoStopper) {
                            ball.videoStopper.setVisibility(visibility);
                        }
                        if (null != ball.ballLayout) {
                            ball.ballLayout.setVisibility(visibility);
                        }
                    } else if (visibility == View.VISIBLE && null != ball.visibility) {
                        if (changeState == 1) {
                            if (null != ball.videoStopper) {
                                ball.videoStopper.setVisibility(ball.visibility.menuVisibility);
                            }
                            if (null != ball.ballLayout) {
                                ball.ballLayout.setVisibility(ball.visibility.ballVisibility);
                                ball.statusButton.setVisibility(ball.visibility.buttonVisibility);
                                ball.timerText.setVisibility(ball.visibility.timerVisibility);
                                ball.ballIcon.setVisibility(ball.visibility.stopperVisibility);
                            }
                        } else if (changeState == 2) {
                            if (null != ball.ballLayout) {
                                ball.ballLayout.setVisibility(visibility);
                            }
                        }
                    }
                    break;
                // arg1 is the recording status, and obj is an optional start offset (-1 when
                // absent). Status 2 shows the icon and timer and hides the status button; every
                // other status does the opposite. The ball views must already have been inflated
                // by showFloatBall.
                case 6012:
                    final FloatBall floatBall = FloatBall.getInstance(GameHouseBegin.this);
                    final int status = msg.arg1;
                    long beginOffset = (null == msg.obj) ? -1 : (long) msg.obj;
                    final boolean recording = status == 2;
                    floatBall.ballLayout.setVisibility(recording ? View.VISIBLE : View.GONE);
                    floatBall.statusButton.setVisibility(recording ? View.GONE : View.VISIBLE);
                    floatBall.statusButton.setEnabled(!recording);
                    floatBall.ballIcon.setVisibility(recording ? View.VISIBLE : View.GONE);
                    floatBall.ballIcon.setEnabled(recording);
                    floatBall.timerText.setVisibility(recording ? View.VISIBLE : View.GONE);
                    floatBall.timerText.setEnabled(recording);
                    floatBall.timerText.setText("0s");
                    // A 500 ms repeating timer starts only if none is running, so a repeated
                    // status 2 does not stack timers. Status 0 cancels and purges it and clears
                    // both fields so that the next status 2 can start again.
                    if (status == 2) {
                        // 开始录制
                        if (floatBall.timerTask == null || floatBall.timer == null) {
                            floatBall.timerTask = floatBall.new RecordTimerTask(beginOffset);
                            floatBall.timer = new Timer();
                            floatBall.timer.schedule(floatBall.timerTask, 500, 500);
                        }
                    } else if (status == 0) {
                        // 停止录制
                        floatBall.timerTask.cancel();
                        floatBall.timerTask = null;
                        floatBall.timer.cancel();
                        floatBall.timer.purge();
                        floatBall.timer = null;
                    }
                    break;
                case 6013:
                    try {
                        serviceMessenger.send(Message.obtain(null, 6013));
                    } catch (final RemoteException e) {
                        TgLogger.verbose(TAG);
                    }
                    break;
                // obj must be a boxed Float. The value is passed on unchanged, just as
                // refreshDevices sets 0.3 when a device is connected and -4 when none is.
                case 36993:
                    final float signalStrength = (float) msg.obj;
                    FloatBall.getInstance(GameHouseBegin.this).setSignalStrength(signalStrength);
                    break;
                case 37057:
                    if (null != touchOperator) {
                        touchOperator.openKeyMapSettingUI();
                    }
                    break;
                // Posted 2500 ms after startPollingForGame so the ball appears once the game has
                // had time to come to the front.
                case 43585:
                    showFloatBall();
                    break;
                default:
                    TgLogger.debugFormat(TAG, "handler, unkown msg.what:%d.", msg.what);
                    break;
            }
        }

    };

    /**
     * 显示版本更新对话框
     */
    private void showUpdateDialog() {
        // The version check calls back asynchronously and may finish after the activity has
        // started closing. Showing a dialog on a finishing activity fails, so it is skipped.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = getLayoutInflater().inflate(R.layout.notify_update, null, false);
            com.zhy.autolayout.c.b.a(view, 3);
            final Button updateButton = (Button) view.findViewById(R.id.notif_update_update);
            final TextView contentText = (TextView) view.findViewById(R.id.notif_update_content);
            final Button noUpdateButton = (Button) view.findViewById(R.id.notif_update_noupdate);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateDialog is assigned further down before show(), so it is always set by
                    // the time either button can be clicked.
                    updateDialog.cancel();
                    // apkPath was written into app.versionInfo by the version callback in onCreate
                    // just before this dialog was opened.
                    openUrl(GameHouseBegin.this, app.versionInfo.getApkPath());
                }
            });
            contentText.setText(updateMessage);
            builder.setView(view);
            updateDialog = builder.create();
            noUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.cancel();
                }
            });
            updateDialog.show();
        }
    }

    /**
     * Opens any URI with ACTION_VIEW. It serves both the update APK path and the market link built
     * in showHuiwanDownloadDialog.
     */
    private static void openUrl(Context context, String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Offers to open the store page for PACKAGE_NAME_HUIWAN. It is used when that package is
     * missing and the user chooses it in the platform dialog.
     */
    private void showHuiwanDownloadDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle(getString(R.string.download))
                .setMessage(getString(R.string.download_HuiWan_sure))
                .setPositiveButton(getString(R.string.go), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(context, "market://details?id=" + PACKAGE_NAME_HUIWAN);
                    }
                })
                .setNegativeButton(getString(R.string.dont_go), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 显示悬浮球
     */
    private void showFloatBall() {
        // The first call builds both overlay windows and registers them with the WindowManager.
        // Later calls only show the ball again if it is hidden. ballLayout being null is the sign
        // that nothing has been built yet or that removeViews or release cleared it.
        final FloatBall singletonBall = FloatBall.getInstance(GameHouseBegin.this);
        if (null == singletonBall.ballLayout) {
            final Handler macroHandler = GameHouseBegin.this.handler;
            // Existing handlers are kept, so messages from the ball reach whichever handler was
            // attached first.
            if (null == singletonBall.eventHandler) {
                singletonBall.eventHandler = macroHandler;
            }
            if (null == singletonBall.ballLayout) {
                //显示设置
                singletonBall.windowManager =
                        (WindowManager) singletonBall.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                final LayoutInflater inflater = LayoutInflater.from(singletonBall.context);
                singletonBall.ballLayout = (FrameLayout) inflater.inflate(R.layout.floatball_layout, null);
                singletonBall.statusButton = (Button) singletonBall.ballLayout.findViewById(R.id.floatball);
                singletonBall.ballIcon = (ImageView) singletonBall.ballLayout.findViewById(R.id.float_ball_video_stopper);
                singletonBall.timerText = (TextView) singletonBall.ballLayout.findViewById(R.id.float_ball_text);

                // videoStopper is the full-screen menu overlay. It starts out GONE and only the
                // ball is visible at first.
                singletonBall.videoStopper = inflater.inflate(R.layout.floatmenu_layout, null);
                singletonBall.panelLayout = (FrameLayout) singletonBall.videoStopper.findViewById(R.id.ib_set);
                singletonBall.gameLayout = (FrameLayout) singletonBall.videoStopper.findViewById(R.id.ib_util);
                singletonBall.hintLayout = (FrameLayout) singletonBall.videoStopper.findViewById(R.id.ib_teach);
                singletonBall.recordLayout = (FrameLayout) singletonBall.videoStopper.findViewById(R.id.ib_mine);
                singletonBall.mode = singletonBall.context.getResources().getDimensionPixelOffset(R.dimen.floating_menu_layout_size);
                singletonBall.videoStopper.setVisibility(View.GONE);
                // On API levels above JELLY_BEAN_MR1, getRealMetrics includes the system bars, so
                // the ball position is based on the whole screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    singletonBall.windowManager.getDefaultDisplay().getRealMetrics(singletonBall.displayMetrics);
                } else {
                    singletonBall.windowManager.getDefaultDisplay().getMetrics(singletonBall.displayMetrics);
                }
                singletonBall.ballParams = new WindowManager.LayoutParams();
                // TYPE_PHONE is used when the first check holds, below KITKAT, or above N;
                // TYPE_TOAST is used from KITKAT to N. The menu panel below repeats the same rule,
                // so both windows always share one type.
                if (com.xw.repo.b.a() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    singletonBall.ballParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    singletonBall.ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                singletonBall.ballParams.format = PixelFormat.TRANSLUCENT;
                // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
                // FLAG_LAYOUT_IN_SCREEN makes x and y count from the screen's top-left corner,
                // which matches the LEFT|TOP gravity.
                singletonBall.ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                singletonBall.ballParams.gravity = Gravity.LEFT | Gravity.TOP;
                // The ball is a square 40 dp wide. In portrait, on a 1080x1920 display where
                // dpToPx(40f) gives 120, x = 1080-120 = 960 and y = 1920/2-120 = 840, so it sits
                // on the right edge slightly above the middle. In landscape it is centred at 237.5
                // dp along the top.
                final int mode = singletonBall.dpToPx(40f);
                if (singletonBall.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    singletonBall.ballParams.x = singletonBall.displayMetrics.widthPixels - mode;
                    singletonBall.ballParams.y = (int) (singletonBall.displayMetrics.heightPixels / 2.0f - mode);
                } else {
                    singletonBall.ballParams.x = singletonBall.dpToPx(237.5f) - (int) (mode / 2.0f);
                    singletonBall.ballParams.y = 0;
                }
                singletonBall.ballParams.width = mode;
                singletonBall.ballParams.height = mode;
                singletonBall.windowManager.addView(singletonBall.ballLayout, singletonBall.ballParams);
                // set menu panel params..
                singletonBall.stopperParams = new WindowManager.LayoutParams();
                if (com.xw.repo.b.a() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    singletonBall.stopperParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    singletonBall.stopperParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                singletonBall.stopperParams.format = PixelFormat.TRANSLUCENT;
                singletonBall.stopperParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                singletonBall.stopperParams.gravity = Gravity.LEFT | Gravity.TOP;
                singletonBall.stopperParams.x = 0;
                singletonBall.stopperParams.y = 0;
                // The menu panel is full screen and sits at 0,0. A click anywhere outside its
                // buttons goes to MenuDismissListener.
                singletonBall.stopperParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                singletonBall.stopperParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                singletonBall.windowManager.addView(singletonBall.videoStopper, singletonBall.stopperParams);
                singletonBall.statusButton.setOnTouchListener(singletonBall);
                singletonBall.ballIcon.setOnTouchListener(singletonBall);
                singletonBall.videoStopper.setOnClickListener(singletonBall.new MenuDismissListener());
                //各个图标响应事件
                singletonBall.panelLayout.setOnClickListener(singletonBall.new SettingClickListener());
                singletonBall.gameLayout.setOnClickListener(singletonBall.new ToolClickListener());
                singletonBall.hintLayout.setOnClickListener(singletonBall.new TeachClickListener());
                singletonBall.recordLayout.setOnClickListener(singletonBall.new MineClickListener());
                // The IdleTimer uses a 3000 ms timeout and reports to the ball. It is started only
                // when the windows are first built, not when the ball is shown again.
                IdleTimer.getInstance().timeoutMillis = 3000;
                IdleTimer.getInstance().listener = singletonBall;
                IdleTimer.getInstance().startTimer();
            }
        } else if (!singletonBall.isBallShowing()) {
            singletonBall.showBall();
        }
    }

    /**
     * 触屏服务引导
     */
    private void initActiveGuide() {
        // Builds the touch-service guide anchored on activeTouchLayout. Nothing here calls
        // activeGuide.a(this); the callers decide when to do so.
        final com.blog.www.guideview.e builder = new com.blog.www.guideview.e();
        builder.a(activeTouchLayout).a().b().c().d().a(false);
        builder.a(new FriendsGuideLayout());
        activeGuide = builder.e();
        activeGuide.c = true;
        // A click on the guide acts like pressing deviceActiveButton, so it follows the same text
        // check in onClick.
        activeGuide.e = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceActiveButton.performClick();
            }
        };
    }

    /**
     * 添加设备引导
     */
    private void initDeviceGuide() {
        // Builds the add-device guide on addDeviceLayout and calls deviceGuide.a(this) at the end.
        // Its listener reads the activeGuide field only when b() fires. In onCreate,
        // initActiveGuide runs after this method, so the field is set by then.
        final com.blog.www.guideview.e builder = new com.blog.www.guideview.e();
        builder.a(addDeviceLayout).a().b().c().d().a(true);
        builder.a(new FriendsGuideLayout());
        final com.blog.www.guideview.e.a visibilityListener = new com.blog.www.guideview.e.a() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                // after the device guide, the touch service guide
                if ((Boolean) sharedPrefs.get("activeFirst", true) && activeGuide != null) {
                    activeGuide.a(GameHouseBegin.this);
                }
            }
        };
        if (builder.a) {
            throw new com.blog.www.guideview.a_2("Already created, rebuild a new one.");
        }
        builder.b = visibilityListener;
        deviceGuide = builder.e();
        deviceGuide.c = true;
        deviceGuide.a(GameHouseBegin.this);
        // A click on the guide acts like pressing deviceAddButton, which opens Bluetooth settings
        // or TestActivity depending on the button text.
        deviceGuide.e = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceAddButton.performClick();
            }
        };
        deviceGuide.f = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
    }

    /**
     * 隐藏悬浮窗
     */
    private void hideFloats() {
        // The tools service is asked to hide its overlay (7132) only when it reports that the
        // overlay is shown. The ball windows are then removed in every case.
        TgLogger.infoFormat(TAG, "hideFloats > tools:%s.", FloatingToolsService.overlayShown);
        if (FloatingToolsService.overlayShown) {
            final Message message = Message.obtain();
            message.what = 7132;
            try {
                serviceMessenger.send(message);
            } catch (final RemoteException e) {
                TgLogger.debug(TAG);
            }
        }
        FloatBall.getInstance(GameHouseBegin.this).removeViews();
    }

    /**
     * Handles results from WellCome (200), AddGameActivity (456), the 555 requests and request
     * 523. Result 555 on request 555 is accepted without action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 555 && resultCode == 555) {
            // 无需处理
        } else if (requestCode == 555 && resultCode == 550) {
            handler.sendEmptyMessage(550);
        } else if (requestCode == 200) {
            // Coming back from WellCome runs the same setup that onCreate runs directly for
            // sources that skip it. On M and later, that setup is reached through the permission
            // callbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                MyApplication.getInstance().initConfig();
                // 注册广播接收者
                registerReceivers();
                initGameList();
                // 初始化主页面
                initWindowAndIntent();
            }
        } else if (requestCode == 456) {
            // games added: the list reloads
            MyApplication.getInstance().loadAppInfoAsync();
        } else if (-1 == resultCode && 523 == requestCode) {
            // service to deal.
            TgLogger.warn(TAG);
            // Only a RESULT_OK (-1) for request 523 is forwarded, as message 5232 with the result
            // code in arg1 and the result intent in obj.
            final Message message = Message.obtain(null, 5232);
            message.arg1 = resultCode;
            message.obj = data;
            try {
                serviceMessenger.send(message);
            } catch (final RemoteException e) {
                TgLogger.verbose(TAG);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Launch sources 11 and 15 close without confirmation. Every other source gets the exit
        // dialog built below.
        if (sourceType == 11 || sourceType == 15) {
            this.finish();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = getLayoutInflater().inflate(R.layout.activity_demo, null, false);
            Button xiaoyclose = (Button) view.findViewById(R.id.xiaoyclose);
            Button xiaoywait = (Button) view.findViewById(R.id.xiaoywait);

            builder.setView(view);
            exitDialog = builder.create();
            exitDialog.show();
            xiaoyclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The ball is released and all five app services are stopped before finish, so
                    // nothing keeps running in the background after the process is killed.
                    FloatBall.release();
                    System.gc();
                    exitDialog.cancel();
                    stopService(new Intent(GameHouseBegin.this, TouchService.class));
                    stopService(new Intent(GameHouseBegin.this, ConnectionService.class));
                    stopService(new Intent(GameHouseBegin.this, FgPkgAssitDetectService.class));
                    stopService(new Intent(GameHouseBegin.this, ProcessPollingService.class));
                    stopService(new Intent(GameHouseBegin.this, FloatingToolsService.class));
                    finish();
                    // Killing the process also resets static state, such as touchServiceActive,
                    // before the next launch.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    TgLogger.info(TAG);
                }

            });
            xiaoywait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                    TgLogger.info(TAG);
                }
            });
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onDestroy, which sets this flag back to true.
        ProcessPollingService.stopped = false;
        pkgList = MyApplication.getInstance().iniValues;

        setContentView(R.layout.activity_main);
        // The window is locked to portrait, which matches screenWidthPx being the shorter side and
        // screenHeightPx the longer side for the probe-tap maths.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The callback only updates fields and posts CONNECTED or DISCONNECTED to the handler, so
        // the screen itself changes on the main thread. On connect it may also send the probe tap
        // while showTouchOnConnect is still set.
        Touch.setConnCallback(new TouchConnCallback() {
            @Override
            public void onNewStatus(final boolean connected) {
                if (connected) {
                    activeStatus = CONNECTED;
                    if (showTouchOnConnect) {
                        showTouch();
                    }
                    handler.sendEmptyMessage(CONNECTED);
                } else {
                    touchConnected = false;
                    activeStatus = DISCONNECTED;
                    handler.sendEmptyMessage(DISCONNECTED);
                }
            }
        });
        // The current status is read once because a connection made before the callback was
        // registered would not be reported to it.
        final boolean status = Touch.getConnStatus();
        if (status) {
            activeStatus = CONNECTED;
            isActive = false;
        } else {
            activeStatus = DISCONNECTED;
            firstTouchStatus = true;
        }
        new StringBuilder().append("============oncreate====state:").append(activeStatus).append(" status:").append(status);
        sourceType = getIntent().getIntExtra("source", 0);
        // 获取本地保存数据
        app = MyApplication.getInstance();
        sharedPrefs = PreferenceHelper.getInstance();

        // Firmware information is fetched on its own thread. refreshDevices and the upload button
        // read the local result later through readFirmwareInfo.
        final FirmwareUpdater updater = new FirmwareUpdater(GameHouseBegin.this);
        new Thread(updater.getNetFirmwareInfo).start();

        final VersionBean versionBean = app.versionInfo;
        String versionType;
        // Version type 0, 1, or any other value selects one of three update descriptors on the
        // same server.
        if (versionBean.getVersionType() == 0) {
            versionType = com.melvivan.util.ServerAddress.at(9080) + "/upgrade/new/xya.json";
        } else if (versionBean.getVersionType() == 1) {
            versionType = com.melvivan.util.ServerAddress.at(9080) + "/upgrade/new/xyb.json";
        } else {
            versionType = com.melvivan.util.ServerAddress.at(9080) + "/upgrade/new/xyr.json";
        }
        com.lzy.okhttputils.a_2.a(versionType).a(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final JSONObject json = new JSONObject(s);
                    String newVersionName = json.getString("versionName");
                    versionBean.setVersionName(newVersionName);
                    versionBean.setApkPath(json.getString("apkPath"));
                    // The prompt appears whenever the server name differs from the installed one,
                    // not only when it is higher. For example, installed 2.1.0 against server
                    // 2.0.9 still shows the dialog. getVersionName's checked exception is caught
                    // by the catch below.
                    if (!newVersionName.equals(getVersionName(getPackageName()))) {
                        updateMessage = newVersionName;
                        showUpdateDialog();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // UA策略升级
        com.lzy.okhttputils.a_2.a(com.melvivan.util.ServerAddress.at(9080) + "/upgrade/new/ua.json").a(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    int newUaVersion = new JSONObject(s).getInt("versionUA");
                    // The value is stored only when it grows. With 3 stored, a server value of 5
                    // is saved, but 2 leaves 3 in place.
                    if (newUaVersion > (Integer) sharedPrefs.get("versionUA", 0)) {
                        sharedPrefs.put("versionUA", newUaVersion);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // 手柄白名单与屏幕配置
        com.lzy.okhttputils.a_2.a(com.melvivan.util.ServerAddress.at(9080) + "/upgrade/new/config.json").a(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    final JSONObject json = new JSONObject(s);
                    final JSONObject devices = json.optJSONObject("devices");
                    if (devices != null) {
                        // Under the th_TH locale the "white" list is always stored empty.
                        // Elsewhere it is replaced when the stored version is 0 or the server
                        // version is higher. For example, stored 0 and server 0 still rewrites it,
                        // while stored 4 and server 4 does not.
                        if ("th_TH".equals(Locale.getDefault().toString())) {
                            sharedPrefs.put("white", "");
                        } else {
                            final int version = devices.optInt("version");
                            if ((Integer) sharedPrefs.get("devicesVersion", 0) == 0
                                    || version > (Integer) sharedPrefs.get("devicesVersion", 0)) {
                                sharedPrefs.put("devicesVersion", version);
                                sharedPrefs.put("white", devices.optString("names"));
                            }
                        }
                    }
                    final JSONObject screens = json.optJSONObject("screens");
                    if (screens != null) {
                        final int version = screens.optInt("version");
                        final String url = screens.optString("url");
                        // Without a local copy the stored version is reset so the config is downloaded again
                        if (!new File(FilePaths.SCREENS_DIR).exists()) {
                            sharedPrefs.put("screensVersion", 0);
                        }
                        // The download happens when the stored version is 0, which includes the
                        // reset just above, or when the server version is higher. The new version
                        // is saved before the download starts.
                        if ((Integer) sharedPrefs.get("screensVersion", 0) == 0
                                || version > (Integer) sharedPrefs.get("screensVersion", 0)) {
                            sharedPrefs.put("screensVersion", version);
                            com.melvivan.util.ScreenConfigLoader.downloadScreenConfig(url, GameHouseBegin.this);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Any failure while starting TouchDataSync is swallowed so that screen setup carries on.
        try {
            new TouchDataSync(GameHouseBegin.this, DataUtils.getScreenSize(GameHouseBegin.this)).startSync();

            MelvivanLog.e("init controllerservice");
        } catch (Exception e) {
            e.getMessage();
        }
        // The longer side is treated as height and the shorter as width, which matches the
        // portrait lock. showTouch and dispatchTouchEvent both use these two values.
        screenHeightPx = DataUtils.getLongerSide(this);
        screenWidthPx = DataUtils.getShorterSide(this);
        new StringBuilder().append("===================init=").append(firstInstall);
        firstInstall = false;
        /*--------------------获取控件-------------------*/
        /*添加设备组件*/
        deviceStatusImg = (ImageView) findViewById(R.id.device_status_show_img);
        deviceAddText = (TextView) findViewById(R.id.device_add_text);
        deviceAddButton = (Button) findViewById(R.id.device_add_button);
        deviceActiveImg = (ImageView) findViewById(R.id.device_active_img);
        deviceActiveButton = (Button) findViewById(R.id.device_active_button);
        deviceActiveText = (TextView) findViewById(R.id.device_active_text);
        deviceShowRecycler = (RecyclerView) findViewById(R.id.device_show_recycle);
        /*界面切换*/
        addDeviceLayout = (LinearLayout) findViewById(R.id.add_device_layout);
        // 点击触屏状态,触屏测试
        activeTouchLayout = (LinearLayout) findViewById(R.id.active_touch_maping);

        /*--------------------打开游戏详情显示-------------------*/
        openGameIcon = (ImageView) findViewById(R.id.open_game_icon);
        openGameName = (TextView) findViewById(R.id.open_game_name);
        openGameState = (RelativeLayout) findViewById(R.id.open_game_state);
        /*--------------------分频条滚动-------------------*/
        squareLine = (SquareLine) findViewById(R.id.SquareLine);
        /*--------------------版本消息提示-------------------*/
        versionMessageShow = (RelativeLayout) findViewById(R.id.version_message_show);
        versionMessageImg = (ImageView) findViewById(R.id.version_message_img);
        systemVersionText = (TextView) findViewById(R.id.system_version_text);
        firmwareVersionText = (TextView) findViewById(R.id.firmware_version_text);
        firmwareVersionNum = (TextView) findViewById(R.id.firmware_version_num);
        uploadFirmware = (TextView) findViewById(R.id.upload_firmware);
        connectFirmwareVersionText = (TextView) findViewById(R.id.connect_firmware_version_text);
        updatePoint = (ImageView) findViewById(R.id.update_point);
        /*--------------------菜单按钮-------------------*/
        menuButton = (RelativeLayout) findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this);
        /*--------------------控件点击事件监听-------------------*/
        // 布局切换控件
        deviceStatusImg.setOnClickListener(this);
        // 展开与取消
        deviceActiveImg.setOnClickListener(this);
        versionMessageImg.setOnClickListener(this);
        // Starting as selected means the version panel is collapsed. Each tap on
        // version_message_img swaps the selected state and the panel's visibility.
        versionMessageImg.setSelected(true);
        uploadFirmware.setOnClickListener(this);
        try {
            systemVersionText.setText(getString(R.string.system_version_info, getVersionName(getPackageName())));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        /*-------------------设备状态呼吸灯----------------*/
        // 游戏列表界面触屏服务状态
        textActive = (TextView) findViewById(R.id.text_active);
        final TextView mainMyGameText = (TextView) findViewById(R.id.main_mygame_text);
        mainMyGameText.setText(getString(R.string.mygame));
        /*--------------------游戏列表界面呼吸灯-------------------*/
        waveView = (WaveView) findViewById(R.id.waveView);
        waveView.a(Color.parseColor("#2840D580"), Color.parseColor("#3c40D580"));
        waveHelper = new WaveAnimator(waveView);
        /*--------------------创建一个进度条-------------------*/
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.open_game_message));

        /*-------------------游戏列表初始化----------------*/
        // 启动游戏的控件
        // 无机型时的显示
        gameList = (RecyclerView) findViewById(R.id.main_gamelist);
        userText = (TextView) findViewById(R.id.main_showuser);
        /*--------------------设备显示列表添加适配器-------------------*/
        final LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(GameHouseBegin.this, LinearLayoutManager.HORIZONTAL, false);
        deviceShowRecycler.setLayoutManager(mLayoutManager1);
        deviceAdapter = new DeviceShowApt(GameHouseBegin.this, deviceBeans);
        deviceShowRecycler.setAdapter(deviceAdapter);

        /*--------------------添加设备按钮添加监听器-------------------*/
        deviceActiveButton.setOnClickListener(this);
        deviceAddButton.setOnClickListener(this);
        new StringBuilder().append("=========是否是第一次安装").append(sharedPrefs.get("sureFirst", true));
        // 布局完成后再创建引导
        addDeviceLayout.post(new Runnable() {
            // Runs after the first layout pass so the guides can anchor on views that have been
            // measured. Case table: service off with devices shows only the active guide. Service
            // on with no devices builds the device guide. Service off with no devices builds the
            // device guide, which chains to the active guide, or shows the active guide alone once
            // the device guide is done. Service on with devices shows neither.
            @Override
            public void run() {
                // Pick the guides to show from the touch service state, the connected devices and the first-run flags
                final boolean activeFirst = (Boolean) sharedPrefs.get("activeFirst", true);
                final boolean deviceFirst = (Boolean) sharedPrefs.get("deviceFirst", true);
                if (!touchServiceActive && app.getDeviceCount() > 0) {
                    if (activeFirst) {
                        initActiveGuide();
                        activeGuide.a(GameHouseBegin.this);
                    }
                } else if (touchServiceActive && app.getDeviceCount() <= 0) {
                    if (deviceFirst) {
                        initDeviceGuide();
                    }
                } else if (!touchServiceActive && app.getDeviceCount() <= 0) {
                    if (deviceFirst) {
                        initDeviceGuide();
                        if (activeFirst) {
                            initActiveGuide();
                        }
                    } else if (activeFirst) {
                        initActiveGuide();
                        activeGuide.a(GameHouseBegin.this);
                    }
                }
            }
        });
        new StringBuilder().append("=========第一次安装").append(sharedPrefs.get("sureFirst", true));
        // Both refreshes run before the permission flow, so the device and service UI is correct
        // even while WellCome is open.
        refreshDevices();
        refreshActiveState();

        try {
            getVersionName(getPackageName());
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sources 10, 11, 15 and 16 and an English locale skip WellCome. Every other case starts
        // it for result 200, and onActivityResult then continues the setup.
        if (sourceType == 16 || sourceType == 10 || sourceType == 11 || sourceType == 15
                || "en".equals(Locale.getDefault().getLanguage().toString().toLowerCase())) {
            /*--------------------直接开启服务-------------------*/
            if (sourceType == 11) {
                startService(new Intent(this, ConnectionService.class));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                app.initConfig();
                // 注册广播接收者
                registerReceivers();
                initGameList();
                // 初始化主页面
                initWindowAndIntent();
            }
        } else {
            final Intent intent = new Intent(GameHouseBegin.this, WellCome.class);
            startActivityForResult(intent, 200);
        }
        // Binds FloatingToolsService. serviceConnection then hands over this activity and the
        // handler as replyTo with message 6201.
        final Intent serviceIntent = new Intent(this, FloatingToolsService.class);
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        final IntentFilter filter = new IntentFilter();
        // The receiver listens for the recent-index action when FloatBall.isLollipopOrLater() is
        // true and for the focus-change action otherwise. Both actions lead to showFloatBall or
        // hideFloats in statusReceiver.
        if (FloatBall.isLollipopOrLater()) {
            filter.addAction("action_update_game_pkg_index");
        } else {
            filter.addAction("on_game_focus_change");
        }
        filter.addAction("action_pkg_top_detect_perm_granted");
        // register the broadcast receiver..
        registerReceiver(statusReceiver, filter);
        // Detection of the package in the foreground stays on unless the build appears in the
        // unsupported list. onGameClick checks this flag before it asks for permission.
        MyApplication.getInstance().topPackageDetectEnabled = !NetworkCheck.isUnsupportedBuild(getResources().getStringArray(
                R.array.unsupport_usage_stats_build_version));
    }

    /**
     * 执行刷新机制
     */
    private void refreshActiveState() {
        new StringBuilder().append("========IS_ACTIVE:").append(isActive);
        // The activation prompt changes only the button and the text. The status image is left as
        // the last branch set it.
        if (isActive) {
            /*--------------------添加触屏服务按钮显示-------------------*/
            deviceActiveButton.setText(R.string.device_activation);
            deviceActiveButton.setBackground(ContextCompat.getDrawable(GameHouseBegin.this, R.drawable.button_background_shape));
            /*--------------------添加触屏服务显示-------------------*/
            deviceActiveText.setTextColor(0xFF5F5F5F);
            deviceActiveText.setText(R.string.device_activation_text);
        } else {
            new StringBuilder().append("========state:").append(activeStatus);
            // This branch is reached only after dispatchTouchEvent has seen the probe tap and a
            // controller is connected. The first time, it clears activeFirst and calls
            // activeGuide.a().
            if (activeStatus == CONNECTED && touchServiceActive) {//控制器已经连接并且服务已经打开
                waveView.setVisibility(View.GONE);
                waveHelper.stop();
                if ((boolean) sharedPrefs.get("activeFirst", true)) {
                    sharedPrefs.put("activeFirst", false);
                    if (activeGuide != null) {
                        activeGuide.a();
                    }
                }
                deviceActiveButton.setBackground(ContextCompat.getDrawable(GameHouseBegin.this, R.drawable.button_back_shape));
                deviceActiveButton.setText(R.string.gamehousebegin_have_turned);
                deviceActiveText.setTextColor(0xFF5F5F5F);
                deviceActiveText.setText(R.string.device_active_on);
                deviceActiveImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.is_active));
            } else if (activeStatus == CONNECTED && !touchServiceActive) { //控制器已经连接但服务还没有开启
                waveView.setVisibility(View.GONE);
                waveHelper.stop();
                showTouch();
                deviceActiveButton.setBackground(ContextCompat.getDrawable(GameHouseBegin.this, R.drawable.button_background_shape));
                deviceActiveButton.setText(R.string.goto_device_active);
                deviceActiveButton.setBackground(ContextCompat.getDrawable(GameHouseBegin.this, R.drawable.button_background_shape));
                deviceActiveText.setTextColor(0xFFA8A8A8);
                deviceActiveText.setText(R.string.device_active_off);
                deviceActiveImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.no_active));
            } else {//控制器尚未连接
                //添加按钮显示
                deviceActiveButton.setBackground(ContextCompat.getDrawable(GameHouseBegin.this, R.drawable.button_background_shape));
                deviceActiveButton.setText(R.string.goto_device_active);
                deviceActiveButton.setBackground(ContextCompat.getDrawable(GameHouseBegin.this, R.drawable.button_background_shape));
                deviceActiveText.setTextColor(0xFFA8A8A8);
                deviceActiveText.setText(R.string.device_active_off);
                deviceActiveImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.no_active));
            }

        }
    }

    /**
     * True from onResume to onPause, so probe taps are only started while this screen is in the
     * foreground.
     */
    private boolean touchShowing = true;

    /**
     * On a new thread it waits 1.5 s and then injects a down and up at (screenWidthPx-10,
     * screenHeightPx/2). On a 1080x1920 device that is (1070, 960). touchShowing is checked only
     * before the wait, so a pause during that 1.5 s does not stop the tap.
     */
    final void showTouch() {
        new StringBuilder().append("==============showTouch:").append(touchShowing);
        if (touchShowing) {
            new StringBuilder().append("==============2showTouch:").append(touchShowing);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final Touch touch = Touch.getInstance();
                    final int finger = touch.down(screenWidthPx - 10, screenHeightPx / 2);
                    touch.up(finger);
                    new StringBuilder().append("==============3showTouch:").append(touchShowing).append(" x:").append(screenWidthPx - 10)
                            .append(" y:").append(screenHeightPx / 2);
                }
            }).start();
        }
    }

    /**
     * An ACTION_DOWN inside a ±3 px box around the probe point counts as proof that the touch
     * service works. For 1080x1920 that means x between 1067 and 1073 and rawY between 957 and
     * 963. Such a tap is consumed and returns true without reaching any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean value = true;
        new StringBuilder().append("======3=====x:").append(ev.getX()).append("================y:").append(ev.getRawY()).append(" widthPixels:").append(screenWidthPx).append(" heightPixels")
                .append(screenHeightPx / 2);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 模拟点击落在屏幕右侧中点时，说明触屏服务已生效
            if (ev.getX() > screenWidthPx - 13 && ev.getX() < screenWidthPx - 7 && ev.getRawY() > screenHeightPx / 2 - 3 && ev.getRawY() < screenHeightPx / 2 + 3) {
                touchServiceActive = true;
                refreshActiveState();
                // From here on, new connections no longer trigger a probe tap from the Touch
                // callback.
                showTouchOnConnect = false;
            } else {
                value = super.dispatchTouchEvent(ev);
            }
        } else {
            value = super.dispatchTouchEvent(ev);
        }
        return value;
    }

    /**
     * 刷新设备列表
     */
    private void refreshDevices() {
        final List<BluetoothDevice> availablePairedDevices = DeviceNameUtils.getAvailablePairedDevice(GameHouseBegin.this);
        final List<MelvivanDevice> connectedDevices = MyApplication.getInstance().getAllDevices();
        deviceBeans.clear();
        for (int i = 0; i < connectedDevices.size(); i++) {
            new StringBuilder().append("=========蓝牙连接个数===").append(connectedDevices.size());
            MelvivanDevice connectDevice = connectedDevices.get(i);
            MelvivanDeviceBean deviceBean = new MelvivanDeviceBean();
            deviceBean.setAddress(connectDevice.getAddress());
            deviceBean.setConnect(true);
            deviceBean.setName(connectDevice.getName());
            deviceBean.setDeviceType(connectDevice.getDeviceType());
            deviceBeans.add(deviceBean);
        }
        for (int i = 0; i < availablePairedDevices.size(); i++) {
            BluetoothDevice pairedDevice = availablePairedDevices.get(i);
            boolean addFlag = true;
            for (int j = 0; j < deviceBeans.size(); j++) {
                // Addresses are compared without their first two characters. For example,
                // connected 00:11:22:33:44:55 and paired 01:11:22:33:44:55 both become
                // ":11:22:33:44:55", so the paired entry is left out.
                if (deviceBeans.get(j).getAddress().substring(2).equals(pairedDevice.getAddress().substring(2))) {
                    addFlag = false;
                }
            }
            if (addFlag) {
                MelvivanDeviceBean deviceBean = new MelvivanDeviceBean();
                deviceBean.setAddress(pairedDevice.getAddress());
                deviceBean.setConnect(false);
                deviceBean.setName(pairedDevice.getName());
                deviceBean.setDeviceType(pairedDevice.getType());
                deviceBeans.add(deviceBean);
            }
        }
        deviceAdapter.notifyDataSetChanged();
        /*-------actionBar按钮展示----------*/
        if (app.getDeviceCount() > 0 && connectedDevices.size() > 0) {
            // The deviceFirst flag is cleared only when deviceGuide exists, so a guide that was
            // never built stays pending for a later run.
            if ((boolean) sharedPrefs.get("deviceFirst", true)) {
                if (deviceGuide != null) {
                    sharedPrefs.put("deviceFirst", false);
                    deviceGuide.a();
                }
            }
            deviceAddButton.setText(R.string.text_device);
            deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.hand_connect));
            deviceAddText.setText(R.string.device_connect_on);
            FloatBall.getInstance(GameHouseBegin.this).setSignalStrength(0.3f);
            deviceAddText.setTextColor(0xFF5F5F5F);
            final MelvivanDevice device = connectedDevices.get(0);
            deviceType = device.getDeviceType();
            FloatViewManager.getInstance();
            final EventDispatcher.Message2 evt = new EventDispatcher.Message2();
            evt.what = 11;
            evt.bundle = new Bundle();
            evt.bundle.putInt("connected_dev_type", deviceType);
            EventDispatcher.getInstance().dispatch(evt);
            TgLogger.infoFormat(TAG, "device conn(%s), sent:%d.", device.getName(), deviceType);
            switch (deviceType) {
                case 1:
                case 3:
                    deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.mouse_connect));
                    break;

                default:
                    deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.hand_connect));
                    break;
            }

            firmwareVersionText.setText(getString(R.string.firmware_version_info, device.getFirewareVersion()));
            firmwareVersionNum.setText(getString(R.string.firmware_version_num, device.getSerizeNo()));
            // Firmware comparison applies only to SingleBleDevice. The local firmware file for the
            // device's ic decides whether the upload entry and the red point appear; without a
            // local file neither changes.
            if (device instanceof SingleBleDevice) {
                // 根据ic的类型读取本地固件Version
                int ic = device.getIc();
                FirmwareBean firmwareBean = FirmwareUpdater.readFirmwareInfo(ic);
                if (firmwareBean != null) {
                    connectFirmwareVersionText.setVisibility(View.VISIBLE);
                    uploadFirmware.setVisibility(View.VISIBLE);
                    connectFirmwareVersionText.setText(getString(R.string.device_firmware_version_info, firmwareBean.getVersion()));
                    if (FirmwareUpdater.isNewerVersion(firmwareBean.getVersion(), device.getFirewareVersion())) {
                        uploadFirmware.setText(R.string.have_firmware_updata);
                        updatePoint.setVisibility(View.VISIBLE);
                    } else {
                        uploadFirmware.setText(R.string.no_firmware_updata);
                        updatePoint.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            FloatBall.getInstance(GameHouseBegin.this).setSignalStrength(-4f);
            firmwareVersionText.setText(getString(R.string.firmware_version_info, getString(R.string.connection_nocon)));
            firmwareVersionNum.setText(getString(R.string.firmware_version_num, getString(R.string.connection_nocon)));
            connectFirmwareVersionText.setVisibility(View.GONE);
            uploadFirmware.setVisibility(View.GONE);
            updatePoint.setVisibility(View.GONE);
            // With no connected or paired devices the list is cleared again and the button shows
            // the add action, which onClick uses to open Bluetooth settings.
            if (availablePairedDevices.size() == 0) {
                // 没有连接device
                deviceBeans.clear();
                deviceAdapter.notifyDataSetChanged();
                deviceAddButton.setText(R.string.device_add);
                deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.add_device));
                deviceAddText.setTextColor(0xFFA8A8A8);
                deviceAddText.setText(R.string.device_add_off);
            } else {
                deviceAddButton.setText(R.string.device_add);
                // The icon comes from the first paired device's name. Controller types 1 and 3 use
                // the mouse icon, and 2 or any other type uses the handle icon.
                final String deviceName = DeviceNameUtils.getHidName(availablePairedDevices.get(0).getName());
                int controllerType = DeviceNameUtils.getControllerTypeByName(deviceName);
                switch (controllerType) {
                    case 2:
                        deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.hand_no_connect));
                        break;
                    case 1:
                        deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.mouse_no_connect));
                        break;
                    case 3:
                        deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.mouse_no_connect));
                        break;
                    default:
                        deviceStatusImg.setImageBitmap(BitmapUtils.loadBitmap(GameHouseBegin.this, R.drawable.hand_no_connect));
                        break;
                }
                deviceAddText.setTextColor(0xFFA8A8A8);
                deviceAddText.setText(R.string.device_connect_off);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled 1000 ms later and passed in directly, since getIntent still
        // returns the one that created the activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    handleLaunchIntent(intent);
                }
            }
        }, 1000);

    }

    /**
     * Acts only on source 15. Its "pkg" extra goes through the same pkgList check as handler case
     * 1244; a missing extra shows a toast instead.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent.getIntExtra("source", 0) == 15) {
            final WindowManager windowManager = getWindowManager();
            windowWidth = windowManager.getDefaultDisplay().getWidth();
            windowHeight = windowManager.getDefaultDisplay().getHeight();
            final String pkg = intent.getStringExtra("pkg");
            if (pkg != null) {
                new StringBuilder().append("===================game==").append(pkgList.toString());
                pkgFound = false;
                if (pkgList.size() == 0) {
                    pkgList = MyApplication.getInstance().iniValues;
                }
                new StringBuilder().append("=================3==game==").append(pkgList.toString());
                for (int i = 0; i < pkgList.size(); i++) {
                    if (pkg.equals(pkgList.get(i).toString())) {
                        pkgFound = true;
                        showPlatformDialog(pkg);
                        break;
                    }
                }
                if (!pkgFound) {
                    openGame(pkg);
                }
            } else {
                Toast.makeText(GameHouseBegin.this, R.string.toast_pkg_status, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The static required-permission list is built once and then reduced to the permissions still
     * denied. Request code 200 leads to onRequestPermissionsResult; if nothing is denied,
     * onGranted runs at once. Callers reach this only on M and later.
     */
    private void checkPermissions() {
        this.deviceManager = PermissionUtils.getInstance();
        if (PermissionUtils.permissions == null) {
            final List<String> permissions = new ArrayList<>();
            PermissionUtils.permissions = permissions;
            PermissionUtils.addRequiredPermissions(permissions);
        }
        if (PermissionUtils.requiresRuntimePermissions()) {
            PermissionUtils.permissions = PermissionUtils.getDeniedPermissions(this, PermissionUtils.permissions);
            if (PermissionUtils.permissions.size() > 0) {
                requestPermissions(PermissionUtils.permissions.toArray(new String[PermissionUtils.permissions.size()]), 200);
            } else {
                onGranted();
            }
        }
    }

    private void initWindowAndIntent() {
        // 屏幕宽度
        final WindowManager windowManager = getWindowManager();
        this.windowWidth = windowManager.getDefaultDisplay().getWidth();
        this.windowHeight = windowManager.getDefaultDisplay().getHeight();
        final Intent intent = getIntent();
        // Handles the intent that started the activity. Later intents go through onNewIntent
        // instead.
        handleLaunchIntent(intent);
    }

    private void registerReceivers() {
        // 拷贝控制器和键盘按键配置文件assets 到 files
        SupportRunnable.copyAssets2File(GameHouseBegin.this);
        // 初始化广播对象,注册
        this.melvivanReceiver = new MelvivanReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("AppInfoChange");
        receiverFilter.addAction("com.melvivan.action.TOUCH_ACTION_CHANGED");
        receiverFilter.addAction("com.melvivan.action.MELVIVAN_HSERVER_FOUND");
        receiverFilter.addAction("AppInfoChange");
        receiverFilter.addAction("comlpate_read_device");
        receiverFilter.addAction("com.melvivan.xiaoy.devicenum");
        receiverFilter.addAction("device");
        receiverFilter.addAction("com.melvivan.action.HINIT_STATUS");
        receiverFilter.addAction(MyApplication.showParamDialogAction);

        // The heartbeat thread starts here and is interrupted in onDestroy. registerReceivers runs
        // once per permission flow, so a single thread exists per activity.
        heartbeatThread = new Thread(new HeartbeatRunnable());
        heartbeatThread.start();
        registerReceiver(melvivanReceiver, receiverFilter);
    }

    @Override
    protected void onDestroy() {
        // The tools service is unbound only when bindService reported success, and statusReceiver,
        // which onCreate always registers, is removed.
        if (serviceBound && serviceConnection != null) {
            unbindService(serviceConnection);
        }
        unregisterReceiver(statusReceiver);
        super.onDestroy();
        if (null != melvivanReceiver) {
            // melvivanReceiver exists but may already be unregistered, so the
            // IllegalArgumentException from unregisterReceiver is swallowed.
            try {
                unregisterReceiver(melvivanReceiver);
            } catch (Exception e) {
            }
        }
        if (exitDialog != null) {
            exitDialog.cancel();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (updateDialog != null) {
            updateDialog.cancel();
        }
        if (heartbeatThread != null) {
            heartbeatThread.interrupt();
        }
        // Lets ProcessPollingService know that the screen is gone, matching the false set in
        // onCreate.
        ProcessPollingService.stopped = true;
        FloatBall.getInstance(GameHouseBegin.this).removeViews();
        FloatBall.release();
        System.gc();
        unbindService(touchConnection);
    }

    /**
     * init game list.
     */
    private void initGameList() {
        // Starts loading app data and attaches an adapter to an empty list. The AppInfoChange
        // branch of MelvivanReceiver fills the list later.
        MyApplication.getInstance().loadAppInfoAsync();
        appInfos = new ArrayList<AppInfo>();
        gameListAdapter = new GameListApt(this, appInfos);
        gameList.setAdapter(gameListAdapter);
        gameList.setLayoutManager(new GridLayoutManager(this, 4));
        gameList.addItemDecoration(new DividerGridItemDecoration(this));
        gameListAdapter.listener = this;
    }

    @Override
    public final void onAddClick() {
        final Intent intentParam = new Intent(GameHouseBegin.this, AddGameActivity.class);
        // Result 456 triggers loadAppInfoAsync again in onActivityResult, so newly added games
        // appear.
        startActivityForResult(intentParam, 456);
    }

    @Override
    public final void onGameClick(final String pkg) {
        // Rapid repeat clicks are refused with a toast before any state changes.
        if (SystemUtils.isFastClick()) {
            Toast.makeText(this, R.string.toast_repeatedly_click, Toast.LENGTH_SHORT).show();
            return;
        }
        pauseTime = 0;
        this.selectedGamePkg = pkg;
        // This arms statusReceiver so that the next detect-permission-granted broadcast posts
        // handler case 1244 exactly once for this click.
        topDetectGranted.set(true);
        TgLogger.infoFormat(TAG, "onGameClick:%s;", pkg);
        FloatBall.release();
        if (MyApplication.getInstance().topPackageDetectEnabled) {
            // Check access permission of usage stats/accessibility .
            final boolean detectPermitted;
            // Above Lollipop the check needs usage-stats access; otherwise it needs accessibility
            // to be enabled.
            if (FloatBall.isLollipopOrLater()) {
                detectPermitted = !TopAppUtil.lacksUsageStatsPermission(GameHouseBegin.this);
            } else {
                // Check permission granted of accessibility...
                detectPermitted = TopAppUtil.isAccessibilityEnabled(GameHouseBegin.this);
            }
            // With permission in place, ProcessPollingService watches for the selected package.
            // The game itself then starts through statusReceiver's granted action.
            if (detectPermitted) {
                final Intent intent = new Intent(GameHouseBegin.this, ProcessPollingService.class);
                intent.putExtra("extra_check_package", selectedGamePkg);
                startService(intent);
            } else {
                // Without permission a tip dialog offers to start the service anyway or to skip.
                // Skipping turns detection off for the session and falls back to
                // startPollingForGame. A null dialog from create, with skipKey set, leads to the
                // same fallback.
                final ParamTipDialog dialog = new ParamTipDialog(GameHouseBegin.this);
                dialog.tip1Text = getString(R.string.main_top_pkg_detect_aim);
                final ParamTipDialog tipDialog = dialog
                        .setTip2Text(R.string.above_L_usage_stats_permission_switch_on_reminder).setResetButton(
                                getString(R.string.main_top_pkg_detect_start_activity), new ParamTipDialog.ActionListener() {
                                    @Override
                                    public void onAction() {
                                        final Intent intent = new Intent(GameHouseBegin.this, ProcessPollingService.class);
                                        intent.putExtra("extra_check_package", selectedGamePkg);
                                        startService(intent);
                                    }
                                }).setSkipMessage(getString(R.string.main_top_pkg_detect_skip_remind_text), new ParamTipDialog.ActionListener() {
                            @Override
                            public void onAction() {
                                MyApplication.getInstance().topPackageDetectEnabled = false;
                                stopService(new Intent(GameHouseBegin.this, ProcessPollingService.class));
                                startPollingForGame();
                            }
                        });
                tipDialog.skipKey = "dos_dialog_skip";
                AlertDialog alertDialog = tipDialog.create();
                if (null != alertDialog) {
                    alertDialog.show();
                } else {
                    MyApplication.getInstance().topPackageDetectEnabled = false;
                    startPollingForGame();
                }
            }
        } else {
            startPollingForGame();
        }
        // The tools service, when bound, is told which game was picked (6050).
        if (null != serviceMessenger) {
            final Message msg = Message.obtain(null, 6050);
            msg.obj = pkg;
            try {
                serviceMessenger.send(msg);
            } catch (final RemoteException e) {
                String.format("%s is started, notify service failed.", pkg);
                TgLogger.verbose(TAG);
            }
        }
        FloatBall.getInstance(GameHouseBegin.this);
        FloatBall.setTag(pkg);
    }

    /**
     * polling for game starting time...
     */
    private void startPollingForGame() {
        final Message delayMsg = Message.obtain();
        delayMsg.what = 1244;
        delayMsg.obj = selectedGamePkg;
        handler.sendMessage(delayMsg);
        // 稍后显示悬浮球
        handler.sendEmptyMessageDelayed(43585, 2500L);
    }

    /**
     * isPackageInstalled,check it state of the pkg.
     */
    private boolean isPackageInstalled(String pkg) {
        // A NameNotFoundException leaves packageInfo null, so the method returns false instead of
        // throwing.
        PackageInfo packageInfo = null;
        boolean returnValue = false;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkg, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            returnValue = true;
        }
        return returnValue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_add_button: {
                // The action depends on the text that refreshDevices last set. The add text opens
                // Bluetooth settings, the device text opens TestActivity, and any other text does
                // nothing.
                final CharSequence deviceButtonText = deviceAddButton.getText();
                if (deviceButtonText.equals(getString(R.string.device_add))) {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivityForResult(intent, 1000);
                } else if (deviceButtonText.equals(getString(R.string.text_device))) {
                    final Intent intentParam = new Intent(GameHouseBegin.this, TestActivity.class);
                    startActivity(intentParam);
                }
                break;
            }
            case R.id.device_active_img:
                // Tapping the status image sends a probe tap only while no controller is
                // connected.
                if (activeStatus == DISCONNECTED) {
                    showTouch();
                }
                break;
            case R.id.device_active_button: {
                final CharSequence activeButtonText = deviceActiveButton.getText();
                // Only the "go to activation" text opens DeviceActiveActivity. Once the service is
                // confirmed, the button text changes and taps are ignored.
                if (getString(R.string.goto_device_active).equals(activeButtonText)) {
                    Intent intent = new Intent(GameHouseBegin.this, DeviceActiveActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.btn_menu: {
                /*-------点击菜单按钮展示列表信息----------*/
                Intent intent = new Intent(GameHouseBegin.this, ProblemFeedback.class);
                // The menu popup receives the current connection, receiver, touch-service and
                // heartbeat flags as extras for ProblemFeedback.
                intent.putExtra("activeStatus", activeStatus);
                intent.putExtra("receiverActive", receiverActive);
                intent.putExtra("sureTouchService", touchServiceActive);
                intent.putExtra("recivemessage", heartbeatReceived);
                GameHousePopup.handPopup(GameHouseBegin.this, view, intent);
                break;
            }
            case R.id.version_message_img:
                /*--------------------各个版本号显示隐藏-------------------*/
                if (versionMessageImg.isSelected()) {
                    versionMessageImg.setSelected(false);
                    versionMessageShow.setVisibility(View.VISIBLE);
                } else {
                    versionMessageImg.setSelected(true);
                    versionMessageShow.setVisibility(View.GONE);
                }
                break;
            case R.id.upload_firmware: {
                // 1.连接上控制器点击固件上传
                // 2.未连接控制器
                ArrayList<MelvivanDevice> MelvivanDevices = app.getAllDevices();
                new StringBuilder().append("=======本").append(MelvivanDevices.size());
                if (MelvivanDevices.size() > 0) {
                    MelvivanDevice device = MelvivanDevices.get(0);
                    if (device instanceof SingleBleDevice) {
                        String firwareVersion = device.getFirewareVersion();
                        int ic = MelvivanDevices.get(0).getIc();
                        // 有连接设备检查固件更新
                        FirmwareBean firmwareBean = FirmwareUpdater.readFirmwareInfo(ic);
                        new StringBuilder().append("=======两个版本==网络同步")
                                .append(firmwareBean != null ? firmwareBean.getVersion() : null).append("  连接设备：").
                                append(firwareVersion);
                        if (firmwareBean != null) {
                            if (FirmwareUpdater.isNewerVersion(firmwareBean.getVersion(), firwareVersion)) {
                                // 本地固件更新
                                final String firmwarePath = FilePaths.FIRMWARE_DIR + FirmwareUpdater.toHexId(ic) + "/data.bin";
                                File firwareFile = new File(firmwarePath);
                                if (firwareFile.exists()) {
                                    final SingleBleDevice singleDevice = (SingleBleDevice) MelvivanDevices.get(0);
                                    // The device is switched with changeToImgA first, and the
                                    // upgrade screen opens 300 ms later with the firmware path.
                                    singleDevice.changeToImgA();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            SglLeUpgradeAty.start(GameHouseBegin.this, firmwarePath);
                                        }
                                    }, 300);
                                }
                            } else {
                                Toast.makeText(GameHouseBegin.this, getString(R.string.main_firmware_is_latest), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(GameHouseBegin.this, getString(R.string.main_firmware_no_upload), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 无连接，要求用户连接设备更新固件
                    Toast.makeText(GameHouseBegin.this, getString(R.string.gameHouseBegin_toast_updata_hid), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * show the start dialog ...
     */
    private void showPlatformDialog(final String gamePkg) {
        // Shows the launch-platform choice for one game. platformChoice is set to 2 (the xiaoy
        // option) each time the dialog opens, PlatformSelectListener changes it, and the start
        // button acts on its current value.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.gamehouse_startgame, null, true);
        xiaoyRadio = (RadioButton) view.findViewById(R.id.gamehouse_startgame_xiaoyischeck);
        huiwanRadio = (RadioButton) view.findViewById(R.id.gamehouse_startgame_huiwanischeck);
        huiwanInstallText = (TextView) view.findViewById(R.id.gamehouse_startgame_huiwanisinstall);
        xiaoyLayout = (RelativeLayout) view.findViewById(R.id.gamehouse_xiaoy);
        gameStartButton = (FrameLayout) view.findViewById(R.id.gamehouse_startgame);
        huiwanLayout = (RelativeLayout) view.findViewById(R.id.gamehouse_huiwan);
        nowStateText = (TextView) view.findViewById(R.id.gamehouse_nowstate);
        xiaoyLayout.setOnClickListener(new PlatformSelectListener());
        huiwanLayout.setOnClickListener(new PlatformSelectListener());
        // When the huiwan package is installed its radio button is shown; otherwise the install
        // prompt, which opens the download dialog, takes its place.
        if (isPackageInstalled(PACKAGE_NAME_HUIWAN)) {
            huiwanInstallText.setVisibility(View.GONE);
            huiwanRadio.setVisibility(View.VISIBLE);
        } else {
            huiwanInstallText.setVisibility(View.VISIBLE);
            huiwanRadio.setVisibility(View.GONE);
        }
        com.zhy.autolayout.c.b.a(view, 3);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        platformChoice = 2;
        huiwanInstallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHuiwanDownloadDialog(GameHouseBegin.this);
            }
        });
        gameStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (platformChoice) {
                    case 0:
                        showHuiwanDownloadDialog(GameHouseBegin.this);
                        Toast.makeText(GameHouseBegin.this, R.string.toast_goto_download_huiWan, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        //启动对应的游戏
                        final Intent intent = new Intent();
                        intent.setAction(ACITON_TPGBOX_LAUNCH_PLUGIN);
                        intent.setPackage(PACKAGE_NAME_HUIWAN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage(PACKAGE_NAME_HUIWAN);
                        final Bundle bundle = new Bundle();
                        bundle.putString(APK_NAME, gamePkg);
                        bundle.putString(PLUGIN_ID, "170413");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        dialog.cancel();
                        break;
                    case 2:
                        openGame(gamePkg);
                        dialog.cancel();
                        break;
                    default:
                        // none
                }
            }
        });
    }

    /**
     * 启动游戏接收返回值
     */
    private void openGame(String pkg) {
        // A game starts straight away only when the touch service is confirmed, a device is
        // counted, and at least one of three holds: overlay permission, Wi-Fi or mobile data. For
        // example, service on, one device, no overlay permission and Wi-Fi on still launches.
        // Otherwise a dialog offers the missing steps.
        if (touchServiceActive && MyApplication.getInstance().getDeviceCount() > 0) {
            OverlayPermission.getInstance();
            if (OverlayPermission.canDrawOverlay(GameHouseBegin.this) || NetworkCheck.isWifiAvailable() || NetworkCheck.isMobileAvailable()) {
                // The touch service is started with the longer and shorter screen sides, and the
                // "opening" status row is shown. onResume and onStop hide that row again.
                TouchServiceLauncher.getInstance(GameHouseBegin.this, handler).startTouch(pkg, DataUtils.getLongerSide(this), DataUtils.getShorterSide(this), 0);
                openGameState.setVisibility(View.VISIBLE);
                openGameIcon.setImageDrawable(SystemUtils.getAppIcon(GameHouseBegin.this, pkg));
                openGameName.setText(getString(R.string.gamehouse_open_game) + SystemUtils.getAppLabel(GameHouseBegin.this, pkg) + "》...");
                return;
            }
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(GameHouseBegin.this);
        final View view = LayoutInflater.from(GameHouseBegin.this).inflate(R.layout.open_game_dialog, null);
        final Button connectionDevice = (Button) view.findViewById(R.id.connection_device);
        final Button deviceActive = (Button) view.findViewById(R.id.device_active);
        final Button floatManager = (Button) view.findViewById(R.id.float_manager);
        // Each button stays visible only while its condition is still unmet, mirroring the checks
        // above.
        if (touchServiceActive && activeStatus == CONNECTED) {
            deviceActive.setVisibility(View.GONE);
        }
        if (MyApplication.getInstance().getDeviceCount() > 0) {
            connectionDevice.setVisibility(View.GONE);
        }
        OverlayPermission.getInstance();
        if (OverlayPermission.canDrawOverlay(GameHouseBegin.this)
                || NetworkCheck.isMobileAvailable() || NetworkCheck.isWifiAvailable()) {
            floatManager.setVisibility(View.GONE);
        }
        com.zhy.autolayout.c.b.a(view, 3);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        connectionDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        deviceActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                startActivity(new Intent(GameHouseBegin.this, DeviceActiveActivity.class));
            }
        });
        floatManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each resume reconnects the controller service, re-enables and sends the probe tap, and
     * starts TouchService with enable=false before binding it for touchOperator.
     */
    @Override
    protected void onResume() {
        TgLogger.info(TAG);
        super.onResume();
        ControllerService.getControllerService().startConnect();
        touchShowing = true;
        showTouch();
        // 需要不断刷新界面，检测btn连接状态
        StatusNotifier.getInstance().addObserver(updateObserver);
        // Device data may have changed while another screen was open, so the device list is
        // rebuilt.
        if (deviceAdapter != null && deviceAddButton != null) {
            refreshDevices();
        }
        final Intent touchServiceIntent = new Intent(this, TouchService.class);
        touchServiceIntent.putExtra("enable", false);
        startService(touchServiceIntent);
        bindService(touchServiceIntent, touchConnection, Context.BIND_AUTO_CREATE);
        if (openGameState != null) {
            openGameState.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        TgLogger.info(TAG);
        // Only the first pause after a game click is recorded, so a later pause does not overwrite
        // the time at which the game took over.
        if (0 == pauseTime) {
            pauseTime = System.currentTimeMillis();
        }
        super.onPause();
        touchShowing = false;
        // The observer is removed so that StatusNotifier changes do not redraw this screen while
        // it is paused.
        StatusNotifier.getInstance().deleteObserver(updateObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        openGameState.setVisibility(View.GONE);
    }

    /**
     * Records where a press started and then lets the view handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                event.getRawY();
                event.getRawX();
                break;
            default:
                break;
        }
        return v.onTouchEvent(event);
    }

    /**
     * Each denied permission is sorted by whether a rationale can still be shown. Any rationale
     * case ends the screen through onShowRationale. Permanent denials and full grants both
     * continue setup, through onDenied and onGranted. For example, storage denied once (rationale
     * available) finishes the activity, while storage denied with "don't ask again" continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.deviceManager != null) {
            PermissionUtils.permissions = new ArrayList<>();
            final List<String> rationalePermissions = new ArrayList<>();
            final List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.requiresRuntimePermissions()) {
                        final boolean showed = shouldShowRequestPermissionRationale(permissions[i]);
                        // The static list is replaced by the denied ones, so the next
                        // checkPermissions starts from them.
                        PermissionUtils.permissions.add(permissions[i]);
                        if (showed) {
                            rationalePermissions.add(permissions[i]);
                        } else {
                            deniedPermissions.add(permissions[i]);
                        }
                    }
                }
            }
            if (rationalePermissions.size() > 0) {
                onShowRationale();
            } else if (deniedPermissions.size() > 0) {
                final List<String> nameList = new ArrayList<>();
                for (int i = 0; i < deniedPermissions.size(); i++) {
                    final String permission = deniedPermissions.get(i);
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        nameList.add(getString(R.string.permission_storage));
                    } else if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                        nameList.add(getString(R.string.permission_accounts));
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        nameList.add(getString(R.string.permission_phone));
                    } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        nameList.add(getString(R.string.permission_location));
                    } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                        nameList.add(getString(R.string.permission_audio));
                    }
                }
                final String name = nameList.toString().replace("[", "").replace("]", "").replace(",", "、");
                String.format("GamePad正在申请动态授权", getString(R.string.app_name), name, "\"");
                onDenied();
            } else {
                //全部授权
                onGranted();
            }
        }
    }

    @Override
    public final void onGranted() {
        MyApplication.getInstance().initConfig();
        // 注册广播接收者
        registerReceivers();
        initGameList();
        // 初始化主页面
        initWindowAndIntent();
    }

    @Override
    public final void onDenied() {
        MyApplication.getInstance().initConfig();
        // 注册广播接收者
        registerReceivers();
        initGameList();
        // 初始化主页面
        initWindowAndIntent();
    }

    @Override
    public final void onShowRationale() {
        Toast.makeText(GameHouseBegin.this, R.string.toast_authority, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    final class MelvivanReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("comlpate_read_device")) {
                new StringBuilder().append(" 收到广播").append(app.getDeviceCount());
                refreshDevices();
            } else if (action.equals("com.melvivan.action.MELVIVAN_HSERVER_FOUND")) {
                handler.sendEmptyMessage(TOUCH_SERVER_OK);
                // The flag makes the heartbeat's next 20-second check pass instead of posting
                // TOUCH_SERVER_OFF.
                heartbeatReceived = true;
            } else if (intent.getAction().equals("AppInfoChange")) {
                final List<AppInfo> infos = MyApplication.getInstance().appInfos;
                // A null appInfos means loading has not finished, and the grid is left unchanged.
                if (infos != null) {
                    appInfos.clear();
                    appInfos.addAll(infos);
                    gameListAdapter.notifyDataSetChanged();
                    userText.setVisibility(View.GONE);
                    gameList.setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("com.melvivan.action.HINIT_STATUS")) {
                receiverActive = true;
                // The broadcast matters only while no controller is connected. The first one since
                // a disconnect also starts the wave animation and re-arms the probe tap for the
                // next connection.
                if (activeStatus == DISCONNECTED) {
                    isActive = true;
                    refreshActiveState();
                    if (firstTouchStatus) {
                        firstTouchStatus = false;
                        if (waveView != null) {
                            waveView.setVisibility(View.VISIBLE);
                        }
                        showTouchOnConnect = true;
                        final WaveAnimator animator = waveHelper;
                        animator.waveView.setShowWave(true);
                        if (animator.animatorSet != null) {
                            animator.animatorSet.start();
                        }
                    }
                }
            } else if (intent.getAction().equals(MyApplication.showParamDialogAction)) {
                ParamTipDialog dialog = new ParamTipDialog(GameHouseBegin.this);
                dialog.tip1Text = dialog.context.getString(R.string.tips_device_not_fluency);
                final ParamTipDialog tipDialog = dialog.setTip2Text(R.string.tips_solution);
                ParamTipDialog.ActionListener dialogListener = new ParamTipDialog.ActionListener() {
                    @Override
                    public void onAction() {
                        Uri uri = Uri.parse(com.melvivan.util.ServerAddress.at(80) + "/touch/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                };
                // The reset button opens the /touch/ page on the app server; the skip button has
                // no action.
                final ParamTipDialog resetDialog = tipDialog.setResetButton(tipDialog.context.getString(R.string.reset_device), dialogListener);
                resetDialog.setSkipMessage(resetDialog.context.getString(R.string.tips_jump_over), null).create().show();
            }
        }
    }

    /**
     * 每20秒检查一次触屏服务是否有回复
     */
    final class HeartbeatRunnable implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(20000);
                    if (heartbeatReceived) {
                        heartbeatReceived = false;
                    } else {
                        serverFound = false;
                        handler.sendEmptyMessage(TOUCH_SERVER_OFF);
                    }
                } catch (final InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * 启动游戏
     */
    public static void launchGame(final Context context, final String pkg, final Handler handler) {
        if ("com.join.android.app.mgsim".equals(pkg) || "com.join.android.app.mgsim.mha".equals(pkg)) {
            MyApplication.getInstance().controllerService.setConnectType(4);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ControllerService.getControllerService().stopConnect();
        }
        // The package name is trimmed, because a name with surrounding spaces would find no launch
        // intent.
        final Intent it = context.getPackageManager().getLaunchIntentForPackage(pkg.trim());
        if (it != null) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(it);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatBall.getInstance(context).moveToBorder();
                }
            }, 500);
            final PreferenceHelper sf = PreferenceHelper.getInstance();
            if (null != sf) {
                sf.put(pkg, System.currentTimeMillis());
            }
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    final String s = context.getString(R.string.toast_open_game_not_installed) + pkg;
                    Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns versionName for any installed package and throws NameNotFoundException when the
     * package is missing.
     */
    private String getVersionName(final String varName) throws PackageManager.NameNotFoundException {
        final PackageInfo tempInfo = getPackageManager().getPackageInfo(varName, 0);
        return tempInfo.versionName;
    }

    /**
     * Highlights the chosen row and sets platformChoice: 2 for xiaoy, 1 for huiwan when it is
     * installed, and 0 when it is not, which leads the start button to the download dialog.
     */
    final class PlatformSelectListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            switch (view.getId()) {
                case R.id.gamehouse_xiaoy:
                    xiaoyLayout.setBackgroundColor(Color.rgb(241, 241, 241));
                    huiwanLayout.setBackgroundColor(Color.WHITE);
                    xiaoyRadio.setChecked(true);
                    huiwanRadio.setChecked(false);
                    platformChoice = 2;
                    nowStateText.setText(R.string.small_Y_staring);
                    break;
                case R.id.gamehouse_huiwan:
                    huiwanLayout.setBackgroundColor(Color.rgb(241, 241, 241));
                    xiaoyLayout.setBackgroundColor(Color.WHITE);
                    xiaoyRadio.setChecked(false);
                    huiwanRadio.setChecked(true);
                    if (isPackageInstalled(PACKAGE_NAME_HUIWAN)) {
                        nowStateText.setText(R.string.huiWan_staring);
                        platformChoice = 1;
                    } else {
                        nowStateText.setText(R.string.click_download_huiWan);
                        platformChoice = 0;
                    }
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Set to false by dispatchTouchEvent once the probe arrives and back to true by HINIT_STATUS.
     */
    private boolean showTouchOnConnect = true;
    private boolean firstInstall = true;
    private boolean keepAlive = true;
    private boolean firstPermissionCheck = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so game-focus updates arrive even
     * while another app is in front.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "on_game_focus_change":
                    final String pkg = intent.getStringExtra("extra_focused_pkg");
                    TgLogger.warnFormat(TAG, "onReceive, game:%s; fg:%s.", selectedGamePkg, pkg);
                    // The ball is shown only when the focused package equals the last clicked
                    // game. An empty or different package hides both overlays.
                    if (!TextUtils.isEmpty(pkg) && pkg.equals(selectedGamePkg)) {
                        showFloatBall();
                    } else {
                        hideFloats();
                    }
                    break;
                case "action_update_game_pkg_index":
                    final int index = intent.getIntExtra("extra_game_index_in_recent", -1);
                    final boolean visible = FloatBall.getInstance(GameHouseBegin.this).isBallShowing();
                    TgLogger.warnFormat(TAG, "onReceive, game index:%d. floating ball is visible:%s.", index, visible);
                    // Index 0 shows the ball; any other index, including the default -1 when the
                    // extra is missing, hides the overlays.
                    if (index == 0) {
                        // show float ball & stopper..
                        showFloatBall();
                    } else {
                        // hide out stopper and ball..
                        hideFloats();
                    }
                    break;
                case "action_pkg_top_detect_perm_granted":
                    TgLogger.infoFormat(TAG, "onReceive, ACTION_PKG_TOP_DETECT_PERM_GRANTED : %s.", topDetectGranted.get());
                    // compareAndSet lets only the first granted broadcast after a click post the
                    // start message, even if several arrive.
                    if (topDetectGranted.compareAndSet(true, false)) {
                        final Message delayMsg = Message.obtain();
                        delayMsg.what = 1244;
                        delayMsg.obj = selectedGamePkg;
                        handler.sendMessage(delayMsg);
                    }
                    // request_error 17 turns top-package detection off and stops the polling
                    // service.
                    if (intent.getIntExtra("request_error", -1) == 17) {
                        MyApplication.getInstance().topPackageDetectEnabled = false;
                        stopService(new Intent(GameHouseBegin.this, ProcessPollingService.class));
                    }
                    break;
                default:
                    TgLogger.debugFormat(TAG, "mPollingReceiver, unkown action:%s, and is dismissed.", action);
                    break;
            }
        }
    };
    /**
     * Armed to true by onGameClick and consumed by statusReceiver. It is atomic so that the check
     * and the reset happen as one step.
     */
    private AtomicBoolean topDetectGranted = new AtomicBoolean(false);
    private boolean firstResume = true;
    private boolean firstFocus = true;
    private boolean firstGuideShown = false;
    /**
     * Choice used by the platform dialog's start button: 0 means download, 1 means launch through
     * huiwan, 2 means openGame.
     */
    private int platformChoice = 2;

    /**
     * Package the platform dialog launches through and checks with isPackageInstalled.
     */
    private static final String PACKAGE_NAME_HUIWAN = "com.tencent.tpgbox";
    private static final String ACITON_TPGBOX_LAUNCH_PLUGIN = "com.tencent.tpgbox.action.LAUNCH_PLUGIN";

    private static final String APK_NAME = "game-apk-name";

    private static final String PLUGIN_ID = "plugin-id";
    private RelativeLayout menuButton;
    private SquareLine squareLine;

    /**
     * Registered in onResume and removed in onPause. The handler's CONNECTED and DISCONNECTED
     * cases reach it through StatusNotifier and redraw the service state.
     */
    private SimpleObserver updateObserver = new SimpleObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            refreshActiveState();
        }
    };
    /**
     * touchConnection
     */
    private ServiceConnection touchConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TgLogger.warn(TAG);
            touchOperator = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TgLogger.warn(TAG);
            // Stored so that handler case 37057 can open the key map UI once TouchService is
            // bound.
            touchOperator = (TouchService.Operator) service;
        }
    };
    private int viewWidth = 0;
    /**
     * Written by MelvivanReceiver and consumed by the heartbeat thread. It is also passed to the
     * menu popup as "recivemessage".
     */
    private boolean heartbeatReceived = false;
    private Thread heartbeatThread;
    private boolean serverFound = false;
    /**
     * True until the first HINIT_STATUS after a disconnect starts the wave; DISCONNECTED sets it
     * back to true.
     */
    private boolean firstTouchStatus = true;
    private int viewHeight = 0;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Messenger to the tools service. The first message hands over this activity and a
            // reply Messenger wrapping the handler, so the service's messages arrive in
            // handleMessage.
            serviceMessenger = new Messenger(service);
            final Message msg = Message.obtain(null, 6201);
            msg.obj = GameHouseBegin.this;
            msg.replyTo = new Messenger(handler);
            try {
                serviceMessenger.send(msg);
            } catch (final RemoteException e) {
                TgLogger.verbose(TAG);
            }
        }
    };

}
