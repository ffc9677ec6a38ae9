/*
 * Shows a fixed panel for naming and storing the current key-mapping params, and for listing,
 * selecting, deleting and uploading stored param files. setDevice fills the list from the
 * ParamsManager's local paramFiles, filtered by device, and sets a generated default title as the
 * hint. getNetData can replace that list with results from the server. savedConfigs is shared with
 * ConfigLoadSaveAdapter, so every change to it is followed by setData or by a matching change to
 * the adapter's wrappers. The save button hands the title and description to EventDispatcher,
 * while the upload buttons post the serialized ParamsBean to the server.
 */
package com.melvivan.drag.views.container;

import a.ab;
import a.e;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.drag.ParamsManager;
import com.melvivan.drag.adapter.ConfigLoadSaveAdapter;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.drag.views.base.DragView;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.ui.utils.HJTouchFileUtil;
import com.melvivan.util.NumberChecker;
import com.melvivan.util.TgLogger;
import com.melvivan.utils.DataUtils;
import com.melvivan.utils.MyApplication;
import com.melvivan.view.WrapContentLinearLayoutManager;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.b.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saving params; default file names are built from dragv_config_save_default_name.
 */
public class DragViewSaveContainer extends DragView implements View.OnClickListener {
    private static final String TAG = DragViewSaveContainer.class.getSimpleName();
    /**
     * Callback fired by dismiss after the panel is hidden; DragViewSettingContainer reuses this
     * type for its own close action.
     */
    public interface OnExitListener {
        void onExit();
    }

    /**
     * Supplies the local paramFiles list, the package name used when the file is rewritten, and
     * the saving flag that is checked before a delete removes an entry.
     */
    private ParamsManager configManager;
    /**
     * Serialized with Gson as the config field of both upload requests.
     */
    private ParamsBean paramsBean;
    /**
     * Sent as the device filter in getNetData and as the device field in uploads; it is
     * independent of the type passed to setDevice.
     */
    private String device;

    private View rootView;
    /**
     * In version type 0 its selected state marks that server results are listed; setDevice toggles
     * it and the select listener clears it.
     */
    private ImageView deviceIcon;
    private EditText titleEdit;
    private EditText descEdit;
    private RecyclerView loadListView;

    private ConfigLoadSaveAdapter adapter;
    /**
     * Backing list handed to the adapter at construction and again through setData. It holds
     * either the local files of one device type or the last server result. A delete removes
     * entries from it by the same index the adapter uses.
     */
    List<ParamsFileBean> savedConfigs;
    private DragViewSaveContainer.OnExitListener exitListener;
    /**
     * Last item picked in the list, set by the select listener.
     */
    private ParamsFileBean selectedBean;
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper; the delete
     * worker uses it to change the adapter off the background thread.
     */
    private Handler handler2;

