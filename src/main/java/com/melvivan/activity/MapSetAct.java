/*
 * Shows the mapping settings layout. mapback closes the screen, and getnoroot and getpcnoroot
 * accept layout clicks without acting.
 */
package com.melvivan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.melvivan.R;

/**
 * 设置映射界面
 *
 */
public class MapSetAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_set);
    }

    /**
     * Click handler named in the layout; finishing returns to the previous screen.
     */
    public void mapback(View view) {
        finish();
    }

    /** Handlers the shared layout names, empty as in AtyNoRootVerify. */
    public void getnoroot(View view) {
    }

    public void getpcnoroot(View view) {
    }
}
