/*
 * Lets the user place, replace and remove input-mapping controls on a RelativeLayout, and turns
 * the whole layout into a ParamsBean and back again. A tap or drag in onTouchEvent shows the
 * hidden placeholder keyView at the touch point. The next input event then turns that spot into a
 * real control and hides the placeholder again: handleKeyAction makes a KeyView, onJoystick a
 * MotionView and showWheel a WheelView. Key controls are kept in keyViews, indexed by keycode,
 * while the other control kinds each sit in one field; every delete callback removes the view and
 * clears its field so later null checks stay true. buildParams reads that state out, and
 * loadFromJson/applyParams clear it and rebuild it from a bean.
 */
package com.melvivan.touch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvivan.touch.R;
import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.entity.MouseBean;
import com.melvivan.touch.entity.MouseWheelBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.ui.view.callback.DeleteCallback;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.LogUtils2;
import com.melvivan.touch.utils.StringUtils;
import com.solrira.utils.MelvivanLog;

import java.util.ArrayList;

/**
 * 触控图的父view，所有子view的逻辑在这部分，包括计算坐标等
 */
public class ParentOfViewRlLayout extends RelativeLayout {

    /**
     * Placeholder shown where the user last touched; it is never stored in keyViews, and its type
     * and end point are copied into each new KeyView.
     */
    private KeyView keyView;
    /**
     * Bound key controls indexed by keycode, so at most one control per keycode is looked up,
     * pressed or removed.
     */
    private SparseArray<KeyView> keyViews;
    /**
     * Slot for the motion control with motionId 1; addMotionFromBean puts every other motionId
     * into motionView2.
     */
    private MotionView motionView1;//陀螺仪
    private MotionView motionView2;//陀螺仪

    private WheelView wheelUpView;//滚轮
    private WheelView wheelDownView;//滚轮
    private SettingRelativeLayout rlSetting;//RelativeLayout的配置
    private FireView fireView;//瞄准图标
    /**
     * Shared view handed to every child control through setDeleteView; it must be set before
     * controls are created, because each control receives the value current at creation time.
     */
    private View deleteView;//删除控件显示的图标
    private Context context;

    private MouseView mouseView;
    private DirectionView directionView;
    /**
     * Only switchMode writes 1 or 2 here; buildParams saves it and applyParams restores it.
     */
    private int pointType = 1;//模式 1：模式A 2：模式B
    /**
     * Passed unchanged into the saved ParamsBean; nothing in this class reads it otherwise.
     */
    private int abspadType = 2;

    public ParentOfViewRlLayout(Context context) {
        this(context, null);
    }

