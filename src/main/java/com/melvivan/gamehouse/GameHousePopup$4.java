package com.melvivan.gamehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class GameHousePopup$4
        implements View.OnClickListener {
    final Activity activity;
    final Intent intent;

    GameHousePopup$4(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(intent);
        GameHousePopup.popup.dismiss();
    }
}
