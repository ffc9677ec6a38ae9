/*
 * Loads, classifies, saves and launches touch-mapping configurations for one app package. The
 * constructor fixes a resolution string. loadAsync then fills preParamFiles, paramFiles,
 * currentFile and currentParams on a worker thread and reports to listener through handler.
 * buildParamsBean turns the editor's views into a ParamsBean, reading currentFile's device.
 * saveParams titles and classifies that bean, then hands it to saveAll, which rewrites the whole
 * personal list on another thread while the saving flag is set. startTouchService sends a bean as
 * JSON to TouchService.
 */
package com.melvivan.drag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.a_2;
import com.melvivan.drag.adapter.DeviceEventManager;
import com.melvivan.drag.views.DragViewKey;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.entity.MouseBean;
import com.melvivan.touch.entity.MouseWheelBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.entity.PointBean;
import com.melvivan.touch.service.TouchService;
import com.melvivan.touch.ui.utils.HJTouchFileUtil;
import com.melvivan.util.TouchIntent;
import com.melvivan.util.TgLogger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParamsManager {
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this manager. That thread must have a Looper, or construction throws.
     */
    private Handler handler = new Handler();
    public String pkgName;
    /**
     * Preset configurations matched to the current resolution. loadAsync searches them before the
     * personal list.
     */
    public List<ParamsFileBean> preParamFiles;
    /**
     * Personal configurations that saveAll edits and writes back in full. A copy-on-write list
     * lets saveAll remove entries while iterating.
     */
    public CopyOnWriteArrayList<ParamsFileBean> paramFiles;
    public ParamsFileBean currentFile;
    public ParamsBean currentParams;
    private static final String TAG = ParamsManager.class.getSimpleName();
    /**
     * Receives onDataLoaded on the handler's thread after each loadAsync finishes. It may be null,
     * in which case the result is simply not reported.
     */
    DataLoadListener listener;
    /**
     * Set by saveAll when it starts a write and cleared by the writer thread when the write ends;
     * while it is set, saveAll refuses new saves.
     */
    public AtomicBoolean saving = new AtomicBoolean(false);
    /**
     * Screen size as "long*short" in pixels. It is passed to the preset loader and stamped on
     * every saved file.
     */
    private String resolution;


    public interface DataLoadListener {
        void onDataLoaded(ParamsManager manager);
    }

    public ParamsManager() {
        // Starts from DisplayMetrics, which can exclude system decorations, then tries reflection
        // for the full panel size. If reflection fails, the metrics values stay.
        WindowManager wm = (WindowManager) com.blankj.utilcode.util.e.a().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // On API 14 to 16 only the width is replaced, by getRawWidth; the height keeps the metrics
        // value.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                Method method = Display.class.getMethod("getRawWidth");
                width = (Integer) method.invoke(display);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Method realSizeMethod = Display.class.getMethod("getRealSize", Point.class);
                Point mPoint = new Point();
                realSizeMethod.invoke(display, mPoint);

                width = mPoint.x;
                height = mPoint.y;
            } catch (Exception ignored) {
            }

        }

        // Orders the longer side first, so the string does not depend on orientation. For example,
        // a 1080x2400 portrait screen gives "2400*1080", the same as landscape.
        if (height > width) {
            resolution = height + "*" + width;
        } else {
            resolution = width + "*" + height;
        }

        a_2.b(TAG, resolution);
    }

    /**
     * The whole bean travels as one Gson JSON string under the "params" extra. A null title is
     * sent as an empty string, and "enable" is always true.
     */
    public static void startTouchService(Context context, ParamsBean bean, String title, String pkg) {
        TgLogger.infoFormat(TAG, "execute > package:%s.", pkg);

        final Intent service = new TouchIntent(context, TouchService.class);
        service.putExtra("params", new com.google.gson.Gson().toJson(bean));
        service.putExtra("gamepck", pkg);
        service.putExtra("title", (title == null) ? "" : title);
        service.putExtra("enable", true);

        context.startService(service);
    }

    // 在后台线程加载配置，完成后在主线程回调监听器
    public final synchronized void loadAsync(final String pkg, final String title) {
        // pkgName is set before the thread starts, so saveAll writes under this package even if
        // loading has not finished.
        this.pkgName = pkg;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                ParamsManager.this.preParamFiles = HJTouchFileUtil.loadPreParams(pkg, resolution);

                // The personal list is rebuilt from storage on every load, and any selection is
                // cleared before the title search.
                ParamsManager.this.paramFiles = new CopyOnWriteArrayList<>(HJTouchFileUtil.loadParams(pkg, true));
                ParamsManager.this.currentFile = null;

                // 传入的title为空时，恢复上次编辑的数据
                String lastTitle = (title != null && !TextUtils.isEmpty(title)) ? title : HJTouchFileUtil.getLast(pkg);
                // The preset list is searched first, so a preset and a personal file with the same
                // title resolve to the preset. Only the first title match in each list counts.
                if (lastTitle != null) {
                    for (ParamsFileBean fileBean : ParamsManager.this.preParamFiles) {
                        if (fileBean.title.equals(lastTitle)) {
                            ParamsManager.this.currentFile = fileBean;
                            break;
                        }
                    }
                    if (ParamsManager.this.currentFile == null) {
                        for (ParamsFileBean paramsFileBean : ParamsManager.this.paramFiles) {
                            if (paramsFileBean.title.equals(lastTitle)) {
                                ParamsManager.this.currentFile = paramsFileBean;
                                break;
                            }
                        }
                    }
                }

                // 如果上一次编辑的为空，并且传入的title也为空，则找预制的第一个，如果预制的也为空，则找个人保存的第一个，如果都为null，创建一个空的配置
                if (ParamsManager.this.currentFile == null && TextUtils.isEmpty(title)) {
                    if (ParamsManager.this.preParamFiles.size() > 0) {
                        ParamsManager.this.currentFile = ParamsManager.this.preParamFiles.get(0);
                    } else if (ParamsManager.this.paramFiles.size() > 0) {
                        ParamsManager.this.currentFile = ParamsManager.this.paramFiles.get(0);
                    } else {

                        ParamsManager.this.currentFile = new ParamsFileBean();
                    }
                }

                TgLogger.infoFormat(TAG, "beginDataLoad > pkg:%s; title:%s; current file bean:%s.", ParamsManager.this.pkgName, lastTitle,
                        ParamsManager.this.currentFile == null ? "Not found" : ParamsManager.this.currentFile.title);
                // currentParams is assigned only on a successful parse. Otherwise the listener
                // sees whatever value it held before this load.
                if (ParamsManager.this.currentFile != null && ParamsManager.this.currentFile.params != null) {
                    try {
                        ParamsManager.this.currentParams = new com.google.gson.Gson().fromJson(ParamsManager.this.currentFile.params, ParamsBean.class);
                    } catch (Exception e) {
                        a_2.c(TAG, e);
                    }
                }

                // Posting delivers the callback on the handler's thread after every field above
                // has been set.
                ParamsManager.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (ParamsManager.this.listener != null) {
                            ParamsManager.this.listener.onDataLoaded(ParamsManager.this);
                        }

                    }
                });
            }
        }).start();

    }

    // 保存当前编辑的数据，同时保存本次编辑的title和describe
    public final synchronized boolean saveParams(ParamsBean params, String title, String describe) {
        String classif;
        // When the keys, mouse-direction, mouse, motions, prodir, wheel and combKeys parts are all
        // empty, the only effect is a direction read whose result is unused.
        if ((params.getKeys() == null || params.getKeys().size() <= 0) &&
                params.getMousedir() == null &&
                params.getMouse() == null &&
                (params.getMotions() == null || params.getMotions().size() <= 0) &&
                params.getProdir() == null &&
                params.getWheel() == null &&
                params.getCombKeys() == null
                ) {
            params.getDirection();
        }

        // A missing, empty or literal "null" title becomes the current local time, such as
        // "2024-03-01 14:05:09" in yyyy-MM-dd HH:mm:ss form. Two saves in the same second
        // therefore share a title, and the second replaces the first.
        if (title == null || TextUtils.isEmpty(title) || title.equals("null")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            title = sdf.format(new Date(System.currentTimeMillis()));
            a_2.b(TAG, title);
        }

        if (!TextUtils.isEmpty(describe)) {
            params.setDescribe(describe);
        }

        String paramsFileText = new com.google.gson.Gson().toJson(params);
        ParamsFileBean paramsFileBean = new ParamsFileBean();
        paramsFileBean.params = paramsFileText;
        paramsFileBean.title = title;
        // Only classifications "1" and "0" are saved. "-99" means the inputs point to both
        // classes, and "99" or any other value means no rule decided.
        classif = ParamsManager.getDevClassification(params);
        if (classif.equals("-99")) {
            TgLogger.debugFormat(TAG, "saveAllDataUpdate > dev type error, do not save.");
            return false;
        } else if (classif.equals("1") || classif.equals("0")) {
            paramsFileBean.device = classif;
            paramsFileBean.resolution = resolution;
            // The result is saveAll's: true only means the background write was started.
            return saveAll(paramsFileBean, title);
        } else {
            TgLogger.debugFormat(TAG, "saveAllDataUpdate > unkown dev type, do not save.");
            return false;
        }
    }

    /**
     * Keeps the candidate unless the same params also match the opposite class, which turns it
     * into the conflict value "-99". Candidates other than "0" and "1" pass through unchanged.
     */
    private static String resolveClassif(ParamsBean params, String classif) {
        if (classif.equals("1") && belongsClassif(params, "0")) {
            return "-99";
        } else if (classif.equals("0") && belongsClassif(params, "1")) {
            return "-99";
        }
        return classif;
    }

    /**
     * Rules are tried in order, and the first that applies picks the candidate, which
     * resolveClassif then checks for conflict. Mouse input gives "1". Otherwise any motion gives
     * "0". Otherwise a direction of type 2 or 3 gives "1", and type 1 gives "0". Failing a
     * direction, the first key decides: 10005 gives "0", 10006 gives "1", and other keycodes use
     * DeviceEventManager on its devType. For example, a mouse plus one motion gives candidate "1",
     * but the motion also matches "0", so the result is "-99".
     */
    public static String getDevClassification(ParamsBean params) {
        String classif = "99";
        if (hasMouseInput(params)) {
            classif = resolveClassif(params, "1");
        } else {
            if (params.getMotions() != null && params.getMotions().size() > 0) {
                return resolveClassif(params, "0");
            }
            // When a direction exists, the keys are not consulted here, even if its type is
            // neither 1, 2 nor 3. That type leaves "99".
            if (params.getDirection() != null) {
                int directionType = params.getDirection().getType();
                TgLogger.infoFormat(TAG, "getDevClassification > direction key, type:%d.", directionType);
                if (directionType == 2 || directionType == 3) {
                    classif = resolveClassif(params, "1");
                } else if (directionType == 1) {
                    classif = resolveClassif(params, "0");
                }
            } else if (params.getKeys() != null && params.getKeys().size() > 0) {
                KeyBean bean = params.getKeys().get(0);
                TgLogger.infoFormat(TAG, "getDevClassification > common key, keyCode:%d.", bean.getKeycode());
                if (bean.getKeycode() == 10005) {
                    classif = resolveClassif(params, "0");
                } else if (bean.getKeycode() == 10006) {
                    classif = resolveClassif(params, "1");
                } else {
                    classif = resolveClassif(params, DeviceEventManager.getDevClassif(bean.getDevType()));
                }
            }
        }
        return classif;
    }

    /**
     * Returns true as soon as any one input points to the given class. The checks cover the mouse
     * or wheel ("1"), motions ("0"), direction type and the first key only; later keys never
     * count. The logs label "1" KB_MOUSE and "0" GAME_PAD.
     */
    private static boolean belongsClassif(ParamsBean params, String classif) {
        if (hasMouseInput(params)) {
            TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) KB_MOUSE detected by mouse.", classif);
            if (classif.equals("1")) {
                return true;
            }
        }

        if (params.getMotions() != null && params.getMotions().size() > 0) {
            TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) GAME_PAD detected by stick.", classif);
            if (classif.equals("0")) {
                return true;
            }
        }

        if (params.getDirection() != null) {
            int directionType = params.getDirection().getType();
            boolean matches = false;
            if (directionType == 2 || directionType == 3) {
                matches = classif.equals("1");
                TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) KB_MOUSE detected by direction.", classif);
            } else if (directionType == 1) {
                matches = classif.equals("0");
                TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) GAME_PAD detected by direction.", classif);
            }
            if (matches) {
                return true;
            }
        }

        if (params.getKeys() != null && params.getKeys().size() > 0) {
            KeyBean keyBean = params.getKeys().get(0);
            boolean matches = false;
            if (keyBean.getKeycode() == 10005) {
                matches = classif.equals("0");
                TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) GAME_PAD detected by common key[%d].", classif, keyBean.getKeycode());
            } else if (keyBean.getKeycode() == 10006) {
                matches = classif.equals("1");
                TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) KB_MOUSE detected by common key[%d].", classif, keyBean.getKeycode());
            } else {
                String dev = DeviceEventManager.getDevClassif(keyBean.getDevType());
                matches = classif.equals(dev);
                TgLogger.warnFormat(TAG, "belongClassif > (check classif:%s) %s detected by common key[%d] devtype.", classif, dev, keyBean.getKeycode());
            }
            if (matches) {
                return true;
            }
        }

        return false;
    }

    /**
     * A wheel counts only when it has at least one complete coordinate pair, as judged by
     * hasWheelBinding.
     */
    private static boolean hasMouseInput(ParamsBean params) {
        return params.getMouse() != null || (params.getWheel() != null && hasWheelBinding(params.getWheel()));
    }

    private synchronized boolean saveAll(final ParamsFileBean paramsFileBean, final String title) {
        // Rejects serialized params that are null, empty or the empty JSON object "{}", and a null
        // title.
        if (paramsFileBean.params == null || paramsFileBean.params.equals("") || paramsFileBean.params.equals("{}") || title == null) {
            return false;
        }
        // A write already in flight makes this save fail outright rather than queue.
        if (saving.get()) {
            TgLogger.debugFormat(TAG, "iterating in process, (%s)dismissed", title);
            return false;
        }

        // 在文件中存在文件名称一样的，就替换
        if (paramFiles != null && paramFiles.size() > 0) {
            // Only the first entry with this title is removed. Removing during the loop is allowed
            // because the copy-on-write iterator walks a snapshot.
            for (ParamsFileBean bean : paramFiles) {
                if (bean.title.equals(title)) {
                    if (!saving.get()) {
                        paramFiles.remove(bean);
                    }
                    break;
                }
            }
        } else if (paramFiles == null) {
            paramFiles = new CopyOnWriteArrayList<>();
        }

        if (!saving.get()) {
            // The new entry is appended, so a replaced configuration moves to the end of the list.
            paramFiles.add(paramsFileBean);
        }

        // The flag is set before the thread starts, so a second call arriving during the write is
        // refused at the check above.
        saving.set(true);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Writes the entire list, not only the new entry, and then records this title as
                // the last one used, which loadAsync later restores through getLast.
                boolean dataSaved = HJTouchFileUtil.writeParams2SD(pkgName, true, paramFiles);
                boolean isTitleSaved = HJTouchFileUtil.recLast(pkgName, title);
                TgLogger.infoFormat(TAG, "saveAll > game pkg(%s), data saved:%s; recent title(%s), saved:%s",
                        pkgName, dataSaved, title, isTitleSaved);
                // Cleared whether or not the writes succeeded. Their results are only logged.
                ParamsManager.this.saving.set(false);
            }
        }).start();
        return true;
    }

    // 根据界面上的按键View生成配置
    public final ParamsBean buildParamsBean(final Map<String, DragViewItem> allItem, final int type) {
        ParamsBean params = new ParamsBean();
        params.setPointType(type);


        params.setScreenWidth(com.blankj.utilcode.util.b.a());
        params.setScreenHeight(com.blankj.utilcode.util.b.b());

        ArrayList<KeyBean> keys = new ArrayList<>();
        ArrayList<MotionBean> motions = new ArrayList<>();
        MouseWheelBean wheel = new MouseWheelBean();

        KeyBean divideKeyBean = null;
        HashMap<Integer, KeyBean> doubleKeyBean = new HashMap<>();

        for (final DragViewItem am : allItem.values()) {
            // Each view's getKey value picks the branch below. Tagged composite views carry offset
            // codes that are reduced back to a plain key.
            int viewKeyCode = am.getKey();

            // A view with devType 0 inherits the loaded file's device: "1" becomes 1, "0" becomes
            // 2, and any other value or null becomes -99. The new value stays on the view. With no
            // currentFile, devType stays 0.
            if (am.getDevType() == 0 && currentFile != null) {
                if (currentFile.device != null) {
                    switch (currentFile.device) {
                        case "1":
                            am.setDevType(1);
                            break;
                        case "0":
                            am.setDevType(2);
                            break;
                        default:
                            am.setDevType(-99);
                            break;
                    }
                } else {
                    TgLogger.debugFormat(TAG, "getParamsBeanByViews > key(%d) follows file bean[%s]'s device<%s>", viewKeyCode, currentFile.title, currentFile.device);
                    am.setDevType(-99);
                }
            }

            switch (viewKeyCode) {
                // Views with code 10004 add nothing to the params.
                case 10004:
                    // do nothing
                    break;
                // Codes 10001 and 10002 each add a motion that records which code produced it.
                case 10001:
                case 10002:
                    MotionBean motionBean = (MotionBean) am.getData();
                    motionBean.setViewKeyCode(viewKeyCode);
                    motionBean.setDevType(am.getDevType());
                    motions.add(motionBean);
                    break;
                case 10003:
                    MouseBean mouseBean = (MouseBean) am.getData();
                    mouseBean.setDevType(am.getDevType());
                    // Only one mouse is kept; if several views carry 10003, the last one iterated
                    // wins.
                    params.setMouse(mouseBean);
                    break;
                // The down and up wheel views (10008 and 10007) merge into one wheel bean. Each
                // contributes its pair only when both coordinates are nonzero, so a pair at x=0 is
                // dropped.
                case 10008:
                    wheel.setViewKeyCode(viewKeyCode);
                    if (am.getData() instanceof MouseWheelBean) {
                        MouseWheelBean mouseWheelBeanDown = (MouseWheelBean) am.getData();
                        if (mouseWheelBeanDown.getDowny() != 0 && mouseWheelBeanDown.getDownx() != 0) {
                            wheel.setDowny(mouseWheelBeanDown.getDowny());
                            wheel.setDownx(mouseWheelBeanDown.getDownx());
                            wheel.setDevType(am.getDevType());
                        }
                    }
                    break;
                case 10007:
                    wheel.setViewKeyCode(viewKeyCode);
                    if (am.getData() instanceof MouseWheelBean) {
                        MouseWheelBean mouseWheelBeanUp = (MouseWheelBean) am.getData();
                        if (mouseWheelBeanUp.getUpy() != 0 && mouseWheelBeanUp.getUpx() != 0) {
                            wheel.setUpy(mouseWheelBeanUp.getUpy());
                            wheel.setUpx(mouseWheelBeanUp.getUpx());
                            wheel.setDevType(am.getDevType());
                        }
                    }
                    break;
                case 10005:
                case 10006:
                    DirectionBean directionBean = (DirectionBean) am.getData();
                    directionBean.setViewKeyCode(viewKeyCode);
                    directionBean.setDevType(am.getDevType());
                    // As with the mouse, a later 10005 or 10006 view replaces an earlier
                    // direction.
                    params.setDirection(directionBean);
                    break;
                default:

                    KeyBean keyBean;
                    // A view whose data is not a KeyBean is skipped by leaving the switch.
                    try {
                        keyBean = (KeyBean) am.getData();
                    } catch (Exception e) {
                        TgLogger.verbose(TAG);
                        break;
                    }

                    int divideKey = 0;
                    String tag = (String) am.getTag();
                    // An untagged view is one plain key. If it is a combined DragViewKey, its
                    // first key becomes the shift key.
                    if (tag == null) {
                        boolean shiftKey = false;
                        int firstKey = 0;
                        if (am instanceof DragViewKey) {
                            TgLogger.warnFormat(TAG, "getParams > one key one view, combined:%s; shift:%d; data:%s.", ((DragViewKey) am).isCombined, ((DragViewKey) am).getFirstKey(), keyBean);
                            shiftKey = ((DragViewKey) am).isCombined;
                            firstKey = ((DragViewKey) am).getFirstKey();
                        }
                        if (shiftKey) {
                            keyBean.setShiftkey(firstKey);
                        }
                        keyBean.setDevType(am.getDevType());
                        keys.add(keyBean);
                        break;
                    }

                    a_2.b(TAG, "tag:" + tag, keyBean);
                    // Each tag subtracts its own offset to recover the base key. For example, a
                    // TAG_DIVIDE_TWO view with code 21032 yields 32. An unrecognised tag leaves
                    // divideKey at 0 but is still processed below.
                    if (tag.equals("TAG_DIVIDE_ONE")) {
                        divideKey = viewKeyCode - 20000;
                    } else if (tag.equals("TAG_DIVIDE_TWO")) {
                        divideKey = viewKeyCode - 21000;
                    } else if (tag.equals("TAG_DIVIDE_THREE")) {
                        divideKey = viewKeyCode - 22000;
                    } else if (tag.equals("TAG_DOUBLE_ONE")) {
                        divideKey = viewKeyCode - 23000;
                    } else if (tag.equals("TAG_DOUBLE_TWO")) {
                        divideKey = viewKeyCode - 24000;
                    } else if (tag.equals("TAG_BINDED_STARAFE")) {
                        // Views tagged TAG_BINDED_STARAFE are left out of the params entirely.
                        break;
                    } else {
                        a_2.c(TAG, "some tag do not deal tag:" + tag);
                    }

                    // 以TAG_来分割，TAG_开头表示一个组合
                    if (keyBean.getType() == 8) {

                        // All type-8 views across the map merge into a single bean. Its keycode
                        // comes from the first one iterated, and each view adds its position as
                        // one point.
                        if (divideKeyBean == null) {
                            a_2.b(TAG, "divideKeyBean==null ");
                            divideKeyBean = new KeyBean();
                            divideKeyBean.setType(8);
                            divideKeyBean.setKeycode(divideKey);
                        }
                        if (divideKeyBean.getPoints() == null) {
                            divideKeyBean.setPoints(new ArrayList<PointBean>());
                        }
                        divideKeyBean.getPoints().add(new PointBean(keyBean.getX(), keyBean.getY()));
                        divideKeyBean.setDevType(am.getDevType());
                    } else if (keyBean.getType() == 10) {
                        // Type-10 views are grouped by base key, one bean per group. A combined
                        // view's group key is raised by 24000, so combined and plain views of key
                        // 32 stay separate, as 24032 and 32.
                        KeyBean tempKeyBean = null;
                        boolean combined = ((DragViewKey) am).isCombined;
                        if (combined) {
                            tempKeyBean = doubleKeyBean.get(24000 + divideKey);
                        } else {
                            tempKeyBean = doubleKeyBean.get(divideKey);
                        }

                        if (tempKeyBean == null) {
                            tempKeyBean = new KeyBean();
                            tempKeyBean.setDevType(am.getDevType());
                            tempKeyBean.setShiftkey(keyBean.getShiftkey());
                            tempKeyBean.setKeycode(divideKey);
                            tempKeyBean.setType(10);

                            if (combined) {
                                doubleKeyBean.put(24000 + divideKey, tempKeyBean);
                            } else {
                                doubleKeyBean.put(divideKey, tempKeyBean);
                            }
                        }

                        // The TAG_DOUBLE_TWO view sets the end point; any other tag sets the start
                        // point.
                        if (tag.equals("TAG_DOUBLE_TWO")) {
                            tempKeyBean.setEndX(keyBean.getX());
                            tempKeyBean.setEndY(keyBean.getY());
                        } else {
                            tempKeyBean.setX(keyBean.getX());
                            tempKeyBean.setY(keyBean.getY());
                        }
                    }
                    break;
            }
        }

        // Grouped beans are appended after the plain keys. The order of the type-10 beans follows
        // HashMap iteration and is not fixed.
        if (divideKeyBean != null) {
            keys.add(divideKeyBean);
        }
        List<KeyBean> doubleKeyBeanList = new ArrayList<>(doubleKeyBean.values());
        if (doubleKeyBeanList.size() > 0) {
            keys.addAll(doubleKeyBeanList);
        }

        a_2.b(TAG, doubleKeyBeanList);
        // Keys and motions are always set, possibly as empty lists, while the wheel is set only
        // when hasWheelBinding finds a complete pair.
        params.setKeys(keys);
        params.setMotions(motions);
        if (hasWheelBinding(wheel)) {
            params.setWheel(wheel);
        }

        return params;
    }

    private static boolean hasWheelBinding(MouseWheelBean wheel) {
        return (wheel.getDownx() != 0 && wheel.getDowny() != 0) || (wheel.getUpx() != 0 && wheel.getUpy() != 0);
    }

    /**
     * Builds params from the views and launches the service directly, without saving them.
     */
    public final void buildAndStart(Context context, final Map<String, DragViewItem> allItem, final int type, String title, String pkg) {
        startTouchService(context, buildParamsBean(allItem, type), title, pkg);
    }
}
