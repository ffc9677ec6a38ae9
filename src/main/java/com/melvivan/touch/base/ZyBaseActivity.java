package com.melvivan.touch.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the touch screens: sets the layout, then runs initData, findViews and setupListeners in
 * that order.
 */
public abstract class ZyBaseActivity extends Activity implements View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void findViews();

    protected abstract void setupListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        findViews();
        setupListeners();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Finds the view and makes this activity its click listener.
     */
    protected <T extends View> T findClickView(int id) {
        T view = findView(id);
        view.setOnClickListener(this);
        return view;
    }
}
