package com.melvivan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.melvivan.R;

/**
 * The splash the home screen opens for result 200 at a normal start: it shows for a moment and
 * finishes by itself (the home screen then carries on whatever the result).
 */
public class WellCome extends Activity {
    private final Handler handler = new Handler();
    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_wellcome);
        handler.postDelayed(close, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(close);
        super.onDestroy();
    }
}
