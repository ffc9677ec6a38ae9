/*
 * Chooses a touch-mapping parameter set for a game package and screen size, passes it to
 * TouchService in an Intent, and starts that service; for load type 0 it also launches the game.
 * One shared instance runs each load on a new thread, locked on itself, so init, havelastData,
 * checkMouse and the service start work on one set of fields at a time. The order of choice is the
 * last-used user set, then the first user set, then a preset for the screen size (mouse presets
 * first when a mouse is connected), and finally empty params with a toast.
 */
package com.melvivan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.melvivan.gamehouse.GameHouseBegin;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.service.TouchService;
import com.melvivan.touch.ui.utils.HJTouchFileUtil;
import com.solrira.bluetooth_ble.utils.BluetoothLeUtils;
import com.solrira.controller.ControllerService;

import java.util.List;

public class TouchDataLoader {

    public static final String TAG = TouchDataLoader.class.getSimpleName();

    /**
     * Created once; the context and handler from the first getInstance call stay in use for every
     * later load.
     */
    private static TouchDataLoader mTouchDataLoader;
    /**
     * Written by havelastData: true when the last-used title names a user set, false when only
     * screen presets exist. init resets it to true.
     */
    private boolean lastisdefine = true;
    private int screenWidth, screenHeight;
    private Handler mHandler;
    private Context mContext;
    private String mPkgName;
    private Intent mIntent;
    /**
     * Rebuilt on each load. checkMouse and haveDefine put extras into it, so it must exist before
     * they run.
     */
    private Intent sgintent;