    public ParentOfViewRlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentOfViewRlLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so keyView, keyViews and fireView are never null after
        // construction.
        init(context);

    }


    /**
     * 初始化view
     */
    private void init(Context context) {
        this.context = context;
        // Makes the layout clickable so it receives the whole touch sequence and ACTION_UP reaches
        // onTouchEvent.
        setClickable(true);
        keyView = new KeyView(context);
        keyView.setRl_parent(this);
        keyView.setVisibility(View.INVISIBLE);
        // Deleting the placeholder only hides it, because it is reused for every later placement.
        keyView.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                keyView.setVisibility(View.INVISIBLE);
            }
        });
        addView(keyView);

        keyViews = new SparseArray<>();

        // One marker view is shared by the mouse control; showFire moves and shows it, hideFire
        // and clearAll only hide it.
        fireView = new FireView(context);
        fireView.setVisibility(View.INVISIBLE);
        addView(fireView);

    }

    /**
     * 开枪,显示标志
     */
    public void showFire(int centerX, int centerY, int keycode) {
        // Moves the marker to the given point, attaches the keycode and shows it; applyParams
        // calls this with a mouse bean of type 2.
        fireView.setCenterPosition(centerX, centerY);
        fireView.setKeycode(keycode);
        fireView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏开枪标志
     */
    public void hideFire() {
        fireView.setVisibility(View.INVISIBLE);
    }


    /**
     * 显示陀螺仪view
     */
    public void setMotionView(int centerX, int centerY, int motionId) {

        // Only motionId 1 and 2 have a slot; any other id returns without adding anything. An
        // existing view in the slot is removed first, so each slot holds one view.
        if (motionId == 1) {//陀螺仪盘
            if (motionView1 != null) {
                removeView(motionView1);
                motionView1 = null;
            }
            motionView1 = new MotionView(context);
            // New motion controls get a default radius of 35 dp converted to pixels, the same
            // default the direction and mouse controls use.
            motionView1.setCircle(centerX, centerY, DisplayUtils.dip2px(context, 35.0F));
            motionView1.setMotionId(1);
            motionView1.setRl_setting(rlSetting);
            motionView1.setRl_parent(this);
            motionView1.setDeleteView(deleteView);
            // The callback clears the field it was created for, so buildParams and clearAll skip a
            // deleted control.
            motionView1.setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete(ScaleTransImageView view) {
                    removeView(motionView1);
                    motionView1 = null;
                }
            });
            addView(motionView1);

        } else if (motionId == 2) {//陀螺仪盘
            if (motionView2 != null) {
                removeView(motionView2);
                motionView2 = null;
            }
            motionView2 = new MotionView(context);
            motionView2.setCircle(centerX, centerY, DisplayUtils.dip2px(context, 35.0F));
            motionView2.setMotionId(2);
            motionView2.setRl_setting(rlSetting);
            motionView2.setRl_parent(this);
            motionView2.setDeleteView(deleteView);
            motionView2.setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete(ScaleTransImageView view) {
                    removeView(motionView2);
                    motionView2 = null;
                }
            });
            addView(motionView2);
        }
    }

    /**
     * 显示方向盘
     */
    public void setDirection(int centerX, int centerY, int type) {
        // Type 1 passes keycode 0 into resolveConflicts, which drops a type-1 direction view and
        // resets type-3 motion views to type 1. Any other type passes 51, which drops a type-2
        // direction view. Both also check the mouse fire keycode against that value.
        resolveConflicts(type == 1 ? 0 : 51);
        // Whatever direction view remains, of either type, is then replaced, so at most one
        // direction view exists.
        if (directionView != null) {
            removeView(directionView);
            directionView = null;
        }
        directionView = new DirectionView(context);
        directionView.setType(type);
        directionView.setCircle(centerX, centerY, DisplayUtils.dip2px(getContext(), 35.0F));
        directionView.setDeleteView(deleteView);
        directionView.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                removeView(directionView);
                directionView = null;
            }
        });
        addView(directionView);

        // A new control of type 1 removes the key controls bound to keycodes 0–3, and one of type
        // 2 removes those bound to 51–54, so these keys and the direction control are not mapped
        // at once.
        if (type == 1) {//方向盘
            removeKeyView(0);
            removeKeyView(3);
            removeKeyView(1);
            removeKeyView(2);
        } else if (type == 2) {//鼠标
            removeKeyView(54);
            removeKeyView(53);
            removeKeyView(51);
            removeKeyView(52);
        }
    }


    /**
     * 设置鼠标view
     */
    public void setMouse(int centerX, int centerY) {
        if (mouseView != null) {
            removeView(mouseView);
            mouseView = null;
        }
        mouseView = new MouseView(context);
        mouseView.setCircle(centerX, centerY, DisplayUtils.dip2px(getContext(), 35.0F));
        mouseView.setRl_parent(this);
        mouseView.setRl_setting(rlSetting);
        mouseView.setDeleteView(deleteView);
        // Deleting the mouse also returns the layout to mode A and hides the fire marker that
        // belongs to it.
        mouseView.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                removeView(mouseView);
                mouseView = null;
                switchMode(1);
                fireView.setVisibility(View.INVISIBLE);
            }
        });
        addView(mouseView);
    }


    /**
     * 添加一个view控件
     */
    public void addKeyView(int centerX, int centerY, int keycode) {
        // Takes its type and end point from the placeholder, so a drag gesture made in
        // onTouchEvent becomes a type-2 key with that end point.
        final KeyView key = new KeyView(context);
        key.setCenterPosition(centerX, centerY);
        key.setDeleteView(deleteView);
        key.setRl_parent(this);
        key.setRl_setting(rlSetting);
        key.setKeycode(keycode);
        key.setType(keyView.getType());
        key.setEndX(keyView.getEndX());
        key.setEndY(keyView.getEndY());
        key.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                // Reads the keycode when the delete happens rather than when the view was created,
                // so the entry removed matches the key's keycode at that time.
                keyViews.remove(key.getKeycode());
                removeView(key);
            }
        });
        addView(key);
        // SparseArray.append keeps the mapping sorted by keycode; a keycode already present gets
        // its mapping replaced. handleKeyAction removes the old view before calling this.
        keyViews.append(keycode, key); //保存

    }


    /**
     * 移除key
     *
     * @param keycode 移除键值
     */
    public void removeKeyView(int keycode) {
        // Does nothing when no control is bound to the keycode, so callers such as setDirection
        // can remove keys that may not exist.
        if (keyViews.get(keycode) != null) {
            removeView(keyViews.get(keycode));
            keyViews.remove(keycode);
        }
    }

    /**
     * 清除方向盘
     */
    public void clearDirectionType1() {
        // Removes the direction view only when its type is 1; a type-2 direction view is kept.
        if (directionView != null && directionView.getType() == 1) {
            removeView(directionView);
            directionView = null;
        }
    }

    /**
     * 解决冲突，键值冲突处理
     *
     * @param keycode 新设置的键值
     */
    private void resolveConflicts(int keycode) {
        // Keycodes 0–3 clash with type-3 motion controls, which drop back to type 1, and with a
        // type-1 direction control, which is removed.
        if (keycode == 0 || keycode == 3
                || keycode == 1 || keycode == 2) {
            if (motionView1 != null && motionView1.getType() == 3) {
                motionView1.setType(1);
            }
            if (motionView2 != null && motionView2.getType() == 3) {
                motionView2.setType(1);
            }

            if (directionView != null && directionView.getType() == 1) {
                removeView(directionView);
                directionView = null;
            }
        }

        // Keycodes 51–54 clash only with a type-2 direction control.
        if (keycode == 51 || keycode == 54 || keycode == 52 || keycode == 53) {//跟鼠标冲突
            if (directionView != null && directionView.getType() == 2) {
                removeView(directionView);
                directionView = null;
            }
        }

        // Whatever the keycode, a type-2 mouse whose fire keycode equals it falls back to type 1
        // and the layout returns to mode A. For example, binding keycode 30 while the mouse fires
        // on 30 does this.
        if (mouseView != null && mouseView.getType() == 2 && mouseView.getKeycode() == keycode) {//功能键，跟鼠标模式的开火键冲突
            LogUtils2.log("mouse keycode:" + keycode);
            mouseView.setType(1);
            switchMode(1);
        }

        // Keycode 9 removes any motion control of type 4 in either slot.
        if (keycode == 9) {
            if (motionView1 != null && motionView1.getType() == 4) {//跟瞄准区冲突
                removeView(motionView1);
                motionView1 = null;
            }
            if (motionView2 != null && motionView2.getType() == 4) {//跟瞄准区冲突
                removeView(motionView2);
                motionView2 = null;
            }
        }

    }

    /**
     * 清除所有view
     */
    public synchronized void clearAll() {
        if (directionView != null) {
            removeView(directionView);
            directionView = null;
        }

        if (mouseView != null) {
            removeView(mouseView);
            mouseView = null;
        }

        if (motionView1 != null) {
            removeView(motionView1);
            motionView1 = null;
        }

        if (motionView2 != null) {
            removeView(motionView2);
            motionView2 = null;
        }

        if (wheelUpView != null) {
            removeView(wheelUpView);
            wheelUpView = null;
        }

        if (wheelDownView != null) {
            removeView(wheelDownView);
            wheelDownView = null;
        }

        // Removes the key views while they are still indexed, then empties the array; clearing
        // first would leave the views attached to the layout.
        for (int i = 0; i < keyViews.size(); i++) {
            removeView(keyViews.valueAt(i));
        }
        keyViews.clear();

        keyView.setVisibility(View.INVISIBLE);

        fireView.setVisibility(View.INVISIBLE);

        switchMode(1);

    }

    /**
     * 构建参数
     *
     * @return ParamsBean
     */
    public ParamsBean buildParams() {
        // Stores the current screen size next to the control positions in the bean.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        ParamsBean params = new ParamsBean();
        params.setPointType(pointType);
        params.setScreenWidth(screenWidth);
        params.setScreenHeight(screenHeight);
        // The single direction view is saved as prodir when its type is 1 and as mousedir for any
        // other type; applyParams restores prodir first.
        if (directionView != null) {
            DirectionBean dir = directionView.getDirBean();
            if (directionView.getType() == 1) {
                params.setProdir(dir);
            } else {
                params.setMousedir(dir);
            }
        }

        if (mouseView != null) {
            params.setMouse(mouseView.getMouseBean());
        }

        ArrayList<KeyBean> beans = new ArrayList<KeyBean>();
        // Keys are written in keyViews index order, which is ascending keycode.
        for (int index = 0; index < keyViews.size(); index++) {
            KeyView view = keyViews.valueAt(index);
            beans.add(view.getKeyBean());
        }
        params.setKeys(beans);

        //陀螺仪
        ArrayList<MotionBean> beans1 = new ArrayList<MotionBean>(2);
        if (motionView1 != null) {
            beans1.add(motionView1.getMotionBean());
        }
        if (motionView2 != null) {
            beans1.add(motionView2.getMotionBean());
        }
        params.setMotions(beans1);

        //滚轮
        MouseWheelBean wheelBean = new MouseWheelBean();
        if (wheelUpView != null) {
            wheelBean.setUpx(wheelUpView.getCenterX());
            wheelBean.setUpy(wheelUpView.getCenterY());
        }
        if (wheelDownView != null) {
            wheelBean.setDownx(wheelDownView.getCenterX());
            wheelBean.setDowny(wheelDownView.getCenterY());
        }
        params.setWheel(wheelBean);
        params.setAbspadType(abspadType);

        return params;
    }

    /**
     * 从json获取数据显示条例
     *
     * @param json 数据json
     */
    public void loadFromJson(String json) {
        Gson gson = new Gson();
        try {
            // Gson can return null rather than throw, so a null result is turned into
            // JsonSyntaxException and handled by the same catch. In that case the layout is left
            // unchanged and the user sees an error toast.
            ParamsBean bean = gson.fromJson(json, ParamsBean.class);
            if (bean == null) {
                throw new JsonSyntaxException("empty json");
            }
            applyParams(bean);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MelvivanLog.e("error_json:" + json);
            Toast.makeText(context, StringUtils.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示数据
     *
     * @param bean 参数
     */
    public void applyParams(ParamsBean bean) {
        // Clears first, so an empty bean gives an empty layout, and restores the mode that
        // clearAll reset to A.
        clearAll();
        switchMode(bean.getPointType());
        // The mouse is added before the keys; addMouseFromBean also shows or hides the fire marker
        // from the bean.
        if (bean.getMouse() != null) {
            addMouseFromBean(bean.getMouse());
        }
        if (bean.getMotions() != null) {
            for (int i = 0; i < bean.getMotions().size(); i++) {
                addMotionFromBean(bean.getMotions().get(i));
            }
        }
        // Only one direction view can exist, so when both are present the mouse-type mousedir is
        // ignored.
        if (bean.getProdir() != null) {
            addDirectionFromBean(bean.getProdir());
        } else if (bean.getMousedir() != null) {
            addDirectionFromBean(bean.getMousedir());
        }
        if (bean.getWheel() != null) {
            addWheelsFromBean(bean.getWheel());
        }
        // Keys are added last and do not go through resolveConflicts, so loading never changes the
        // controls already rebuilt.
        if (bean.getKeys() != null) {
            for (int i = 0; i < bean.getKeys().size(); i++) {
                addKeyFromBean(bean.getKeys().get(i));
            }
        }
    }

    /**
     * 显示key控件
     *
     * @param bean KeyBean
     */
    private void addKeyFromBean(final KeyBean bean) {
        final KeyView key = new KeyView(context);
        key.setDeleteView(deleteView);
        key.setRl_parent(this);
        key.setRl_setting(rlSetting);
        key.setCenterPosition(bean.getX(), bean.getY());
        key.setKeycode(bean.getKeycode());

        int type = bean.getType();
        key.setType(type);
        // Only types 2, 4 and 6 keep a saved end point. The others keep the KeyView's own default.
        if (type == 2 || type == 4 || type == 6) {
            key.setEndX(bean.getEndX());
            key.setEndY(bean.getEndY());
        }
        // Types above 2 also get a controller setting and radius. A fixed centre is used for 4 and
        // 6 only; for example, type 3 or 5 gets setCustomCenter(false).
        if (type > 2) {//摇杆上
            key.setMobaController(bean.getMobaController());
            key.setR(bean.getR());
            if (type == 4 || type == 6) {//固定中心
                key.setCustomCenter(true);
            } else {
                key.setCustomCenter(false);
            }
        }

        key.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                keyViews.remove(key.getKeycode());
                removeView(key);
            }
        });

        key.setInterrupt(bean.getInterrupt());
        addView(key);
        // A later bean with the same keycode replaces this mapping, but the view added above stays
        // in the layout.
        keyViews.append(bean.getKeycode(), key); //保存

    }

    /**
     * 显示滚轮控件
     *
     * @param bean MouseWheelBean
     */
    private void addWheelsFromBean(MouseWheelBean bean) {
        // A wheel is restored only when both its coordinates are non-zero; a wheel saved at x = 0
        // is not restored.
        if (bean.getUpx() != 0 && bean.getUpy() != 0) {
            if (wheelUpView != null) {
                removeView(wheelUpView);
                wheelUpView = null;
            }
            wheelUpView = new WheelView(context);
            wheelUpView.setAction(1);
            wheelUpView.setCenterPosition(bean.getUpx(), bean.getUpy());
            wheelUpView.setDeleteView(deleteView);
            wheelUpView.setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete(ScaleTransImageView view) {
                    removeView(wheelUpView);
                    wheelUpView = null;
                }
            });
            addView(wheelUpView);
        }

        if (bean.getDownx() != 0 && bean.getDowny() != 0) {
            if (wheelDownView != null) {
                removeView(wheelDownView);
                wheelDownView = null;
            }
            wheelDownView = new WheelView(context);
            wheelDownView.setAction(2);
            wheelDownView.setCenterPosition(bean.getDownx(), bean.getDowny());
            wheelDownView.setDeleteView(deleteView);
            wheelDownView.setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete(ScaleTransImageView view) {
                    removeView(wheelDownView);
                    wheelDownView = null;
                }
            });
            addView(wheelDownView);
        }
    }

    /**
     * 显示方向盘控件
     *
     * @param bean DirectionBean
     */
    private void addDirectionFromBean(DirectionBean bean) {
        if (directionView != null) {
            removeView(directionView);
            directionView = null;
        }
        directionView = new DirectionView(context);
        directionView.setType(bean.getType());
        directionView.setCircle(bean.getCenterX(), bean.getCenterY(), bean.getR());
        directionView.setNodeviation(bean.getNodeviation());
        directionView.setDeleteView(deleteView);
        directionView.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                removeView(directionView);
                directionView = null;
            }
        });
        addView(directionView);
    }

    /**
     * 显示陀螺仪控件
     *
     * @param bean MotionBean
     */
    private void addMotionFromBean(MotionBean bean) {
        // Callers reach this through applyParams, which has already emptied both motion slots.
        final MotionView motionView = new MotionView(context);
        motionView.setType(bean.getType());

        // Type 2 saves a negative radius as a size code. With r = -3, for example, the circle gets
        // the 35 dp default radius and setSize(-3). Any other type uses the saved radius and
        // nodeviation as they are.
        if (bean.getType() != 2) {
            motionView.setCircle(bean.getCenterX(), bean.getCenterY(), bean.getR());
            motionView.setNodeviation(bean.getNodeviation());
        } else {
            if (bean.getR() >= 0) {
                motionView.setCircle(bean.getCenterX(), bean.getCenterY(), bean.getR());
            } else {
                motionView.setCircle(bean.getCenterX(), bean.getCenterY(), DisplayUtils.dip2px(getContext(), 35.0F));
                motionView.setSize(bean.getR());
            }
        }
        motionView.setMotionId(bean.getMotionId());
        motionView.setSpeed(bean.getSpeed());
        motionView.setRl_setting(rlSetting);
        motionView.setRl_parent(this);
        motionView.setDeleteView(deleteView);
        // motionId 1 goes to slot 1 and every other value goes to slot 2, so a bean with id 0 or 3
        // still fills motionView2.
        if (bean.getMotionId() == 1) {
            motionView1 = motionView;
            motionView1.setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete(ScaleTransImageView view) {
                    removeView(motionView1);
                    motionView1 = null;
                }
            });
            addView(motionView1);
        } else {
            motionView2 = motionView;
            motionView2.setDeleteCallback(new DeleteCallback() {
                @Override
                public void onDelete(ScaleTransImageView view) {
                    removeView(motionView2);
                    motionView2 = null;
                }
            });
            addView(motionView2);
        }

    }


    /**
     * 显示鼠标控件
     *
     * @param bean MouseBean
     */
    private void addMouseFromBean(MouseBean bean) {
        LogUtils2.log("mouse type:" + bean.getType());
        mouseView = new MouseView(context);
        // As with motion controls, a negative saved radius means the 35 dp default circle plus
        // setSize with that negative value.
        if (bean.getR() < 0) {
            mouseView.setCircle(bean.getCenterX(), bean.getCenterY(), DisplayUtils.dip2px(getContext(), 35.0F));
            mouseView.setSize(bean.getR());
        } else {
            mouseView.setCircle(bean.getCenterX(), bean.getCenterY(), bean.getR());
        }
        mouseView.setSpeed(bean.getSpeed());
        mouseView.setType(bean.getType());
        // Only a type-2 mouse has a fire keycode and position; it shows the shared marker there,
        // and any other type hides the marker.
        if (bean.getType() == 2) {
            mouseView.setKeycode(bean.getKeycode());
            mouseView.setFireX(bean.getFireX());
            mouseView.setFireY(bean.getFireY());
            showFire(bean.getFireX(), bean.getFireY(), bean.getKeycode());
        } else {
            hideFire();
        }
        mouseView.setRl_parent(this);
        mouseView.setRl_setting(rlSetting);
        mouseView.setDeleteView(deleteView);
        mouseView.setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete(ScaleTransImageView view) {
                removeView(mouseView);
                fireView.setVisibility(View.INVISIBLE);
                mouseView = null;
                switchMode(1);
            }
        });
        addView(mouseView);
    }


    /**
     * Looks up the mode button by id in this layout's children, so that button must exist here or
     * the setText calls fail. Type 2 selects mode B, and any other value, such as 0 or 3, selects
     * mode A and stores 1.
     */
    public void switchMode(int type) {
        Button button = (Button) findViewById(R.id.btn_modle_sw);
        if (type == 2) {//回到模式B
            button.setText(StringUtils.getString(R.string.mode_b));
            setPointType(2);
        } else {//回到模式A
            button.setText(StringUtils.getString(R.string.mode_a));
            setPointType(1);
        }
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN and ACTION_UP, used to tell a tap from a
     * drag.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    /**
     * 鼠标触摸事件
     *
     * @param event 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
            }
            break;
            case MotionEvent.ACTION_UP: {
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // A move under 20 px on both axes counts as a tap: down (100,200) and up (110,215)
                // give a type-1 key at (100,200) with no end point.
                if (Math.abs(upX - downX) < 20 && Math.abs(upY - downY) < 20) {
                    keyView.setType(1);
                    keyView.setCenterPosition(downX, downY);
                    keyView.setEndX(0);
                    keyView.setEndY(0);
                    keyView.setVisibility(View.VISIBLE);
                    keyView.setRl_setting(rlSetting);
                } else {
                    // A longer move becomes a type-2 placement: down (100,200) and up (300,200)
                    // give centre (100,200) and end (300,200).
                    keyView.setEndX(upX);
                    keyView.setEndY(upY);
                    keyView.setCenterPosition(downX, downY);
                    keyView.setType(2);
                    keyView.setVisibility(View.VISIBLE);
                    keyView.setRl_setting(rlSetting);
                }

            }
            break;
            default:
                break;
        }
        // Passes the event on to the default handling, which runs the click handling enabled in
        // init.
        return super.onTouchEvent(event);
    }

    public void handleKeyAction(int deviceId, int action, int keycode, int scancode, int type) {
        // Action 1 with the placeholder hidden just presses the bound key; with it visible, the
        // keycode is bound at the placeholder position instead.
        if (action == 1) {
            if (keyView.getVisibility() == View.INVISIBLE) {//keyView被隐藏后
                if (keyViews.get(keycode) != null) {
                    keyViews.get(keycode).setPressed(action == 1 ? 1 : 0);
                }
            } else {
                // Any key already bound to this keycode is removed first, so re-binding moves the
                // control rather than duplicating it.
                if (keyViews.get(keycode) != null) {
                    removeView(keyViews.get(keycode));
                    keyViews.remove(keycode);
                }

                addKeyView(keyView.getCenterX(), keyView.getCenterY(), keycode);

                keyView.setVisibility(View.INVISIBLE);

                // Conflicts are resolved after the new key exists; resolveConflicts never touches
                // keyViews, so the new key survives.
                resolveConflicts(keycode);

            }

        } else {
            // Any action other than 1 marks the bound key as not pressed, if one exists.
            if (keyViews.get(keycode) != null) {
                keyViews.get(keycode).setPressed(action == 1 ? 1 : 0);
            }
        }
    }

    /**
     * Reads codes[0] and codes[1], so codes needs at least two entries. Both zero selects motion
     * slot 2, anything else slot 1, and the view is placed at the placeholder centre.
     */
    public void onJoystick(int deviceId, float[] event, int[] codes, int scancode, int type) {
        if (keyView.getVisibility() == View.VISIBLE) {
            int id = 1;
            if (codes[0] == 0 && codes[1] == 0) {
                id = 2;
            }
            setMotionView(keyView.getCenterX(), keyView.getCenterY(), id);
        }

        // The placeholder is hidden even when it was not visible and nothing was placed.
        keyView.setVisibility(View.INVISIBLE);
    }


    public void onUnusedEvent(int deviceId, int i, int i1, int i2) {

    }

    public void showWheel(int deviceId, int keycode, int action) {

        // Runs only while the placeholder is visible, so wheel events outside placement are
        // ignored.
        if (keyView.getVisibility() == View.VISIBLE) {
            // A negative keycode makes an up wheel (action 1); zero or positive makes a down wheel
            // (action 2). Each replaces any existing wheel of the same direction.
            if (keycode < 0) {//向上滚，或者像左滚
                if (wheelUpView != null) {
                    removeView(wheelUpView);
                    wheelUpView = null;
                }
                wheelUpView = new WheelView(context);
                wheelUpView.setAction(1);
                wheelUpView.setCenterPosition(keyView.getCenterX(), keyView.getCenterY());
                wheelUpView.setDeleteView(deleteView);
                wheelUpView.setDeleteCallback(new DeleteCallback() {
                    @Override
                    public void onDelete(ScaleTransImageView view) {
                        removeView(wheelUpView);
                        wheelUpView = null;
                    }
                });
                addView(wheelUpView);
                keyView.setVisibility(View.INVISIBLE);
            } else {//向下滚，或者向右滚

                if (wheelDownView != null) {
                    removeView(wheelDownView);
                    wheelDownView = null;
                }
                wheelDownView = new WheelView(context);
                wheelDownView.setAction(2);
                wheelDownView.setCenterPosition(keyView.getCenterX(), keyView.getCenterY());
                wheelDownView.setDeleteView(deleteView);
                wheelDownView.setDeleteCallback(new DeleteCallback() {
                    @Override
                    public void onDelete(ScaleTransImageView view) {
                        removeView(wheelDownView);
                        wheelDownView = null;
                    }
                });
                addView(wheelDownView);
                keyView.setVisibility(View.INVISIBLE);

            }
        }
    }

    public SettingRelativeLayout getRl_setting() {
        return rlSetting;
    }

    public void setRl_setting(SettingRelativeLayout rlSetting) {
        this.rlSetting = rlSetting;
    }

    public View getDeleteView() {
        return deleteView;
    }

    /**
     * Must be called before controls are created; views made earlier keep the previous value.
     */
    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    public int getPointType() {
        return pointType;
    }

    /**
     * Changes only the stored mode; switchMode also updates the button text.
     */
    public void setPointType(int type) {
        pointType = type;
    }

    public KeyView getKeyView() {
        return keyView;
    }

    public void setAbspadType(int abspadType) {
        this.abspadType = abspadType;
    }


}
