package com.melvivan.drag;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.CombKeyBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the key-mapping configs for one package: the built-in presets, the user-defined list and
 * the one currently in use. The lists are filled on a background thread, so read them only after
 * onReady.
 */
public class DragViewDataHandler {
    private static final String TAG = DragViewDataHandler.class.getSimpleName();

    /**
     * Created on the constructing thread, so onReady is posted back to that thread's looper;
     * construct this on the main thread.
     */
    private Handler mHandler = new Handler();
    private OnDragViewDataReadyListener mListener;
    private int mScreenWidth = ScreenUtils.getScreenWidth();
    private int mScreenHeight = ScreenUtils.getScreenHeight();
    private String mScreen;
    private String mPkg;

    private List<ParamsFileBean> defaultParamasFileBean;//系统默认
    private List<ParamsFileBean> defineParamasFileBean;//自定义
    private ParamsFileBean currentParamsFileBean;//当前使用的配置
    private ParamsBean currentParamsBean;
    private String usedTitle;//上一次保存的  title


    public DragViewDataHandler() {
        // The resolution key always puts the larger side first, so portrait and landscape give the
        // same string, e.g. 1080x2340 gives "2340*1080".
        if (mScreenHeight > mScreenWidth)
            mScreen = mScreenHeight + "*" + mScreenWidth;
        else
            mScreen = mScreenWidth + "*" + mScreenHeight;
    }

    public interface OnDragViewDataReadyListener {
        void onReady(DragViewDataHandler handler);
    }


    /**
     * 默认按键数据
     */
    public List<ParamsFileBean> getDefaultData() {
        return defaultParamasFileBean;
    }

    /**
     * 自定义的数据
     *
     * @return ParamsFileBean
     */
    public List<ParamsFileBean> getDefinedData() {
        return defineParamasFileBean;
    }

    /**
     * 获取当前使用的配置文件
     *
     * @return ParamsFileBean
     */
    public ParamsFileBean getCurrentParamsFileBean() {
        return currentParamsFileBean;
    }

    /**
     * 设置当前使用的配置文件
     */
    public void setCurrentParamsFileBean(ParamsFileBean bean) {
        this.currentParamsFileBean = bean;
        // Parses the params JSON of the new bean; bean must be non-null. If params is null, the
        // previous ParamsBean stays here, but getCurrentParamsBean then hides it.
        this.currentParamsBean = new Gson().fromJson(currentParamsFileBean.params, ParamsBean.class);
    }


    /**
     * 获取当前使用的配置 ParamsFileBean 的params 字符换转化为ParamsBean
     *
     * @return ParamsBean
     */
    public ParamsBean getCurrentParamsBean() {
        // Returns null whenever params is null, even if a stale parsed bean is still held.
        return currentParamsFileBean.params == null ? null : currentParamsBean;
    }


