package com.melvivan.gamehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvivan.activity.WebHelper;

final class GameHousePopup$3
        implements View.OnClickListener {
    final Activity activity;

    GameHousePopup$3(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, WebHelper.class));
        GameHousePopup.popup.dismiss();
    }
}
