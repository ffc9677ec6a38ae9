package com.melvivan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.melvivan.util.SettingStore;

/**
 * A two-line tip with a "reset" button (does what the tip asks) and a "skip" button. With a
 * {@link #skipKey}, skipping is remembered under that key in SettingStore and later {@link #create()}
 * returns null (the settings screen can turn the reminder on again).
 */
public class ParamTipDialog {
    public interface ActionListener {
        void onAction();
    }

    public Context context;
    public String tip1Text;
    public String skipKey;
    private String tip2Text;
    private String resetText;
    private ActionListener resetListener;
    private String skipText;
    private ActionListener skipListener;

    public ParamTipDialog(Context context) {
        this.context = context;
    }

    public ParamTipDialog setTip2Text(int resId) {
        tip2Text = context.getString(resId);
        return this;
    }

    public ParamTipDialog setResetButton(String text, ActionListener listener) {
        resetText = text;
        resetListener = listener;
        return this;
    }

    public ParamTipDialog setSkipMessage(String text, ActionListener listener) {
        skipText = text;
        skipListener = listener;
        return this;
    }

    public AlertDialog create() {
        if (skipKey != null && (boolean) SettingStore.getInstance(context).getValue(skipKey, false)) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setMessage(tip1Text + "\n" + tip2Text)
                .setPositiveButton(resetText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (resetListener != null) {
                            resetListener.onAction();
                        }
                    }
                })
                .setNegativeButton(skipText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (skipKey != null) {
                            SettingStore.getInstance(context).putValue(skipKey, true);
                        }
                        if (skipListener != null) {
                            skipListener.onAction();
                        }
                    }
                })
                .create();
    }
}
