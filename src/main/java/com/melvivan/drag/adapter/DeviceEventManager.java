/*
 * Turns raw controller callbacks into game actions and sends them to registered GameActionListener
 * objects. getInstance re-registers the singleton's ControllerListener and TouchPadListener with
 * ControllerService whenever the service holds other listeners. Each callback stores the reporting
 * device's type in devType. When that type's classification differs from latestDevType, listeners
 * are told through onDevClassifChanged, and devChanging then blocks further reports until
 * SettingBarController.onDevTypeChanged stores the new type and clears the flag. Touch, wheel and
 * stick input become a press sent now and a release posted 500 ms later, while key events carry
 * select/start, combo and pending-key state from one call to the next.
 */
package com.melvivan.drag.adapter;

import android.os.Handler;

import com.melvivan.drag.overlay.DragDocHelper;
import com.melvivan.util.TgLogger;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.TouchPadListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventManager {
    private static final String logTag = DeviceEventManager.class.getSimpleName();

    private static DeviceEventManager instance;
    /**
     * Last device type acknowledged by the setting bar. It starts at 0, which is in neither
     * classification pair, so isDevClassifChanged reports no change until
     * SettingBarController.onDevTypeChanged sets it.
     */
    int latestDevType;

    /**
     * Type of the device behind the latest event. Every callback refreshes it and falls back to 2
     * when the lookup throws.
     */
    public int devType = 2;
    /**
     * Each flag records whether a key from its group is down. When both are down, the next
     * non-unite key fires onComboStart and clears both flags.
     */
    private boolean selectHeld;
    private boolean startHeld;
    /**
     * Unite key currently held, or -1. While it is set, other keys are sent as combos with it.
     */
    private int pressedKey = -1;
    /**
     * Second key of the active combo, or -1. It is reported again as a combo release when the
     * unite key goes up.
     */
    private int modifiedKey = -1;
    /**
     * Last plain key pressed while no unite key was held, or -1. A later unite-key press releases
     * it first, so it does not stay down under the combo.
     */
    private int pendingKey = -1;
    private int idleTicks = 10;
    /**
     * Set once a classification change has been announced. While it is true, isDevClassifChanged
     * answers false, so later events do not repeat the notice.
     */
    boolean devChanging = false;


    /**
     * Copy-on-write list, so callbacks can iterate while listeners are added or removed; each loop
     * works on a snapshot.
     */
    private CopyOnWriteArrayList<GameActionListener> listeners;
    private DeviceEventManager() {
        this.listeners = new CopyOnWriteArrayList<>();
    }


    /**
     * Creates the manager on first use, checking twice around the class lock. On every call it
     * also rebinds ControllerService's controller and touch-pad listeners to this manager's own if
     * they differ, so calling it reclaims both listener slots.
     */
    public static DeviceEventManager getInstance() {
        if (instance == null) {
            synchronized (DeviceEventManager.class) {
                if (instance == null) {
                    instance = new DeviceEventManager();
                }
            }
        }

        DeviceEventManager dem = instance;
        if (ControllerService.getControllerService().getListener() != dem.controllerListener) {
            ControllerService.getControllerService().setListener(dem.controllerListener);
        }

        if (ControllerService.getControllerService().getTouchPadListener() != dem.touchPadListener) {
            ControllerService.getControllerService().setTouchPadListener(dem.touchPadListener);
        }

        return instance;
    }

    /**
     * True for types 2 and 4, the pair that getDevClassif maps to "0".
     */
    public final boolean isHandleDevice() {
        return devType == 2 || devType == 4;
    }

    /**
     * Groups device types into classifications: 1 and 3 give "1", 2 and 4 give "0", and anything
     * else gives "99" after a debug log. For example, 4 gives "0" and 7 gives "99".
     * SettingBarController compares these strings to decide which items survive a device change.
     */
    public static String getDevClassif(int devType) {
        String classif;
        switch (devType) {
            case 1:
            case 3:
                classif = "1";
                break;
            case 2:
            case 4:
                classif = "0";
                break;
            default:
                classif = "99";
                TgLogger.debugFormat(logTag, "getDevClassifByType > unkown type:%d; set as: %s.", devType, classif);
        }

        return classif;
    }

    /**
     * Ignores a listener that is already present, and returns this manager so calls can be
     * chained.
     */
    public final DeviceEventManager addListener(GameActionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }
    public final boolean removeListener(GameActionListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Reports a change only across classifications. With devType 1 and latestDevType 4 it returns
     * true, while 2 after 4 returns false because both are in the same pair. A devType outside 1
     * to 4 returns false, as does any call while devChanging is set.
     */
    private boolean isDevClassifChanged() {
        boolean isChanged;

        if (devChanging) {
            TgLogger.debugFormat(logTag, "isDevClassifChanged > is applying dev change, dimiss this request.");
            return false;
        }

        switch (devType) {
            case 1:
            case 3:
                isChanged = (latestDevType == 2 || latestDevType == 4);break;
            case 2:
            case 4:
                isChanged = (latestDevType == 1 || latestDevType == 3);break;
            default:
                isChanged = false;
        }

        TgLogger.warnFormat(logTag, "isDevClassifChanged > cur:%d; lat:%d; changed:%s.", devType, latestDevType, isChanged);
        return isChanged;
    }



    /**
     * Both touch callbacks send key 10004, the code createItem builds a DragViewTouch for, as a
     * press and then a release 500 ms later. onActionChange does nothing.
     */
    private TouchPadListener touchPadListener = new TouchPadListener() {
        @Override
        public void onRelativeTouch(int controllerId, int touchX, int touchY, int action, int source) {
            try {
                // Any exception from the lookup or from the returned device falls back to type 2.
                devType = ControllerService.getControllerService().getDeviceById(controllerId).getDeviceType();
            } catch (Exception e) {
                devType = 2;
            }

            if (listeners != null && listeners.size() > 0) {
                for (final GameActionListener listener : listeners) {

                    // The check runs for each listener, but the first listener that sees a change
                    // sets devChanging. The rest then get false, so only that listener is
                    // notified.
                    try {
                        if (isDevClassifChanged()) {
                            devChanging = true;
                            listener.onDevClassifChanged();
                        }
                    } catch (Exception e) {
                        com.blankj.utilcode.util.a_2.c(logTag, e);
                    }
                }
            }

            if (listeners != null && listeners.size() > 0) {
                for (final GameActionListener listener : listeners) {
                    try {
                        listener.onKeyAction(10004, 1, devType);
                    } catch(Exception e) {
                        com.blankj.utilcode.util.a_2.c(logTag, e);
                    }

                    // Handler() binds to the calling thread's Looper, so these callbacks must
                    // arrive on a thread that has one. The release reads devType when it runs, so
                    // it reports the type current at that moment, not the type at the press.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onKeyAction(10004, 0, devType);
                            } catch(Exception e) {
                                com.blankj.utilcode.util.a_2.c(logTag, e);
                            }
                        }
                    }, 500);
                }
            }
        }

        // Same flow as onRelativeTouch: refresh devType, announce a classification change, then
        // press 10004 and release it later. Coordinates, pressure and area are not used.
        @Override
        public void onAbsTouch(int controllerId, float absX, float absY, int pressure, int area, int action) {
            try {
                devType = ControllerService.getControllerService().getDeviceById(controllerId).getDeviceType();
            } catch (Exception e) {
                devType = 2;
            }
            if (listeners != null && listeners.size() > 0) {
                for (final GameActionListener listener : listeners) {
                    try {
                        if (isDevClassifChanged()) {
                            devChanging = true;
                            listener.onDevClassifChanged();
                        }
                    } catch (Exception e) {
                        com.blankj.utilcode.util.a_2.c(logTag, e);
                    }
                }
            }

            if (listeners != null && listeners.size() > 0) {
                for (final GameActionListener listener : listeners) {
                    try {
                        listener.onKeyAction(10004, 1, devType);
                    } catch(Exception e) {
                        com.blankj.utilcode.util.a_2.c(logTag, e);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onKeyAction(10004, 0, devType);
                            } catch(Exception e) {
                                com.blankj.utilcode.util.a_2.c(logTag, e);
                            }
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void onActionChange(int controllerId, int oldAction, int newAction, int eventType) {

        }

    };

    /**
     * Only onKey, onMotion and the two onMouse variants act; the connection, error, battery and
     * DPI callbacks are empty.
     */
    private ControllerListener controllerListener = new ControllerListener() {
        @Override
        public void onConnecting(int i, String s, String s1, int i1) {
        }

        @Override
        public void onConnected(int i, String s, String s1, MelvivanDevice melvivanDevice) {

        }

        @Override
        public void onDisconnecting(int i, String s, String s1) {
        }

        @Override
        public void onDisconnected(int i, String s, String s1) {
        }

        @Override
        public void onError(int i, String s, String s1, int i1, String s2) {

        }

        @Override
        public void batteryInfo(int i, int i1) {

        }

        @Override
        public void onDpiChange(int i, int i1, int i2) {
        }

        // Handles a key in this order: reserved negative codes are dropped, the select/start flags
        // are updated, then a unite key, a select+start pair, stick-area keys, combo keys and
        // plain keys are handled in turn. Trace: unite key U down sets pressedKey; A down sets
        // modifiedKey and sends combo (U, A, 1); U up clears pressedKey and sends combo (U, A, 0).
        @Override
        public void onKey(int controllerId, int keyState, int keyCode, int flags, int source) {

            TgLogger.errorFormat(logTag, "controllerId:%d; keycode:%d; action:%d; flags:%d; source:%d.", controllerId, keyCode, keyState, flags, source);
            // These codes end the event before devType is refreshed or any state changes.
            if (keyCode == -999 || keyCode == -1 || keyCode == -2 || keyCode == -3 || keyCode == -4) {
                return;
            }

            try {
                devType = ControllerService.getControllerService().getDeviceById(controllerId).getDeviceType();
            } catch (Exception e) {
                devType = 2;
            }

            // A press sets the flag and any other state clears it; keyState 1 is treated as down
            // throughout.
            if (keyCode == 15 || keyCode ==  66 || keyCode == 8 || keyCode == 27) {
                selectHeld = keyState == 1;
            }
            if (keyCode == 14 || keyCode == 67 || keyCode == 25) {
                startHeld = keyState == 1;
            }

            // Unite keys themselves never reach listeners through onKeyAction, and no
            // classification check runs for them; they only open and close combos.
            if (DragDocHelper.isUniteKey(keyCode)) {
                if (keyState == 1) {
                    // Trace: A down with no unite key held sends an A press and sets pendingKey. U
                    // down then sends an A release to every listener before U becomes pressedKey.
                    if (pendingKey != -1) {
                        for (GameActionListener listener : listeners) {
                            listener.onKeyAction(pendingKey, 0, devType);
                        }
                        pendingKey = -1;
                    }
                    pressedKey = keyCode;
                } else {
                    pressedKey = -1;
                    if (modifiedKey != -1) {
                        for (GameActionListener listener : listeners) {
                            listener.onKeyComboAction(keyCode, modifiedKey, keyState, devType);
                        }
                    }
                }

            } else if (startHeld && selectHeld) {
                // Both flags are cleared inside the loop, yet every listener still gets
                // onComboStart. The key that completed the pair is not sent on its own.
                if (listeners != null && listeners.size() > 0) {
                    TgLogger.warnFormat(logTag, "onKey, (%d, %d.) sel + start", keyCode, keyState);
                    for (GameActionListener listener : listeners) {
                        try {
                            startHeld = false;
                            selectHeld = false;
                            listener.onComboStart();
                        } catch (Exception e) {
                            com.blankj.utilcode.util.a_2.c(logTag, e);
                        }
                    }
                }

            } else if (listeners != null && listeners.size() > 0) {
                for (GameActionListener listener : listeners) {
                    try {
                        if (isDevClassifChanged()) {
                            devChanging = true;
                            listener.onDevClassifChanged();
                        }
                        // Keys 16 to 19 collapse into area 10001 and keys 20 to 23 into area
                        // 10002, keeping the key's state; for example, 21 down sends (10002, 1).
                        if (keyCode == 17 || keyCode == 18 || keyCode == 19 || keyCode == 16) {
                            listener.onSpecialKeyAction(10001, keyState, devType);
                        } else if (keyCode == 21 || keyCode == 22 || keyCode == 23 || keyCode == 20) {
                            listener.onSpecialKeyAction(10002, keyState, devType);
                        } else {
                            // With a unite key held, the key pairs with it and is remembered in
                            // modifiedKey. Otherwise it is a plain key, tracked in pendingKey
                            // until released.
                            if (pressedKey != -1) {
                                if (keyState == 1) {
                                    modifiedKey = keyCode;
                                } else {
                                    modifiedKey = -1;
                                }
                                listener.onKeyComboAction(pressedKey, keyCode, keyState, devType);
                            } else {
                                if (keyState == 1) {
                                    pendingKey = keyCode;
                                } else {
                                    pendingKey = -1;
                                }
                                listener.onKeyAction(keyCode, keyState, devType);
                            }
                        }
                    } catch (Exception e) {
                        com.blankj.utilcode.util.a_2.c(logTag, e);
                    }

                }
            }
        }

        // Any non-zero value on indices 0 or 1 sends area 10001, and on indices 2 or 3 sends area
        // 10002, each as a press plus a release 500 ms later. An all-zero reading sends nothing.
        // The classification check runs before the length check, so even a malformed array can
        // announce a change. This loop has no try block around the immediate calls.
        @Override
        public void onMotion(int controllerId, float[] axisValue, int[] axisIntValue, int flags, int source) {
            TgLogger.errorFormat(logTag, "onMotion > axisValue:%s; axisIntValue:%s.", axisValue, axisIntValue);

            try {
                devType = ControllerService.getControllerService().getDeviceById(controllerId).getDeviceType();
            } catch (Exception e) {
                devType = 2;
            }

            if (listeners != null && listeners.size() > 0) {
                for (final GameActionListener listener : listeners) {
                    if (isDevClassifChanged()) {
                        devChanging = true;
                        listener.onDevClassifChanged();
                    }

                    // Only a four-value array is read; null or any other length skips this
                    // listener.
                    if (axisValue == null || axisValue.length != 4) {
                        continue;
                    }
                    if (axisValue[0] != 0 || axisValue[1] != 0) { //X1 or Y1
                        listener.onSpecialKeyAction(10001, 1, devType);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onSpecialKeyAction(10001, 0, devType);
                                } catch (Exception e) {
                                    com.blankj.utilcode.util.a_2.c(logTag, e);
                                }
                            }
                        }, 500);
                    }

                    if (axisValue[2] != 0 || axisValue[3] != 0) { //X2 or Y2
                        listener.onSpecialKeyAction(10002, 1, devType);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onSpecialKeyAction(10002, 0, devType);
                                } catch (Exception e) {
                                    com.blankj.utilcode.util.a_2.c(logTag, e);
                                }
                            }
                        }, 500);
                    }
                }
            }
        }

        // dx and dy both zero send nothing, not even a classification check. Any movement resets
        // idleTicks to 10 and reaches listeners through onMouseMoved.
        @Override
        public void onMouse(int controllerId, int dx, int dy, int source) {
            TgLogger.errorFormat(logTag, "onMouse > x:%s; y:%d.", dx, dy);

            try {
                devType = ControllerService.getControllerService().getDeviceById(controllerId).getDeviceType();
            } catch (Exception e) {
                devType = 2;
            }

            if (dx != 0 || dy != 0) {
                idleTicks = 10;
                if (listeners != null && listeners.size() > 0) {
                    for (GameActionListener listener : listeners) {
                        try {
                            if (isDevClassifChanged()) {
                                devChanging = true;
                                listener.onDevClassifChanged();
                            }
                            listener.onMouseMoved(devType);
                        } catch (Exception e) {
                            com.blankj.utilcode.util.a_2.c(logTag, e);
                        }
                    }
                }
            }
        }

        // A positive z sends code 10008, and zero or negative sends 10007, each as a press and a
        // release 500 ms later. keyCode is final, so the delayed release repeats the same code.
        @Override
        public void onMouse(int controllerId, int z, int source) {
            TgLogger.errorFormat(logTag, "onMouse > z:%d.", z);
            try {
                devType = ControllerService.getControllerService().getDeviceById(controllerId).getDeviceType();
            } catch (Exception e) {
                devType = 2;
            }
            if (listeners != null && listeners.size() > 0) {
                for (final GameActionListener listener : listeners) {
                    final int keyCode = z > 0 ? 10008 : 10007;
                    try {
                        if (isDevClassifChanged()) {
                            devChanging = true;
                            listener.onDevClassifChanged();
                        }
                        listener.onKeyAction(keyCode, 1, devType);
                    } catch(Exception e) {
                        com.blankj.utilcode.util.a_2.c(logTag, e);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onKeyAction(keyCode, 0, devType);
                            } catch(Exception e) {
                                com.blankj.utilcode.util.a_2.c(logTag, e);
                            }
                        }
                    }, 500);
                }
            }
        }
    };

    /**
     * Callbacks the manager sends out. keyState is passed on as received, with 1 treated as down,
     * and the delayed releases send 0. keyArea is 10001 or 10002, and key1 in onKeyComboAction is
     * always the unite key.
     */
    public interface GameActionListener {
        void onKeyAction(int keyCode, int keyState, int devType);
        void onKeyComboAction(int key1, int key2, int keyState, int devType);
        void onSpecialKeyAction(int keyArea, int keyState, int devType);
        void onComboStart();
        void onDevClassifChanged();
        void onMouseMoved(int devType);
    }
}
