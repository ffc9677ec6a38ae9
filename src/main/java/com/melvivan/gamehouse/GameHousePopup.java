package com.melvivan.gamehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvivan.R;

public final class GameHousePopup {
    // Dismissed by the item listeners once an entry is chosen
    static PopupWindow popup;

    /** The home screen's menu under its menu button: settings, about, web help, feedback. */
    public static void handPopup(Activity activity, View anchor, Intent feedback) {
        View view = activity.getLayoutInflater().inflate(R.layout.home_popup_menu, null);
        view.findViewById(R.id.home_menu_setting).setOnClickListener(new GameHousePopup$1(activity));
        view.findViewById(R.id.home_menu_about).setOnClickListener(new GameHousePopup$2(activity));
        view.findViewById(R.id.home_menu_help).setOnClickListener(new GameHousePopup$3(activity));
        view.findViewById(R.id.home_menu_feedback).setOnClickListener(new GameHousePopup$4(activity, feedback));
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
