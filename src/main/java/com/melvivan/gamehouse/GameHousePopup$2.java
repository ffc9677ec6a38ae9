package com.melvivan.gamehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvivan.activity.AboutSystem;

final class GameHousePopup$2
        implements View.OnClickListener {
    final Activity activity;

    GameHousePopup$2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, AboutSystem.class));
        GameHousePopup.popup.dismiss();
    }
}
