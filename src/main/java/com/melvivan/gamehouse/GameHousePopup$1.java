package com.melvivan.gamehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvivan.activity.SettingActivity;

final class GameHousePopup$1
        implements View.OnClickListener {
    final Activity activity;

    GameHousePopup$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
        GameHousePopup.popup.dismiss();
    }
}
