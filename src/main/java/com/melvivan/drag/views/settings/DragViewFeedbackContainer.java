/*
 * Shows a feedback panel with two buttons: one checks the link to a connected controller, the
 * other sends the result along with the user's contact text. The check button takes the device
 * list from ControllerService on a worker thread and runs autoTest on the first SingleBleDevice.
 * It then posts back to the UI thread to fill resultItems, which backs the RecyclerView adapter,
 * and to store the values in connectionParams. The upload button turns that same connectionParams
 * into JSON with Gson. The busy flag is shared by both buttons, so only one check or upload can
 * run at a time.
 */
package com.melvivan.drag.views.settings;

import a.ab;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvivan.R;
import com.melvivan.toast.ToastHelper;
import com.melvivan.drag.adapter.FeedbackDataAdapter;
import com.melvivan.drag.bean.ConnectionParams;
import com.melvivan.drag.bean.SimpleBean;
import com.melvivan.drag.views.container.DragViewSaveContainer;
import com.melvivan.util.TgLogger;
import com.melvivan.view.WrapContentLinearLayoutManager;
import com.solrira.controller.ControllerService;
import com.solrira.controller.sglle.ConnParamInfo;
import com.solrira.i.MelvivanDevice;
import com.solrira.i.SingleBleDevice;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.b.c;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DragViewFeedbackContainer extends ViewGroup implements View.OnClickListener {

    private static final String TAG = DragViewFeedbackContainer.class.getSimpleName();

    private EditText contactEdit;
    private RecyclerView paramList;

    private Handler handler;
    /**
     * Both fields are cleared when a check starts, written by the worker thread, and then read by
     * the runnable it posts to the UI thread.
     */
    private SingleBleDevice bleDevice;
    private float variance;
    private List<SimpleBean> resultItems;
    private FeedbackDataAdapter adapter;
    /**
     * Created by the first check that finds a SingleBleDevice and overwritten by each later one.
     * The upload sends whatever was stored last, so before such a check it is still null.
     */
    private ConnectionParams connectionParams;
    private DragViewSaveContainer.OnExitListener exitListener;
    /**
     * A check or upload sets this with compareAndSet(false, true) and each finishing path sets it
     * back to false. While it is set, either button only shows the "executing" reminder.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    public DragViewFeedbackContainer(Context context) {
        this(context, null);
    }

    public DragViewFeedbackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout is added as the only child and fills the parent; onMeasure and
        // onLayout below simply pass the full size through to it.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        View v = LayoutInflater.from(context).inflate(R.layout.dragv_feedback_container, null);
        addView(v, lp);

        paramList = (RecyclerView) v.findViewById(R.id.feedback_conn_param_listview);

        ((View) v.findViewById(R.id.feedback_btn_check)).setOnClickListener(this);
        ((View) v.findViewById(R.id.feedback_btn_upload)).setOnClickListener(this);

        contactEdit = (EditText) v.findViewById(R.id.feedback_contact_edit);

        final Resources resources = getContext().getResources();
        resultItems = new ArrayList<>();
        // This single hint row is all the list shows until the first check clears it.
        resultItems.add(new SimpleBean(getContext().getString(R.string.dragv_feedback_detect_hint_name),
                resources.getString(R.string.dragv_feedback_detect_reminder, resources.getString(R.string.dragv_feedback_btn_detect))));
        adapter = new FeedbackDataAdapter(getContext(), resultItems);
        adapter.recyclerView = paramList;

        paramList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        paramList.setAdapter(adapter);

        // A Handler built with no arguments is bound to the looper of the thread that constructs
        // this view. Results from the worker thread are posted here so that resultItems and the
        // adapter are only touched on that thread.
        handler = new Handler();
    }

    public void setOnExitListener(DragViewSaveContainer.OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at (0,0) with the container's full width and height, so children
        // are stacked on top of one another.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with the container's own specs, unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Appends three rows (preset, current, variance) plus one row per blank interval. For example,
     * blanks [15, 30] add "15 ms" and "30 ms", giving five rows in total. A null or empty list
     * adds only the three rows.
     */
    private void addParamRows(String preset, String current, float variance, List<Integer> blanks) {
        resultItems.add(new SimpleBean(getContext().getString(R.string.dragv_feedback_conn_para_preset), preset));
        resultItems.add(new SimpleBean(getContext().getString(R.string.dragv_feedback_conn_para_current), current));
        resultItems.add(new SimpleBean(getContext().getString(R.string.dragv_feedback_conn_para_variance), String.valueOf(variance)));
        if (blanks != null && blanks.size() > 0) {
            for (int interval : blanks) {
                resultItems.add(new SimpleBean(getContext().getString(R.string.dragv_feedback_conn_para_interval), String.format("%d ms", interval)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_btn_check:
                final Context context = getContext();
                TgLogger.infoFormat(TAG, "feedback_btn_check is clicked:%s.", busy.get());
                if (busy.compareAndSet(false, true)) {
                    // The list is cleared and redrawn before the thread starts, so an earlier
                    // result is never shown next to a new one.
                    resultItems.clear();
                    adapter.notifyDataSetChanged();
                    bleDevice = null;
                    variance = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final int count;
                            // The device lookup and autoTest run off the UI thread. Everything
                            // that changes the views is done in the runnable posted to handler
                            // below.
                            final ControllerService controllerService = ControllerService.getControllerService();
                            List<MelvivanDevice> devices = controllerService.getMelvivanDevices();
                            if (devices != null) {
                                count = devices.size();
                            } else {
                                count = 0;
                            }
                            // only the first single BLE device is tested
                            if (count > 0) {
                                for (MelvivanDevice device : devices) {
                                    if (device instanceof SingleBleDevice) {
                                        bleDevice = (SingleBleDevice) device;
                                        // Only the first SingleBleDevice in the list is tested;
                                        // the break stops the loop even if more follow.
                                        variance = (float) bleDevice.autoTest(10000L);
                                        TgLogger.infoFormat(TAG, "check > auto test:%f.", variance);
                                        break;
                                    }
                                }
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    SingleBleDevice device = bleDevice;
                                    // count separates two cases: no devices at all gives the "no
                                    // device" row, while devices with none of them a
                                    // SingleBleDevice gives the "no valid device" row.
                                    if (count > 0) {
                                        if (device != null) {
                                            ConnParamInfo connParamInfo = device.getConnectionParamInfo();
                                            int[] presetParams = connParamInfo.preset;
                                            int[] currentParams = connParamInfo.current;
                                            List<Integer> blanks = connParamInfo.blanks;

                                            String preset = joinInts(presetParams);
                                            String current = joinInts(currentParams);
                                            StringBuilder sb = new StringBuilder();
                                            if (blanks != null) {
                                                for (int blank : blanks) {
                                                    sb.append(blank).append(",");
                                                }
                                            }
                                            // hole is the blanks joined with commas, for example
                                            // [15, 30] gives "15,30". A null or empty list gives
                                            // null, which matches what joinInts returns.
                                            String hole = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;

                                            addParamRows(preset, current, variance, blanks);

                                            if (connectionParams == null) {
                                                connectionParams = new ConnectionParams();
                                            }
                                            connectionParams.setBlanks(hole);
                                            connectionParams.setCurrent(current);
                                            connectionParams.setPreset(preset);
                                            connectionParams.setVariance(variance);
                                        } else {
                                            TgLogger.debugFormat(TAG, "check params > getConnectionParamInfo return null");
                                            resultItems.add(new SimpleBean("result:", getContext().getString(R.string.dragv_feedback_no_valid_device_connected)));
                                        }
                                    } else {
                                        resultItems.add(new SimpleBean("result:", getContext().getString(R.string.dragv_feedback_check_no_dev)));
                                    }
                                    adapter.notifyDataSetChanged();
                                    // busy is released only after the rows are on screen, so a
                                    // second check cannot clear the list while this one is still
                                    // filling it.
                                    busy.set(false);
                                }
                            });
                        }
                    }).start();
                } else {
                    ToastHelper.showResource(context, R.string.dragv_feedback_excuting_reminder, 2000);
                }
                break;
            case R.id.feedback_btn_upload:
                final Context context0 = getContext();
                String contact = contactEdit.getText().toString();
                // The contact text must not be empty. This check comes before the busy flag, so a
                // missing contact never takes the flag.
                if (TextUtils.isEmpty(contact)) {
                    ToastHelper.showResource(context0, R.string.dragv_feedback_contact_write_reminder, 3500);
                } else if (busy.compareAndSet(false, true)) {
                    Gson serializer = new Gson();
                    // The JSON and the contact text are passed on under the keys "except" and
                    // "contact".
                    String params = serializer.toJson(connectionParams, ConnectionParams.class);
                    TgLogger.warnFormat(TAG, "upload params:%s, by %s.", params, contact);
                    OkHttpUtils.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/a/logger/log")
                            .b("except", params)
                            .b("contact", contact)
                            .a(new c() {
                                @Override
                                public void a(Object o, ab response) {
                                    // This override treats its first argument as a numeric string.
                                    // A value of 0 shows the success toast, any other number shows
                                    // the failure toast, and text that is not a number is only
                                    // logged.
                                    String responseCodeStr = (String) o;
                                    try {
                                        int responseCode = Integer.parseInt(responseCodeStr);
                                        if (responseCode == 0) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_success), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_failure), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (NumberFormatException e) {
                                        TgLogger.verboseFormat(TAG, "parse %s failed; res code:%d.", responseCodeStr, response.b);
                                    }
                                    // busy is cleared on every path here, including the parse
                                    // failure.
                                    busy.set(false);
                                }

                                @Override
                                public void a(a.e call, ab response, Exception e) {
                                    // This override calls the superclass first and then releases
                                    // busy, so a failing call doesn't leave both buttons locked.
                                    super.a(call, response, e);
                                    busy.set(false);
                                }
                            })
                    ;
                } else {
                    ToastHelper.showResource(context0, R.string.dragv_feedback_excuting_reminder, 2000);
                }
                break;
        }
    }

    /**
     * Joins the values with commas and no trailing comma, for example {6, 12, 0} gives "6,12,0". A
     * null or empty array gives null rather than an empty string.
     */
    private static String joinInts(int... a) {
        StringBuilder sb = new StringBuilder();
        if (a != null) {
            for (int i : a) {
                sb.append(i).append(",");
            }
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
    }
}