    public DragViewSaveContainer(Context context, ParamsManager cm, ParamsBean paramsBean, String device){
        // The findViewById calls below rely on rootView having been assigned by createContentView
        // before this constructor body runs; otherwise they would throw a NullPointerException.
        super(context);
        this.paramsBean = paramsBean;
        this.device = device;
        this.configManager = cm;
        this.handler2 = new Handler();

        this.setNeedInterceptTouchEvent(false);
        deviceIcon = (ImageView) rootView.findViewById(R.id.data_type_icon);
        titleEdit = (EditText) rootView.findViewById(R.id.feedback_contact_edit);
        descEdit = (EditText) rootView.findViewById(R.id.config_file_desc_edit);
        rootView.findViewById(R.id.save_btn).setOnClickListener(this);
        rootView.findViewById(R.id.config_exit_btn).setOnClickListener(this);
        loadListView = (RecyclerView) rootView.findViewById(R.id.config_load_list_view);
        Button button = (Button)rootView.findViewById(R.id.upload_mapping);
        button.setOnClickListener(this);
        Button button1 = (Button)rootView.findViewById(R.id.upload_tv_mapping);
        button1.setOnClickListener(this);
        // Version type 0 shows only the phone upload button; every other version type hides both
        // upload buttons.
        if(MyApplication.getInstance().versionInfo.getVersionType()==0){
            button.setVisibility(VISIBLE);
            button1.setVisibility(GONE);
        }else {
            button.setVisibility(GONE);
            button1.setVisibility(GONE);
        }
        savedConfigs = new ArrayList<>();
        // The adapter receives this same list instance, so clearing or filling savedConfigs
        // changes its data even before setData is called.
        adapter = new ConfigLoadSaveAdapter(getContext(), savedConfigs);
        adapter.recyclerView = loadListView;
        loadListView.setAdapter(adapter);
        loadListView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter.selectListener = new ConfigLoadSaveAdapter.OnSelectListener() {
            @Override
            public void onItemSelected(ParamsFileBean bean) {
               // For version type 0, a pick only clears the icon's selected state, and only for
               // device "1" or "0". Other version types swap the icon image instead. Any other
               // device value leaves the icon unchanged, and in every case the title field is
               // filled with the picked item's title.
               if (MyApplication.getInstance().versionInfo.getVersionType() == 0) {
                    if ("1".equals(bean.device)) {//鼠标
                        deviceIcon.setSelected(false);
                    } else if ("0".equals(bean.device)) {
                        deviceIcon.setSelected(false);
                    }
                } else {
                    if ("1".equals(bean.device)) {
                        deviceIcon.setImageResource(R.mipmap.icon_mouse_default);
                    } else if ("0".equals(bean.device)) {
                        deviceIcon.setImageResource(R.mipmap.icon_handle_default);
                    }
                }
                titleEdit.setText(bean.title);
                selectedBean = bean;
                new StringBuilder("uploadbean:").append(selectedBean);


            }
        };
        adapter.deleteListener = new ConfigLoadSaveAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(final ParamsFileBean bean) {
                // Runs on a new thread because the local file is rewritten here; adapter changes
                // are posted back through handler2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The index is taken before any removal and reused for savedConfigs, the
                        // adapter's wrappers and notifyItemRemoved, so all three must stay in the
                        // same order. A null or missing bean only logs and clears the adapter's
                        // delete flag.
                        final int delWhich = savedConfigs.indexOf(bean);

                        if (bean == null || delWhich == -1) {
                            TgLogger.warnFormat(TAG, "CANNOT FIND the del bean %s.",
                                    bean == null ? "null" : bean.title);
                            adapter.resetDeleteFlag();
                            return;
                        }
                        // In version type 0 the server copy is also deleted by its touchid. The
                        // local deletion below goes ahead whatever the server answers; the answer
                        // only decides which toast appears.
                        if (MyApplication.getInstance().versionInfo.getVersionType() == 0) {
                            JSONObject j = new JSONObject();
                            try {
                                j.put("session", "");
                                JSONObject body = new JSONObject();
                                body.put("touchid", savedConfigs.get(delWhich).touchid);
                                j.put("filters", body);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            com.lzy.okhttputils.g.d post = OkHttpUtils.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/b/touch/delete")
                                    .b("body", j.toString());
                            post.a(new com.lzy.okhttputils.b.c() {
                                @Override
                                public void a(final Object s, ab response) {
                                    // Parses the response string as JSON. An error value of 0
                                    // shows the success toast and any other value shows the
                                    // failure toast, while unparsable text is only printed.
                                    try {
                                        JSONObject j = new JSONObject((String) s);
                                        int error = j.getInt("error");
                                        if (error == 0) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_delete_success), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_delete_falure), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void a(e eq, ab response, Exception e) {
                                    // This override receives an Exception and shows the
                                    // abnormality toast after the superclass handling.
                                    super.a(eq, response, e);
                                    Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_abnormality), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        ParamsManager manager = configManager;
                        try {
                            // While the manager's saving flag is true the bean stays in
                            // paramFiles, but the whole list is still written back to storage. Any
                            // exception from this step is swallowed, so the list entry is removed
                            // anyway.
                            if (!manager.saving.get()) {
                                manager.paramFiles.remove(bean);
                            }
                            HJTouchFileUtil.writeParams2SD(manager.pkgName, true, manager.paramFiles);
                        } catch (Exception e) {
                            e.toString();
                        }
                        // Removes by index rather than by object, matching the position used for
                        // the adapter below.
                        savedConfigs.remove(delWhich);
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                // The wrappers removal, notifyItemRemoved and resetDeleteFlag run
                                // together on the handler thread, so the adapter's data and its
                                // RecyclerView notification agree.
                                adapter.wrappers.remove(delWhich);
                                adapter.notifyItemRemoved(delWhich);
                                adapter.resetDeleteFlag();
                            }
                        });
                    }
                }).start();
            }
        };
    }

    @Override
    protected final View createContentView(Context context) {
        // Keeps the inflated layout in rootView so the constructor can look up its children; it is
        // inflated without a parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.dragv_setting_save, null);
        return rootView;
    }

    /**
     * Builds the next free default title: the prefix from dragv_config_save_default_name, then the
     * largest numeric suffix found plus one, in parentheses. A title counts only if it starts with
     * the prefix and is at least two characters longer than it. The one character after the prefix
     * and the last character are dropped, and what remains must be numeric. With prefix P and
     * titles P(3) and P(x), only 3 qualifies and the result is P(4); with no match the result is
     * P(1).
     */
    private String buildDefaultName(List<ParamsFileBean> existed){
        String prefix = getContext().getString(R.string.dragv_config_save_default_name);
        List<Integer> suffixList = new ArrayList<>();

        for(ParamsFileBean pb : existed) {
            if(!pb.title.startsWith(prefix) || pb.title.length() <= prefix.length() + 1)
                continue;
            // For title P(12) with prefix P, this takes substring(2, 4), which is 12.
            String rest = pb.title.substring(prefix.length() + 1, pb.title.length() - 1);
            TgLogger.warnFormat(TAG, "existed default name, suffix:%s.", rest);
            if(NumberChecker.isNumeric(rest)){
                suffixList.add(Integer.parseInt(rest));
            }
        }

        int largestIndex = 0;
        if(suffixList.size() > 0)
            largestIndex = Collections.max(suffixList);

        // A fixed locale keeps the number formatting from depending on the device's default
        // locale.
        return String.format(Locale.CHINA, "%s(%d)", prefix, largestIndex + 1);
    }


    /**
     * @param type 0:手机键位文件,1:鼠标键位文件
     */

    public void setDevice(final String type) {

        // Only version type 0 makes the icon a toggle: selecting it shows the server list from
        // getNetData, and deselecting it rebuilds the local list and the default hint for this
        // type. Any type other than "0" or "1" throws IllegalArgumentException before the list is
        // touched.
        if (MyApplication.getInstance().versionInfo.getVersionType() == 0) {
            if (type.equals("0")) {
                deviceIcon.setImageResource(R.drawable.upload_mapping_chose);
            } else if (type.equals("1")) {
                deviceIcon.setImageResource(R.drawable.upload_mapping_mouse);
            } else {
                throw new IllegalArgumentException("Invalid type:" + type + "(look up to ParamsFileBean)");
            }
            deviceIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceIcon.isSelected()) {
                        deviceIcon.setSelected(false);
                        List<ParamsFileBean> allfiles = configManager.paramFiles;
                        titleEdit.setHint(buildDefaultName(allfiles));
                        savedConfigs.clear();
                        for (ParamsFileBean bean : allfiles) {
                            // Filtering uses the type captured when setDevice was called, not the
                            // device field.
                            if (bean.device.equals(type)) {
                                savedConfigs.add(bean);
                            }
                        }
                        adapter.setData(savedConfigs, true);
                    } else {
                        deviceIcon.setSelected(true);
                        getNetData();
                    }
                }
            });
        } else {
            // Other version types only pick the icon image for the type; no click handling is
            // attached.
            if (type.equals("0")) {
                deviceIcon.setImageResource(R.mipmap.icon_handle_default);
            } else if (type.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.icon_mouse_default);
            } else {
                throw new IllegalArgumentException("Invalid type:" + type + "(look up to ParamsFileBean)");
            }
        }
        // Runs for every version type. The hint is recomputed from all local files, including
        // those of another device, and the list is reset to the local files whose device equals
        // type.
        List<ParamsFileBean> allFiles = configManager.paramFiles;
        titleEdit.setHint(buildDefaultName(allFiles));
        savedConfigs.clear();
        for (ParamsFileBean pb : allFiles) {
            if (pb.device.equals(type))
                savedConfigs.add(pb);
        }

        adapter.setData(savedConfigs, true);
    }

    public void setOnExitListener(DragViewSaveContainer.OnExitListener listener) {
        this.exitListener = listener;
    }

    /**
     * Requests the first page of up to 1000 entries of type 1, filtered by the device field, the
     * FloatBall tag as package and the screen size, and replaces savedConfigs with the result.
     */
    private void getNetData() {
        JSONObject j = new JSONObject();
        try {
            j.put("session", "");
            JSONObject body = new JSONObject();
            body.put("page", 1);
            body.put("page_size", 1000);

            JSONObject filters = new JSONObject();
            filters.put("type", 1);
            filters.put("device", this.device);
            filters.put("pkg", FloatBall.getTag());
            filters.put("screenid", DataUtils.getScreenSize(getContext()));

            j.put("pagination", body);
            j.put("filters", filters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.lzy.okhttputils.g.d post = OkHttpUtils.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/b/touch/query")
                .a(5000L)
                .b("body", j.toString());
        post.a(new c() {
            @Override
            public void a(final Object s, ab response) {
                // Entries are collected in a separate list first, so a missing field in any entry
                // throws JSONException and leaves savedConfigs as it was; only a full parse
                // replaces the list. A non-zero error empties the list.
                try {
                    JSONObject j = new JSONObject((String) s);
                    int error = j.getInt("error");
                    if (error == 0) {
                        JSONArray jsonArray = j.getJSONArray("data");
                        List<ParamsFileBean> arr = new ArrayList<ParamsFileBean>();
                        int start = 0;
                        while (start < jsonArray.length()) {
                            ParamsFileBean pb = new ParamsFileBean();
                            // Each entry maps config to params, touchid to touchid, device to
                            // device, name to title and screenid to resolution.
                            pb.params = jsonArray.getJSONObject(start).getString("config");//字符串
                            pb.touchid = jsonArray.getJSONObject(start).getInt("touchid");
                            pb.device = jsonArray.getJSONObject(start).getString("device");
                            pb.title = jsonArray.getJSONObject(start).getString("name");
                            pb.resolution = jsonArray.getJSONObject(start).getString("screenid");
                            arr.add(pb);
                            start++;
                        }

                        savedConfigs.clear();
                        savedConfigs.addAll(arr);
                        adapter.setData(savedConfigs, true);

                    } else {
                        savedConfigs.clear();
                        adapter.setData(savedConfigs, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(e eq, ab response, Exception e) {
                // This override shows the abnormality toast and empties the list, leaving an empty
                // list rather than earlier results.
                super.a(eq, response, e);
                new StringBuilder("===========e==").append(e.toString());
                Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_abnormality), Toast.LENGTH_SHORT).show();
                savedConfigs.clear();
                adapter.setData(savedConfigs, true);
            }

        });

    }


    /**
     * Hides the panel, closes the soft keyboard tied to the title field's window, and then
     * notifies the exit listener if one is set.
     */
    public final void dismiss() {
        setVisibility(GONE);
        hideInputMethod(getContext(), titleEdit);

        if (exitListener != null)
            exitListener.onExit();
    }

    /**
     * Uses the window token of the given view; nothing happens if the input method service is
     * unavailable.
     */
    private static void hideInputMethod(Context context, View edit) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    /**
     * These three overrides keep the panel fixed: it cannot be dragged, scaled or deleted like
     * other DragView instances.
     */
    @Override
    protected final boolean isDraggable() {
        return false;
    }

    @Override
    protected final boolean isScalable() {
        return false;
    }

    @Override
    protected final boolean isDeleteEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Save sends message 5 with a bundle. An empty title field falls back to the hint, which
        // is the generated default name, and a title of only spaces is stored as null.
        if (v.getId() == R.id.save_btn) {
            EventDispatcher.Message2 msg = new EventDispatcher.Message2();
            msg.what = 5;

            Bundle localBundle = new Bundle();
            String title = titleEdit.getText().toString();
            if (TextUtils.isEmpty(title))
                title = titleEdit.getHint().toString();
            localBundle.putString("title", title.trim().equals("") ? null : title);
            localBundle.putString("save_data_description", descEdit.getText().toString());

            msg.bundle = localBundle;
            EventDispatcher.getInstance().dispatch(msg);
        } else if (v.getId() == R.id.config_exit_btn) {
            dismiss();
        } else if (v.getId() == R.id.upload_mapping) { //上传手机
            String title = titleEdit.getText().toString();
            if (TextUtils.isEmpty(title))
                title = titleEdit.getHint().toString();
            JSONObject j = new JSONObject();
            try {
                j.put("session", "");
                JSONObject body = new JSONObject();
                FloatBall.getInstance(getContext());
                body.put("pkg", FloatBall.getTag());
                body.put("config", new com.google.gson.Gson().toJson(paramsBean));
                body.put("screenid", DataUtils.getScreenSize(getContext()));
                body.put("device", this.device);
                body.put("name", title.trim().equals("") ? null : title);
                body.put("desc", descEdit.getText().toString());
                body.put("type", 1);
                j.put("data", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new StringBuilder("=================").append(j.toString());
            com.lzy.okhttputils.g.d post = OkHttpUtils.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/b/touch/add")
                    .b("body", j.toString());
            post.a(new c() {
                @Override
                public void a(final Object s, ab response) {
                    try {
                        JSONObject j = new JSONObject((String) s);
                        int error = j.getInt("error");
                        if (error == 0) {
                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_success), Toast.LENGTH_SHORT).show();
                            getNetData();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_failure), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(final e eq, ab response, Exception e) {
                    super.a(eq, response, e);

                    Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_abnormality), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == R.id.upload_tv_mapping) {//上传大屏
            String title = titleEdit.getText().toString();
            if (TextUtils.isEmpty(title))
                title = titleEdit.getHint().toString();
            JSONObject j = new JSONObject();
            try {
                j.put("session", "");
                JSONObject body = new JSONObject();
                FloatBall.getInstance(getContext());
                body.put("pkg", FloatBall.getTag());
                body.put("config", new com.google.gson.Gson().toJson(paramsBean));
                body.put("screenid", DataUtils.getScreenSize(getContext()));
                body.put("device", this.device);
                body.put("name", title.trim().equals("") ? null : title);
                body.put("desc", descEdit.getText().toString());
                body.put("type", 1);
                j.put("data", body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.lzy.okhttputils.g.d post = OkHttpUtils.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/b/touch/add")
                    .b("body", j.toString());
            post.a(new c() {
                @Override
                public void a(final Object s, ab response) {
                    try {
                        JSONObject j = new JSONObject((String) s);
                        int error = j.getInt("error");
                        if (error == 0) {
                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_failure), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(final e eq, ab response, Exception e) {
                    super.a(eq, response, e);

                    Toast.makeText(getContext(), getContext().getString(R.string.DragViewSaveContainer_upload_abnormality), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // While this panel is attached, the parent lifecycle listener gets onStop, and it gets
        // onStart once the panel is detached; both calls are skipped if no listener is set.
        if (parentLifeListener != null)
            parentLifeListener.onStop();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (parentLifeListener != null)
            parentLifeListener.onStart();
        super.onDetachedFromWindow();
    }
}
