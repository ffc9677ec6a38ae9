/*
 * Settings screen that ties each control to a stored value and loads that value when it opens. The
 * mobaProtect switch and the pointer speed live in PreferenceHelper. The drag guide and
 * top-package detection switches live in SettingStore as inverted flags, so a checked switch
 * stores false. Clicking a row flips its switch, and all saving goes through onCheckedChanged;
 * seek bar moves are saved and also applied to the ControllerService cursor.
 */
package com.melvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.melvivan.R;
import com.melvivan.activity.leprmsetting.LePrmSettingAty;
import com.melvivan.activity.leupgrade.PreUpgradeAty;
import com.melvivan.util.SettingStore;
import com.melvivan.util.TgLogger;
import com.melvivan.utils.MyApplication;
import com.melvivan.utils.PreferenceHelper;
import com.solrira.controller.ControllerService;
import com.xw.repo.BubbleConfigBuilder;
import com.xw.repo.BubbleSeekBar;

public class SettingActivity extends RightInLeftOutActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BubbleSeekBar.OnProgressChangedListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private RelativeLayout mobaSettingLayout;
    private RelativeLayout kmcSettingLayout;
    private RelativeLayout updataRepairLayout;
    private RelativeLayout keySettingLayout;
    private Switch mobaSettingSwitch;
    private BubbleSeekBar mouseSpeedSeekBar;
    private Switch dragvGuideSwitch;
    private Switch topPkgDetectSwitch;

    private PreferenceHelper settingStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settingStore = PreferenceHelper.getInstance();
        kmcSettingLayout = (RelativeLayout) findViewById(R.id.kmc_setting);
        mobaSettingLayout = (RelativeLayout) findViewById(R.id.moba_setting);
        mobaSettingSwitch = (Switch) findViewById(R.id.moba_setting_switch);
        updataRepairLayout = (RelativeLayout) findViewById(R.id.updata_repair);
        keySettingLayout = (RelativeLayout) findViewById(R.id.key_setting);
        mouseSpeedSeekBar = (BubbleSeekBar) findViewById(R.id.mouse_speed_setting);
        BubbleConfigBuilder configBuilder = mouseSpeedSeekBar.getConfigBuilder();
        configBuilder.b = 10.0F;
        configBuilder.a(3.0F).a();
        View dgbox = findViewById(R.id.dragv_guide_switch_box);
        dgbox.setOnClickListener(this);
        dragvGuideSwitch = (Switch) findViewById(R.id.dragv_guide_switch);
        // The listener is attached before the restored state is applied, so when setChecked
        // changes the switch, the callback runs and writes back the same stored flag.
        dragvGuideSwitch.setOnCheckedChangeListener(this);
        boolean guideFlag = (boolean) SettingStore.getInstance(this).getValue("dragv_guide_displayed", false);
        // The switch shows the negation of dragv_guide_displayed, and a missing key reads false,
        // so the switch then starts checked.
        dragvGuideSwitch.setChecked(!guideFlag);
        View tpbox = findViewById(R.id.top_pkg_detect_switch_box);
        tpbox.setOnClickListener(this);
        topPkgDetectSwitch = (Switch) findViewById(R.id.top_pkg_detect_switch);
        // Same order as above; here the callback also sets MyApplication.topPackageDetectEnabled from the
        // restored state each time this screen opens.
        topPkgDetectSwitch.setOnCheckedChangeListener(this);
        boolean detectFlag = (boolean) SettingStore.getInstance(this).getValue("dos_dialog_skip", false);
        topPkgDetectSwitch.setChecked(!detectFlag);


        // Speed is restored before the progress listener is attached at the end of onCreate, so
        // opening the screen does not push the speed to the controller.
        mouseSpeedSeekBar.setProgress(settingStore.getPointerSpeed());
        // A missing mobaProtect key reads false. The listener is attached only after this, so the
        // restore does not write the value back.
        boolean openFlag = (boolean) settingStore.get("mobaProtect", false);
        if (openFlag) {
            mobaSettingSwitch.setChecked(true);
        } else {
            mobaSettingSwitch.setChecked(false);
        }
        mobaSettingSwitch.setOnCheckedChangeListener(this);

        kmcSettingLayout.setOnClickListener(this);
        mobaSettingLayout.setOnClickListener(this);
        updataRepairLayout.setOnClickListener(this);
        keySettingLayout.setOnClickListener(this);
        mouseSpeedSeekBar.setOnProgressChangedListener(this);
        MyApplication.getInstance().getAllDevices();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        	case R.id.kmc_setting:
                LePrmSettingAty.start(this);
                break;
            case R.id.moba_setting:
                // Rows only flip their switch, here and in the two switch boxes below. Saving
                // happens in onCheckedChanged, which the flip triggers.
                if (mobaSettingSwitch.isChecked()) {
                    mobaSettingSwitch.setChecked(false);
                } else {
                    mobaSettingSwitch.setChecked(true);
                }
                break;
            case R.id.updata_repair:
                PreUpgradeAty.start(this);
                break;
            case R.id.key_setting:
                intent = new Intent(this, FunctionKey.class);
                startActivity(intent);
                break;
            case R.id.dragv_guide_switch_box: {
                dragvGuideSwitch.setChecked(!dragvGuideSwitch.isChecked());
            } break;
            case R.id.top_pkg_detect_switch_box: {
                topPkgDetectSwitch.setChecked(!topPkgDetectSwitch.isChecked());
            } break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.moba_setting_switch:
                settingStore.put("mobaProtect", isChecked);
                break;
            case R.id.dragv_guide_switch: {
                // Checked saves false and unchecked saves true, matching the negation applied when
                // the screen loads.
                SettingStore.getInstance(this).putValue("dragv_guide_displayed", !isChecked);
            } break;
            case R.id.top_pkg_detect_switch: {
                SettingStore.getInstance(this).putValue("dos_dialog_skip", !isChecked);
                // topPackageDetectEnabled follows the switch directly, not the inverted stored flag.
                MyApplication.getInstance().topPackageDetectEnabled = isChecked;
            } break;
            default:
                // Any other compound button reporting here is only logged.
                TgLogger.debugFormat(TAG, "unkown swith is dimissed.");
                break;
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public final void a(int progress, float progressFloat) {
        settingStore.setPointerSpeed(progress);
        ControllerService.getControllerService().cursor().setMouseSpeed(progress);
    }
}
