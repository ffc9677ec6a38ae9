package com.melvivan.touch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.melvivan.drag.FloatViewManager;
import com.solrira.i.MelvivanDevice;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.touch.Touch;
import com.melvivan.touch.touch.controller.TouchProfile;
import com.melvivan.touch.touch.controller.spfunc.SPFuncHelper;
import com.melvivan.util.Logger;
import com.solrira.constants.KeyCode;
import com.solrira.controller.ControllerService;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.TouchPadListener;

/**
 * The mapping engine. Each start takes the extras every sender uses: "params" (a ParamsBean as
 * JSON, "" for none), "gamepck", "title", "define" (the user's own layout or a preset) and "enable"
 * (mapping on or off); it parses the layout into a TouchProfile bound to Touch and takes the
 * ControllerService listener back, so that the pad's keys, sticks, mouse and wheel become touches.
 * Function keys 1 and 2 go to the special-function listener (screenshot, recording).
 */
public class TouchService extends Service {
    public static final String TAG = TouchService.class.getSimpleName();

    private final Operator operator = new Operator();
    private TouchProfile profile;
    private boolean enable = true;
    private String gamePackage;
    private String title;
    private boolean define;

    public class Operator extends Binder {
        /**
         * Opens the key-map editor over the game.
         */
        public void openKeyMapSettingUI() {
            FloatViewManager manager = FloatViewManager.getInstance();
            if (!manager.isInit()) {
                manager.init(getApplicationContext());
            }
            manager.showDragViewContainerInActivity(gamePackage);
        }
    }

    private final ControllerListener listener = new ControllerListener() {
        @Override
        public void onMouse(int controllerId, int distance, int rate) {
            if (enable && profile != null) {
                profile.onWheel(distance);
            }
        }

        @Override
        public void onMouse(int controllerId, int dx, int dy, int btn) {
            if (enable && profile != null) {
                profile.onMouse(dx, dy);
            }
        }

        @Override
        public void onKey(int controllerId, int action, int code, int index, int flag) {
            if ((code == KeyCode.HJFUNCBTN_1 || code == KeyCode.HJFUNCBTN_2) && action == KeyCode.ACTION_DOWN
                    && SPFuncHelper.getHelper().getmListener() != null) {
                SPFuncHelper.getHelper().getmListener().onSPFuncDown(-code);
                return;
            }
            if (enable && profile != null) {
                profile.onKey(action, code);
            }
        }

        @Override
        public void onMotion(int controllerId, float[] axis, int[] values, int word, int source) {
            if (enable && profile != null) {
                profile.onMotion(axis);
            }
        }

        @Override
        public void batteryInfo(int controllerId, int percent) {
        }

        @Override
        public void onConnected(int controllerId, String name, String address, MelvivanDevice melvivanDevice) {
        }

        @Override
        public void onConnecting(int controllerId, String name, String address, int state) {
        }

        @Override
        public void onDisconnected(int controllerId, String name, String address) {
            if (profile != null) {
                profile.release();
            }
        }

        @Override
        public void onDisconnecting(int controllerId, String name, String address) {
        }

        @Override
        public void onError(int controllerId, String name, String address, int errorCode, String msg) {
        }

        @Override
        public void onDpiChange(int controllerId, int step, int dpi) {
        }
    };

    private final TouchPadListener padListener = new TouchPadListener() {
        @Override
        public void onAbsTouch(int id, float x, float y, int power, int color, int slot) {
            if (enable && profile != null && profile.pad != null) {
                profile.pad.onAbsTouch(x, y);
            }
        }

        @Override
        public void onRelativeTouch(int id, int dx, int dy, int finger, int slot) {
        }

        @Override
        public void onActionChange(int id, int action, int changX, int changY) {
            if (profile != null && profile.pad != null) {
                profile.pad.onActive(action == 1);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ControllerService.getControllerService().setListener(listener);
        ControllerService.getControllerService().setTouchPadListener(padListener);
        if (intent != null) {
            enable = intent.getBooleanExtra("enable", enable);
            if (intent.hasExtra("params")) {
                gamePackage = intent.getStringExtra("gamepck");
                title = intent.getStringExtra("title");
                define = intent.getBooleanExtra("define", false);
                apply(intent.getStringExtra("params"));
            }
            if (!enable && profile != null) {
                profile.release();
            }
        }
        return START_STICKY;
    }

    private void apply(String params) {
        if (profile != null) {
            profile.release();
            profile = null;
        }
        if (params == null || params.length() == 0) {
            return;
        }
        try {
            ParamsBean bean = new Gson().fromJson(params, ParamsBean.class);
            if (bean != null) {
                profile = bean.parse(Touch.getInstance());
            }
        } catch (Exception e) {
            Logger.e(TAG, "bad params of " + gamePackage + " / " + title + ": " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return operator;
    }

    @Override
    public void onDestroy() {
        if (profile != null) {
            profile.release();
            profile = null;
        }
        ControllerService service = ControllerService.getControllerService();
        if (service.getListener() == listener) {
            service.setListener(null);
        }
        if (service.getTouchPadListener() == padListener) {
            service.setTouchPadListener(null);
        }
        super.onDestroy();
    }
}
