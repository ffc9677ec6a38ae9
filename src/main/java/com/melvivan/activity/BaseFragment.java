package com.melvivan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragments built in steps: data, views, then what needs both. handler runs on the main thread;
 * isStarted tells the host that the one-time placement already ran.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean isStarted;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData();
        initViews();
        afterInitViews();
        return rootView;
    }

    protected abstract int getLayoutId();

    public void initData() {
    }

    public void initViews() {
    }

    public void afterInitViews() {
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setOnClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
