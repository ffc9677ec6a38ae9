package com.melvivan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Screens built in steps: layout, fragment manager, views, data, then the scan hook.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initFragmentManager();
        initViews();
        initData();
        initScan();
    }

    public abstract int getLayoutId();

    public void initFragmentManager() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initScan() {
    }

    /** The title bar of the layout: a view with the id back closes the screen. */
    public void initBaseViews() {
        View back = findViewById(com.melvivan.R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
