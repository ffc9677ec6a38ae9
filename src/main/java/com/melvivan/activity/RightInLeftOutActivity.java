package com.melvivan.activity;

import android.content.Intent;

import com.melvivan.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Menu screens: the next screen slides in from the right and this one leaves to the left; on
 * finish the way back is the mirror.
 */
public class RightInLeftOutActivity extends AutoLayoutActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode, android.os.Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
