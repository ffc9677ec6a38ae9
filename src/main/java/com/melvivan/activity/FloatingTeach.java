package com.melvivan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.adapter.GuideViewPagerApt;
import com.melvivan.floatwin.OverlayPermission;
import com.melvivan.floatwin.RomPermissionUtils;
import com.melvivan.util.SystemUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide screen driven by the "type" extra. Type 1 leads to overlay permission settings, 2 to
 * Bluetooth settings, and 3 just closes. Only types 1 and 2 add an image, so other types leave the
 * pager and dot row empty.
 */
public class FloatingTeach extends AutoLayoutActivity implements View.OnClickListener {
    private ViewPager guideViewPager;
    private Button floatingButton;
    private GuideViewPagerApt guideAdapter;
    private int teachType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_teach);
        // FLAG_TRANSLUCENT_STATUS needs API 19, hence the KitKat check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        teachType = getIntent().getIntExtra("type", 0);
        // Drawables are looked up by name at runtime, so these names must exist as resources.
        // getIdentifier returns 0 for a missing name, and that 0 would go to the adapter as an
        // image id.
        if (SystemUtils.isNonChineseLanguage()) {
            if (teachType == 1) {
                int floatImg = getResources().getIdentifier("float_img_3_en",
                        "drawable", getPackageName());
                imageIds.add(floatImg);
            } else if (teachType == 2) {
                int floatImg = getResources().getIdentifier("connect_img_en",
                        "drawable", getPackageName());
                imageIds.add(floatImg);
            }
        } else {
            if (teachType == 1) {
                int floatImg = getResources().getIdentifier("float_img_3",
                        "drawable", getPackageName());
                imageIds.add(floatImg);
            } else if (teachType == 2) {
                int floatImg = getResources().getIdentifier("connect_img",
                        "drawable", getPackageName());
                imageIds.add(floatImg);
            }
        }

        guideViewPager = (ViewPager) findViewById(R.id.vp_guide);
        floatingButton = (Button) findViewById(R.id.floating_button);
        dotContainer = (LinearLayout) findViewById(R.id.ll_dot);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // One dot per image, so dot index and page index line up.
        dotContainer.removeAllViews();
        for (int i = 0; i < imageIds.size(); i++) {
            View mDotView = mInflater.inflate(R.layout.dot, null);
            dotContainer.addView(mDotView);

        }

        // With no images there is no dot, so neither the highlight nor the page listener is
        // installed. The listener's modulo also needs imageIds to be non-empty.
        if (dotContainer.getChildAt(0) != null) {
            dotContainer.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_focused);

            guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    dotContainer.getChildAt(currentDot).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
                    // The modulo maps a pager position onto a dot index. With a single image,
                    // every position maps to dot 0.
                    dotContainer.getChildAt(position % imageIds.size()).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_focused);
                    currentDot = position % imageIds.size();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

        guideAdapter = new GuideViewPagerApt(this, imageIds);
        guideViewPager.setAdapter(guideAdapter);
        if (teachType == 2) {
            floatingButton.setText(getString(R.string.floatingteach_device_interface));
        } else if (teachType == 1) {
            floatingButton.setText(getString(R.string.guideactivity_open_floating_window));
        } else if (teachType == 3) {
            floatingButton.setText(getString(R.string.gamehousebegin_to_activate));
        }

        floatingButton.setOnClickListener(this);
    }

    LinearLayout dotContainer;
    /**
     * Declared after onCreate but initialised at construction, so the list already exists when
     * onCreate adds to it.
     */
    List<Integer> imageIds = new ArrayList<>();
    int currentDot = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floating_button:
                if(teachType == 2){
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivityForResult(intent, 1000);
                    // This screen closes right after launching Bluetooth settings, so it does not
                    // wait for the result.
                    FloatingTeach.this.finish();
                }else if(teachType ==3){
                    FloatingTeach.this.finish();
                }else{
                    try {
                        OverlayPermission.getInstance();
                        // Below API 23 the ROM checks run in this fixed order and only the first
                        // match opens its settings screen. requestOverlayPermission is then called
                        // on every API level.
                        if (Build.VERSION.SDK_INT < 23){
                            if (RomPermissionUtils.usesOverlaySettingsG())
                                OverlayPermission.openOverlaySettingsG(this);
                            else if (RomPermissionUtils.usesOverlaySettingsF())
                                OverlayPermission.openOverlaySettingsF(this);
                            else if (RomPermissionUtils.usesOverlaySettingsD())
                                OverlayPermission.openOverlaySettingsD(this);
                            else if (RomPermissionUtils.usesOverlaySettingsA())
                                OverlayPermission.openOverlaySettingsA(this);
                            else if (RomPermissionUtils.usesOverlaySettingsE())
                                OverlayPermission.openOverlaySettingsE(this);
                            else if (RomPermissionUtils.usesOverlaySettingsC())
                                OverlayPermission.openOverlaySettingsC(this);
                            else if (RomPermissionUtils.usesOverlaySettingsB())
                                OverlayPermission.openOverlaySettingsB(this);
                        }
                        OverlayPermission.requestOverlayPermission(FloatingTeach.this);
                    } catch (Exception e) {
                        // On any failure the user sees a toast and an "open_float_false" broadcast
                        // goes out; the screen still closes.
                        Toast.makeText(FloatingTeach.this,R.string.romutils_open_float_false,Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("open_float_false"));
                    }
                    FloatingTeach.this.finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing in onPause means leaving the screen in any way ends it, including opening the
        // settings screens above.
        FloatingTeach.this.finish();
    }
}