    private TouchDataLoader(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public static synchronized TouchDataLoader getInstance(Context context, Handler handler) {
        Log.e(TAG, "TouchDataLoader V1.0");
        if (mTouchDataLoader == null) {
            mTouchDataLoader = new TouchDataLoader(context, handler);
        }
        return mTouchDataLoader;
    }

    /**
     * Returns at once while the work runs on a background thread; the handler carries the toast
     * and the cursor reset.
     */
    public void load(String pkgName, int w, int h, int type) {
        xiaoYstart(pkgName, w, h, type);
    }

    /**
     * Must run before havelastData and checkMouse, which look presets up by screenWidth and
     * screenHeight.
     */
    private void init(String pkgName, int w, int h) {
        mPkgName = pkgName;
        this.screenWidth = w;
        this.screenHeight = h;
        sgintent = null;
        lastisdefine = true;
    }

    private void xiaoYstart(final String pkg, final int w, final int h, final int type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Locking the instance makes overlapping loads run one after another, so one
                // load's init cannot reset fields that another load is still using.
                synchronized (TouchDataLoader.this) {
                    init(pkg, w, h);
                    ControllerService.getControllerService().getControllerCount();
                    BluetoothLeUtils.getConnectedHid(mContext, 6000);
                    sgintent = new Intent(mContext, TouchService.class);
                    sgintent.putExtra("gamepck", pkg);
                    if (havelastData(pkg)) {
                        if (lastisdefine) {
                            List<ParamsFileBean> list = HJTouchFileUtil
                                    .loadParams(pkg, true);
                            String last = HJTouchFileUtil.getLast(pkg);
                            // The loop does not stop at a match, so if several user sets share the
                            // last title, the extras of the final one remain.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).title.equals(last)) {
                                    lastisdefine = true;
                                    sgintent.putExtra("params", list.get(i).params);
                                    sgintent.putExtra("title", list.get(i).title);
                                    sgintent.putExtra("define", true);
                                    sgintent.putExtra("enable", true);
                                }
                            }
                        } else {
                            checkMouse(pkg);
                        }
                    } else {
                        // havedata starts false, so the first user set is taken whenever any user
                        // set exists.
                        boolean havedata = false;
                        if (!havedata) {
                            List<ParamsFileBean> list = HJTouchFileUtil
                                    .loadParams(pkg, true);
                            if (list.size() > 0) {
                                havedata = true;
                                sgintent.putExtra("params", list.get(0).params);
                                sgintent.putExtra("title", list.get(0).title);
                                sgintent.putExtra("define", true);
                                sgintent.putExtra("enable", true);
                            }
                        }
                        if (!havedata) {
                            // Presets are looked up under both w*h and h*w, so files for 1920*1080
                            // and for 1080*1920 both match.
                            List<ParamsFileBean> list = HJTouchFileUtil
                                    .loadPreParams(pkg, w + "*" + h);
                            list.addAll(HJTouchFileUtil
                                    .loadPreParams(pkg, h + "*" + w));
                            if (list.size() > 0) {
                                checkMouse(pkg);
                            } else {
                                // With no user set and no preset, the service still starts, with
                                // define false and empty params and title, and a toast is posted
                                // to the handler's thread.
                                sgintent.putExtra("define", false);
                                sgintent.putExtra("params", "");
                                sgintent.putExtra("title", "");
                                sgintent.putExtra("enable", true);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,
                                                mContext.getString(com.melvivan.R.string.toast_not_found_touch_data),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                    // The cursor reset runs on the handler's thread, while startService and the
                    // game launch continue on this background thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ControllerService.getControllerService().cursor().resetCursor();
                        }
                    });
                    mContext.startService(sgintent);
                    // Any type other than 0 starts the service without launching the game.
                    if (type == 0) {
                    GameHouseBegin.runApkGame(mContext, pkg, mHandler);
                    }
                }
            }
        }).start();

    }

    /**
     * Picks a preset for the current screen in both orientations. With a mouse connected, it takes
     * the first preset whose params mention mouse, else the first preset, else empty params.
     * Without a mouse, it takes the first preset that does not mention mouse; if there is none, it
     * adds no params extra.
     */
    private void checkMouse(String pkg) {
        List<ParamsFileBean> list = HJTouchFileUtil.loadPreParams
                (pkg, screenWidth + "*" + screenHeight);
        list.addAll(HJTouchFileUtil.loadPreParams
                (pkg, screenHeight + "*" + screenWidth));
        boolean havedata = false;
        if (haveMouse()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).params.contains("mouse")) {
                    havedata = true;
                    sgintent.putExtra("params", list.get(i).params);
                    sgintent.putExtra("title", list.get(i).title);
                    sgintent.putExtra("define", false);
                    sgintent.putExtra("enable", true);
                    // 存在鼠标类型的触屏数据
                    break;
                }
            }
            if (!havedata) {
                if (list.size() > 0) {
                    sgintent.putExtra("params", list.get(0).params);
                    sgintent.putExtra("title", list.get(0).title);
                    sgintent.putExtra("define", false);
                    sgintent.putExtra("enable", true);
                    // 存在触摸类型的触屏数据
                } else {
                    sgintent.putExtra("define", false);
                    sgintent.putExtra("params", "");
                    sgintent.putExtra("title", "");
                    sgintent.putExtra("enable", true);
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).params.contains("mouse")) {
                    sgintent.putExtra("params", list.get(i).params);
                    sgintent.putExtra("title", list.get(i).title);
                    sgintent.putExtra("define", false);
                    sgintent.putExtra("enable", true);
                    break;
                }
            }
        }

    }

    /**
     * Returns false when no last-used title is recorded. A title matching a user set sets
     * lastisdefine to true; otherwise any screen preset sets it to false. The second loop returns
     * on its first pass, so it only tests that the preset list is not empty.
     */
    private boolean havelastData(final String pkg) {
        String last = HJTouchFileUtil.getLast(pkg);
        if (last != null) {
            List<ParamsFileBean> list;
            boolean havedata = false;

            list = HJTouchFileUtil.loadParams(pkg, true);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).title.equals(last)) {
                    havedata = true;
                    lastisdefine = true;
                    return true;
                }
            }
            if (!havedata) {
                list = HJTouchFileUtil
                        .loadPreParams(pkg, screenWidth + "*" + screenHeight);
                list.addAll(HJTouchFileUtil.loadPreParams(pkg, screenHeight + "*"
                        + screenWidth));
                for (int i = 0; i < list.size(); i++) {
                    lastisdefine = false;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Copies the first user set's params and title into sgintent and reports whether any user set
     * exists. It also puts a boolean extra under the key false.
     */
    private boolean haveDefine(String pkg) {
        List<ParamsFileBean> list = HJTouchFileUtil.loadParams(pkg, true);
        if (list.size() > 0) {
            sgintent.putExtra("false", true);
            sgintent.putExtra("params", list.get(0).params);
            sgintent.putExtra("title", list.get(0).title);
            return true;
        }
        return false;
    }

    /**
     * True when ControllerService reports at least one connected mouse.
     */
    private boolean haveMouse() {
        int mousecount = ControllerService.getControllerService().getMouseCount();
        return mousecount > 0;
    }


}
