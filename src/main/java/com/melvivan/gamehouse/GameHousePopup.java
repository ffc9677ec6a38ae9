/*
 * Builds and shows the home menu as a drop-down PopupWindow whose four entries each start a screen
 * and then close the menu. handPopup inflates the layout, attaches one listener per entry, stores
 * the window in the static popup field and shows it. The listeners hold only the activity, plus
 * the caller's intent for feedback, and reach the window through that static field. Each listener
 * therefore dismisses whichever popup was shown last. handPopup must have run before any entry is
 * clicked, or the field is still null.
 */
package com.melvivan.gamehouse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvivan.R;
import com.melvivan.activity.AboutSystem;
import com.melvivan.activity.SettingActivity;
import com.melvivan.activity.WebHelper;

public final class GameHousePopup {
    // Dismissed by the item listeners once an entry is chosen
    static PopupWindow popup;

    /** The home screen's menu under its menu button: settings, about, web help, feedback. */
    public static void handPopup(Activity activity, View anchor, Intent feedback) {
        // Inflated without a parent, so the size comes from the WRAP_CONTENT values given to the
        // PopupWindow below.
        View view = activity.getLayoutInflater().inflate(R.layout.home_popup_menu, null);
        view.findViewById(R.id.home_menu_setting).setOnClickListener(new SettingClickListener(activity));
        view.findViewById(R.id.home_menu_about).setOnClickListener(new AboutClickListener(activity));
        view.findViewById(R.id.home_menu_help).setOnClickListener(new HelpClickListener(activity));
        view.findViewById(R.id.home_menu_feedback).setOnClickListener(new FeedbackClickListener(activity, feedback));
        // The final true makes the window focusable, so it takes touches and key events while
        // shown.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // Shown directly below the anchor view, aligned to its left edge.
        popup.showAsDropDown(anchor);
    }

    static final class SettingClickListener
            implements View.OnClickListener {
        final Activity activity;

        SettingClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
            GameHousePopup.popup.dismiss();
        }
    }

    static final class AboutClickListener
            implements View.OnClickListener {
        final Activity activity;

        AboutClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.startActivity(new Intent(activity, AboutSystem.class));
            GameHousePopup.popup.dismiss();
        }
    }

    static final class HelpClickListener
            implements View.OnClickListener {
        final Activity activity;

        HelpClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            activity.startActivity(new Intent(activity, WebHelper.class));
            GameHousePopup.popup.dismiss();
        }
    }

    static final class FeedbackClickListener
            implements View.OnClickListener {
        final Activity activity;
        final Intent intent;

        FeedbackClickListener(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onClick(View view) {
            // The intent comes from the caller of handPopup and is started unchanged.
            activity.startActivity(intent);
            GameHousePopup.popup.dismiss();
        }
    }
}
