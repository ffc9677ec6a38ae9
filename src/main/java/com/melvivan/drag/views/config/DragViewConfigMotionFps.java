/*
 * Sets up a MotionBean as type 2 with a speed and a border choice stored in its R value. R is -2
 * for stvOne, -1 for stvTwo, or a positive radius picked on rSeekBar for stvThree. initView wires
 * the three toggle buttons and two seek bars, and onShow captures the bean. onToggled fills in a
 * default speed and R, then updateSelection mirrors the bean onto the views. Clicks and seek bar
 * moves write to the bean directly, and this class never calls notifyDataChanged.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.a_2;
import com.blankj.utilcode.util.b;
import com.blankj.utilcode.util.c;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.MotionBean;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DragViewConfigMotionFps extends ConfigView implements View.OnClickListener {

    /**
     * Speed that onToggled writes when the bean's speed is 0 or less.
     */
    private int defaultSpeed = 20;
    private MotionBean motionBean;

    private SuperTextView stvOne;
    private SuperTextView stvTwo;
    private SuperTextView stvThree;
    private List<SuperTextView> stvList;
    private LinearLayout rSetContainer;
    private BubbleSeekBar speedSeekBar;
    private BubbleSeekBar rSeekBar;
    /**
     * R used when stvThree is picked while R is not positive. It starts as the full
     * drag_motion_view_width in initView, and onShow replaces it with the bean's own R on a first
     * configuration.
     */
    private int defaultR;

    public DragViewConfigMotionFps(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof MotionBean) {
            motionBean = (MotionBean) getData();
            if (motionBean.getType() == 2) {//如果是已经设置过的模式
                onToggled();
                updateSelection(motionBean);
            } else {//初次配置
                // Captured before onToggled runs, so a bean arriving with R 0 leaves defaultR at 0
                // rather than the half width that onToggled then stores.
                defaultR = motionBean.getR();
                onToggled();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_config_setting_motion_fps_view;
    }

    @Override
    protected void initView(View containerView) {
        stvList = new ArrayList<>();
        defaultR = getResources().getDimensionPixelOffset(R.dimen.drag_motion_view_width);
        rSetContainer = (LinearLayout) containerView.findViewById(R.id.drag_config_fps_r_set_container);
        speedSeekBar = (BubbleSeekBar) containerView.findViewById(R.id
                .drag_config_container_center_below_seekbar);
        rSeekBar = (BubbleSeekBar) containerView.findViewById(R.id.drag_config_fps_r_set_seek_bar);
        stvOne = (SuperTextView) containerView.findViewById(R.id.drag_config_container_center_child_stv_one);
        stvTwo = (SuperTextView) containerView.findViewById(R.id.drag_config_container_center_child_stv_two);
        stvThree = (SuperTextView) containerView.findViewById(R.id.drag_config_container_center_child_stv_three);

        stvOne.a((float) c.a(2.0F));
        stvTwo.a((float) c.a(2.0F));
        stvThree.a((float) c.a(2.0F));
        stvOne.setText(R.string.drag_config_no_border);
        stvTwo.setText(R.string.drag_config_full_screen);
        stvThree.setText(R.string.drag_config_enable_border);

        stvOne.setOnClickListener(this);
        stvTwo.setOnClickListener(this);
        stvThree.setOnClickListener(this);
        stvList.add(stvOne);
        stvList.add(stvTwo);
        stvList.add(stvThree);
        resetStates();

        // rSeekBar's builder gets field b set to half the smaller of b.b() and b.a(), then a(cur)
        // and field c set to cur, where cur is half of drag_dor_view_width; a() is called last.
        int standardWidth = Math.min(b.b(), b.a()) / 2;
        int cur  = getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width) / 2;
        com.xw.repo.a_2 rConfigBuilder = rSeekBar.getConfigBuilder();
        rConfigBuilder.b = standardWidth;
        com.xw.repo.a_2 rBuilder = rConfigBuilder.a(cur);
        rBuilder.c = cur;
        rBuilder.a();

        rSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {

            @Override
            public void a(int progress, float progressFloat) {
                if (motionBean != null) {
                    motionBean.setR(progress);
                }
            }
        });

        // The speed seek bar's builder gets field b set to 100.0F, then a(1.0F) and a().
        com.xw.repo.a_2 speedConfigBuilder = speedSeekBar.getConfigBuilder();
        speedConfigBuilder.b = 100.0F;
        speedConfigBuilder.a(1.0F).a();
        speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                if (motionBean != null) {
                    motionBean.setSpeed(progress);
                }
            }
        });
    }

    /**
     * Clears all buttons, then picks one from R. -2 highlights stvOne and -1 highlights stvTwo. A
     * positive R loads rSeekBar, shows rSetContainer and highlights stvThree. Any other value,
     * such as 0 or -3, leaves all three cleared and the container hidden.
     */
    private void updateSelection(MotionBean motionBean) {
        if (motionBean != null) {
            speedSeekBar.setProgress(motionBean.getSpeed());
            resetStates();
            switch (motionBean.getR()) {
                case -2:
                    highlightButton(stvOne);
                    break;
                case -1:
                    highlightButton(stvTwo);
                    break;
                default:
                    if (motionBean.getR() > 0) {//自定义的设置
                        rSeekBar.setProgress(motionBean.getR());
                        rSetContainer.setVisibility(View.VISIBLE);
                        highlightButton(stvThree);
                    }
                    break;
            }
        }
    }


    @Override
    protected void onToggled() {
        // Forces type 2. An R of 0 becomes half of drag_motion_view_width, e.g. a 120px width
        // gives 60, while -2 and -1 are kept as button choices.
        motionBean.setType(2);
        if (motionBean.getSpeed() <= 0) {
            motionBean.setSpeed(defaultSpeed);
        }
        if (motionBean.getR() == 0) {
            motionBean.setR(getContext().getResources().getDimensionPixelOffset(R.dimen.drag_motion_view_width) / 2);
        }
        updateSelection(motionBean);
    }


    @Override
    public void onClick(View v) {
        // resetStates hides rSetContainer first, so only the stvThree branch shows it again.
        resetStates();
        switch (v.getId()) {
            case R.id.drag_config_container_center_child_stv_one:
                motionBean.setR(-2);
                highlightButton((SuperTextView) v);
                break;
            case R.id.drag_config_container_center_child_stv_two:
                motionBean.setR(-1);
                highlightButton((SuperTextView) v);
                break;
            case R.id.drag_config_container_center_child_stv_three:
                // A preset R of -2 or -1 is replaced by defaultR before the seek bar is loaded; a
                // positive R is kept.
                if (motionBean.getR() <= 0) {
                    motionBean.setR(defaultR);
                }
                rSetContainer.setVisibility(View.VISIBLE);
                rSeekBar.setProgress(motionBean.getR());
                highlightButton((SuperTextView) v);
                break;
            default:
                break;
        }
    }

    /**
     * Besides hiding the custom radius container, this passes half_blue to a and white to b on
     * each button; highlightButton passes blue_normal to b and white to a on one button.
     */
    private void resetStates() {
        rSetContainer.setVisibility(View.GONE);
        if (stvList != null && stvList.size() > 0) {
            for (SuperTextView toggledButton : stvList) {
                if (toggledButton != null) {
                    toggledButton.a(ContextCompat.getColor(getContext(), R.color.half_blue));
                    toggledButton.b(
                            ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }
    }

    private void highlightButton(SuperTextView stv) {
        if (stv != null) {
            stv.b(ContextCompat.getColor(getContext(), R.color.blue_normal));
            stv.a(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