    public DragViewDataHandler setOnReadyListener(OnDragViewDataReadyListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 设置dragview 参数配置前的准备工作，另开线程加载，加载就绪后通知ready
     */
    public void beginDataLoad(final String pkgname) {
        // mPkg is set before the thread starts; later saves and deletes write under this package.
        mPkg = pkgname;
        LogUtils.d(TAG, mPkg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                defaultParamasFileBean = HJTouchFileUtil.loadPreParams(pkgname, mScreen);
                defineParamasFileBean = HJTouchFileUtil.loadParams(pkgname, true);
                //找当前使用的config

                usedTitle = HJTouchFileUtil.getLast(pkgname);


                // Search order decides precedence: a preset whose title matches the last saved
                // title wins over a user config with the same title.
                if (usedTitle != null) {
                    for (ParamsFileBean bean : defaultParamasFileBean) {
                        if (bean.title.equals(usedTitle)) {
                            currentParamsFileBean = bean;
                            break;
                        }
                    }
                    if (currentParamsFileBean == null) {
                        for (ParamsFileBean bean : defineParamasFileBean) {
                            if (bean.title.equals(usedTitle)) {
                                currentParamsFileBean = bean;
                                break;
                            }
                        }
                    }
                }

                // Fallback order is first preset, then first user config, then an empty
                // ParamsFileBean, so currentParamsFileBean is never null after loading.
                if (currentParamsFileBean == null) {//没读到使用过的
                    if (defaultParamasFileBean.size() > 0) {//有默认数据,取第一个使用
                        currentParamsFileBean = defaultParamasFileBean.get(0);
                    } else if (defineParamasFileBean.size() > 0) {//没有默认数据 ,但有自定义数据
                        currentParamsFileBean = defineParamasFileBean.get(0);
                    } else {//均无配置，给个空配置
                        currentParamsFileBean = new ParamsFileBean();
                    }
                }

                if (currentParamsFileBean.params != null) {
                    currentParamsBean = new Gson().fromJson(currentParamsFileBean.params, ParamsBean.class);
                }

                //回调通知配置加载完成
                if (mListener != null) mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onReady(DragViewDataHandler.this);
                    }
                });
            }
        }).start();
    }

    public boolean saveAllDataUpdate(Map<String, DragViewItem> views, int pointType, String title) {
        ParamsBean paramsBean = getParamsBeanByViews(views, pointType);
        return saveAllDataUpdate(paramsBean, title);
    }

    public boolean saveAllDataUpdate(ParamsBean paramsBean) {
        return saveAllDataUpdate(paramsBean, null);
    }

    /**
     * Saves only if at least one mapping kind is present. Empty key or motion lists do not count,
     * but a non-null comb key list does count even when it is empty.
     */
    public boolean saveAllDataUpdate(ParamsBean paramsBean, String title) {
        //保存参数和数据
        boolean canSave = false;//decide can save
        if (paramsBean.getKeys() != null && paramsBean.getKeys().size() > 0) canSave = true;
        if (paramsBean.getMousedir() != null) canSave = true;
        if (paramsBean.getMouse() != null) canSave = true;
        if (paramsBean.getMotions() != null && paramsBean.getMotions().size() > 0) canSave = true;
        if (paramsBean.getProdir() != null) canSave = true;
        if (paramsBean.getWheel() != null) canSave = true;
        if (paramsBean.getCombKeys() != null) canSave = true;

        if (canSave) {

            //写入title 保存
            if (TextUtils.isEmpty(title) || title.equals("null")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                title = formatter.format(curDate);
                LogUtils.d(TAG, title);
            }

            //update data
            String params = new Gson().toJson(paramsBean);
            ParamsFileBean paramsFileBean = new ParamsFileBean();
            paramsFileBean.params = params;
            paramsFileBean.title = title;
            paramsFileBean.device = "0";
            // Device is "1" when a mouse or mouse-direction mapping exists and "0" otherwise.
            if (paramsBean.getMouse() != null || paramsBean.getMousedir() != null) paramsFileBean.device = "1";
            paramsFileBean.resolution = mScreen;

            return saveAll(paramsFileBean, title);
        }
        return false;
    }

    //保存自定义数据
    private boolean saveAll(final ParamsFileBean paramsFileBean, final String savedTitle) {
        // Rejects empty params: JSON of "" or "{}" counts as nothing to save.
        if (paramsFileBean == null || paramsFileBean.params == null || paramsFileBean.params.equals("") || paramsFileBean.params.equals("{}") || savedTitle == null)
            return false;
        LogUtils.d(TAG, paramsFileBean);
        boolean recorded = false;
        //defineParamasFileBean
        if (defineParamasFileBean == null || defineParamasFileBean.size() <= 0) {
            if (defineParamasFileBean == null) defineParamasFileBean = new ArrayList<>();
        } else {//有值且数量大于0,查看要保存的数据title是否已经存在·
            for (ParamsFileBean bean : defineParamasFileBean) {
                if (bean.title.equals(savedTitle)) {//删除title一致的  自定义数据
                    // Breaking right after remove avoids a ConcurrentModificationException from
                    // the for-each iterator.
                    defineParamasFileBean.remove(bean);
                    break;
                }
            }
        }
        LogUtils.d(TAG, defineParamasFileBean, defineParamasFileBean.size());
        defineParamasFileBean.add(paramsFileBean);
        LogUtils.d(TAG, defineParamasFileBean, defineParamasFileBean.size());

        recorded = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean w = HJTouchFileUtil.writeParams2SD(mPkg, true, defineParamasFileBean);
                LogUtils.d(TAG, "保存数据", w, mPkg);
                boolean r = HJTouchFileUtil.recLast(mPkg, savedTitle);
                LogUtils.d(TAG, "保存标题", r);
            }
        }).start();
        return recorded;
    }

    /**
     * Builds a ParamsBean from the placed views, grouped by view key. Keys 10001 to 10008 are
     * special controls; any other key is read as a KeyBean.
     */
    public ParamsBean getParamsBeanByViews(Map<String, DragViewItem> views, int pointType) {
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setPointType(pointType);
        paramsBean.setScreenWidth(ScreenUtils.getScreenWidth());
        paramsBean.setScreenHeight(ScreenUtils.getScreenHeight());
        ArrayList<KeyBean> keys = new ArrayList<>();
        ArrayList<MotionBean> motions = new ArrayList<>();
        MouseWheelBean wheel = new MouseWheelBean();
        KeyBean divideKeyBean = null;//分割键的实例
        ArrayList<CombKeyBean> combKeys = null;//组合键

        Collection<DragViewItem> valColl = views.values();
        Iterator<DragViewItem> iterator = valColl.iterator();
        while (iterator.hasNext()) {
            DragViewItem view = iterator.next();
            int key = view.getKey();
            switch (key) {
                //手柄动作
                case 10001:
                case 10002:
                    MotionBean motionBean = (MotionBean) view.getData();
                    motions.add(motionBean);
                    break;
                //鼠标
                case 10003:
                    MouseBean mouse = (MouseBean) view.getData();
                    paramsBean.setMouse(mouse);
                    break;
                case 10004:
                    break;
                //手柄
                case 10005:
                    DirectionBean prodir = (DirectionBean) view.getData();
                    paramsBean.setProdir(prodir);
                    break;
                //鼠标方向
                case 10006:
                    DirectionBean mousedir = (DirectionBean) view.getData();
                    paramsBean.setMousedir(mousedir);
                    break;
                //鼠标上滚
                case 10007:
                    MouseWheelBean upWheel = (MouseWheelBean) view.getData();
                    // A scroll point is kept only when both coordinates are non-zero. A zero on
                    // either axis is treated as unset.
                    if (!(upWheel.getUpy() == 0 || upWheel.getUpx() == 0)) {
                        wheel.setUpy(upWheel.getUpy());
                        wheel.setUpx(upWheel.getUpx());
                    }
                    break;
                //鼠标下滚
                case 10008:
                    MouseWheelBean downWheel = (MouseWheelBean) view.getData();
                    if (!(downWheel.getDowny() == 0 || downWheel.getDownx() == 0)) {
                        wheel.setDowny(downWheel.getDowny());
                        wheel.setDownx(downWheel.getDownx());
                    }
                    break;
                //普通键
                default:
                    KeyBean keyBean;
                    try {
                        keyBean = (KeyBean) view.getData();
                    } catch (Exception e) {
                        // A view whose data is not a KeyBean is skipped instead of failing the
                        // whole conversion.
                        continue;
                    }

                    String tag = (String) view.getTag();
                    int divideKeyCode = 0;

                    if (tag != null) {

                        LogUtils.d(TAG, "tag:" + tag);
                        // Divide tags encode the real keycode as an offset from the view key. For
                        // example, key 20005 tagged TAG_DIVIDE_ONE gives keycode 5.
                        switch (tag) {
                            case "TAG_DIVIDE_ONE":
                                divideKeyCode = key - 20000;
                                break;
                            case "TAG_DIVIDE_TWO":
                                divideKeyCode = key - 21000;
                                break;
                            case "TAG_DIVIDE_THREE":
                                divideKeyCode = key - 22000;
                                break;
                            case "TAG_BINDED_STARAFE":
                                // This view still creates the shared divide bean, but adds no
                                // point to it.
                                keyBean = null;
                                break;
                            default:
                                LogUtils.e(TAG, "some tag do not deal tag:" + tag);
                        }
                        //加入分割键实例
                        if (divideKeyBean == null) {
                            LogUtils.d(TAG, "divideKeyBean==null ");
                            divideKeyBean = new KeyBean();
                            divideKeyBean.setType(8);
                            divideKeyBean.setKeycode(divideKeyCode);
                        }
                        //判断是否有点集合 没有就建立
                        if (divideKeyBean.getPoints() == null)
                            divideKeyBean.setPoints(new ArrayList<>());
                        if (keyBean != null) {
                            divideKeyBean.getPoints().add(
                                    new PointBean(keyBean.getX(), keyBean.getY()));
                        }
                    } else {
                        LogUtils.d(TAG, "add key  bean ?" + keyBean);
                        // Types 1002 and 1001 become comb keys with first key 14 and 15
                        // respectively; the view's keycode and position form the second key.
                        if (keyBean.getType() == 1002) {//组合键
                            if (combKeys == null) combKeys = new ArrayList<>();
                            CombKeyBean comb = new CombKeyBean();
                            comb.setFirstkey(14);
                            comb.setLastkey(keyBean.getKeycode());
                            comb.setX(keyBean.getX());
                            comb.setY(keyBean.getY());
                            combKeys.add(comb);
                        } else if (keyBean.getType() == 1001) {//组合键
                            if (combKeys == null) combKeys = new ArrayList<>();
                            CombKeyBean comb = new CombKeyBean();
                            comb.setFirstkey(15);
                            comb.setLastkey(keyBean.getKeycode());
                            comb.setX(keyBean.getX());
                            comb.setY(keyBean.getY());
                            combKeys.add(comb);
                        } else {//普通单键
                            keys.add(keyBean);
                        }
                    }
                    break;
            }
        }


        if (divideKeyBean != null) {
            keys.add(divideKeyBean);
        }
        if (combKeys != null) paramsBean.setCombKeys(combKeys);
        paramsBean.setKeys(keys);
        paramsBean.setMotions(motions);
        // The wheel is attached only if the up or down pair is fully set.
        if (!(wheel.getDownx() == 0 || wheel.getDowny() == 0) || !(wheel.getUpy() == 0 || wheel.getUpx() == 0))
            paramsBean.setWheel(wheel);

        return paramsBean;
    }

    public void exe(Context context, Map<String, DragViewItem> views, int pointType, String title) {
        ParamsBean paramsBean = getParamsBeanByViews(views, pointType);
        exe(context, paramsBean, title);
    }

    /**
     * Starts TouchService with this config as JSON. A null title is sent as an empty string, and
     * enable is always true.
     */
    public void exe(Context context, ParamsBean paramsBean, String title) {

        Intent intent = new Intent(context, TouchService.class);
        intent.putExtra("params", new Gson().toJson(paramsBean));
        intent.putExtra("gamepck", mPkg);
        intent.putExtra("title", title == null ? "" : title);
        intent.putExtra("enable", true);
        context.startService(intent);
    }


    /**
     * Removes a user config and rewrites the file on the calling thread. Failures such as a bad
     * index are only logged.
     */
    public void deleteDefineData(int position) {
        try {
            defineParamasFileBean.remove(position);
            HJTouchFileUtil.writeParams2SD(mPkg, true, defineParamasFileBean);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    public void deleteDefineData(ParamsFileBean data) {

        try {
            defineParamasFileBean.remove(data);
            HJTouchFileUtil.writeParams2SD(mPkg, true, defineParamasFileBean);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


}
