/*
 * Shows the parameter-file picker. Files from a local or network source and from the shared
 * ParamsManager are listed; selecting one shows its description and sets the load button label.
 * Pressing load writes the choice back into ParamsManager and informs the owner. Before loading,
 * it looks up the data last applied to the current game, and if the step history holds more than
 * one step, it asks whether that data should be saved first. The application's version type
 * decides what fills the local list: 0 fetches it over the network, and any other value uses
 * ParamsManager's preset files.
 */
package com.melvivan.drag.views.container;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvivan.R;
import com.melvivan.drag.DragViewContainer;
import com.melvivan.drag.ParamsManager;
import com.melvivan.drag.adapter.DragViewsLoadAdapter;
import com.melvivan.drag.custom.FloatDialog;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.drag.overlay.StepHistory;
import com.melvivan.drag.views.base.DragView;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.SettingStore;
import com.melvivan.util.TgLogger;
import com.melvivan.util.TimeUtil;
import com.melvivan.util.ToastUtil;
import com.melvivan.utils.DataUtils;
import com.melvivan.utils.MyApplication;
import com.melvivan.view.WrapContentLinearLayoutManager;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.b.c;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DragViewLoadContainer extends DragView implements View.OnClickListener{

    public static int selectedIndex = 0;
    /**
     * Shared by reference with the adapter and the selection callback. The network callback
     * refills it in place instead of replacing it, so both keep seeing the same list.
     */
    private List<ParamsFileBean> localFiles = new ArrayList<>();
    private List<ParamsFileBean> allFiles;
    /**
     * Set by the selection callback and kept until another item is selected. It is null only
     * before any selection or after an unknown item type.
     */
    ParamsFileBean selectedFile = null;
    private OnDataChangedListener dataChangedListener;
    /**
     * Parsed from selectedFile.params at selection time. This is the object handed to the data
     * listener, not the copy stored in ParamsManager.
     */
    ParamsBean currentParams;
    private View rootView;
    private String tag = DragViewLoadContainer.class.getSimpleName();
    private ParamsManager containerData;
    private DragViewsLoadAdapter fileAdapter;
    private Button loadButton;
    private TextView descView;
    private RecyclerView fileListView;
    /**
     * Same list object as containerData.paramFiles, so changes made there show up here.
     */
    private List<ParamsFileBean> remoteFiles;
    private DragViewSaveContainer.OnExitListener exitListener;
    private StepHistory stepRecorder;
    /**
     * Columns read from the game's row when deciding whether to offer save-before-load.
     */
    private final String[] dbColumns = {"applied_data_name", "date_modified"};



    public DragViewLoadContainer(Context context, ParamsManager containerData) {
        super(context);
        setNeedInterceptTouchEvent(false);
        this.containerData = containerData;

        // rootView comes from createContentView and must be set before this constructor body runs.
        fileListView = (RecyclerView) rootView.findViewById(R.id.config_file_list_view);
        descView = (TextView) rootView.findViewById(R.id.config_file_desc);
        loadButton = (Button) rootView.findViewById(R.id.load_data_btn);  //loadbtn
        View backBtn = rootView.findViewById(R.id.config_exit_btn);

        backBtn.setOnClickListener(this);
        loadButton.setOnClickListener(this);

        allFiles = new ArrayList<>();
        remoteFiles = this.containerData.paramFiles;
        // With version type 0, the local list is loaded asynchronously and starts empty. Other
        // types reuse the preset list from ParamsManager directly.
        if(MyApplication.getInstance().versionInfo.getVersionType() == 0) {
            getNetWorkData();
        } else {
            localFiles = this.containerData.preParamFiles;
            allFiles.addAll(localFiles);
        }

        allFiles.addAll(remoteFiles);

        fileAdapter = new DragViewsLoadAdapter(getContext(), localFiles, remoteFiles);
        fileAdapter.setRecyclerView(fileListView);
        fileListView.setLayoutManager(new WrapContentLinearLayoutManager(rootView.getContext()));
        fileListView.setAdapter(fileAdapter);
        descView.setText(getContext().getString(R.string.drag_view_config_empty_file_name));
        fileAdapter.setOnItemSelectedListener(new DragViewsLoadAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int type, final int position) {
                // Type 49 is the adapter's empty entry: with version type 0 the button becomes a
                // refresh, otherwise an add-empty action. Type 17 indexes the local list by
                // position, and type 18 indexes the remote list.
                if (type == 49) {

                    if(MyApplication.getInstance().versionInfo.getVersionType() == 0) {
                        selectedFile = fileAdapter.emptyWrapper.getBean();
                        loadButton.setText(getContext().getString(R.string.dragv_setting_loader_btn_refresh));
                    } else {
                        selectedFile = fileAdapter.emptyWrapper.getBean();
                        loadButton.setText(getContext().getString(R.string.dragv_setting_loader_btn_add_empty));
                    }
                } else if (type == 17) {
                    selectedFile = localFiles.get(position);
                    loadButton.setText(getContext().getString(R.string.dragv_setting_loader_btn_load));
                } else if (type == 18) {
                    selectedFile = remoteFiles.get(position);
                    loadButton.setText(getContext().getString(R.string.dragv_setting_loader_btn_load));
                } else {
                    selectedFile = null;
                }

                // The description is refreshed only for a real selection; an unknown type clears
                // the selection but leaves the old text.
                if (selectedFile != null) {
                    currentParams = new Gson().fromJson(selectedFile.params, ParamsBean.class);
                    descView.setText(currentParams.getDescribe());
                }
            }
        });
    }

    @Override
    protected final View createContentView(Context context) {
         rootView = LayoutInflater.from(context).inflate(R.layout.dragv_setting_load, null);
        return rootView;
    }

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
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time the panel is shown, the adapter is refreshed with the current remote list and
        // a null local argument, and the panel is raised above its siblings.
        if(visibility == View.VISIBLE) {
            if(fileAdapter != null) {
                fileAdapter.updateData(null, remoteFiles,true);
            }
            bringToFront();
        }
    }

    @Override
    public void onClick(View v) {
        v.bringToFront();
        switch (v.getId()) {
            case R.id.config_exit_btn:
                notifyExit();
                break;
            case R.id.load_data_btn:
                if(MyApplication.getInstance().versionInfo.getVersionType() == 0) {

                    // With version type 0, a selection with an empty title stands for the refresh
                    // entry, so the list is fetched again and nothing is loaded.
                    if(selectedFile != null && "".equals(selectedFile.title)){
                        getNetWorkData();
                        return;
                    }

                }
                if (selectedFile != null) {
                    SettingStore.getInstance(getContext()).getValue("current_map_data_name", "");
                    // 该游戏上次应用的数据
                    String appliedDataName = null;
                    long appliedDataTime = 0;
                    {
                        // Reads the first matching row for the parent's game package, so the
                        // parent must be a DragViewContainer or the cast fails. The cursor and the
                        // database are closed before continuing.
                        FunctionKeyDatabase db = FunctionKeyDatabase.getInstance(getContext());
                        Cursor cursor = db.getDataInfo(((DragViewContainer) getParent()).getGamePkgName(), dbColumns, null, null, null);
                        if(cursor != null) {
                            if (cursor.moveToFirst()) {
                                appliedDataName = cursor.getString(cursor.getColumnIndex("applied_data_name"));
                                appliedDataTime = cursor.getLong(cursor.getColumnIndex("date_modified"));
                                TgLogger.infoFormat(tag, "load btn clicking > db, data:%s; time:%s.", appliedDataName, TimeUtil.formatTimestamp(appliedDataTime, false));
                            }
                            cursor.close();
                        }
                        db.closeDataBase();
                    }
                    // stepRecorder must have been set through setStepRecorder. A prompt appears
                    // only with more than one recorded step and a known applied name: for example,
                    // 3 steps and name "A" prompt, while 1 step loads at once.
                    final int _step = stepRecorder.getCount();
                    if(_step > 1 && !TextUtils.isEmpty(appliedDataName)) {
                        final FloatDialog.Builder builder = new FloatDialog.Builder(getContext(), this);
                        String msg = getContext().getString(R.string.dragv_reminder_data_changed_save, appliedDataName);
                        builder.setMessage(msg);

                        final String fAppliedDataName = appliedDataName;
                        builder.setPositiveButtonListener(null, new FloatDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                // Message 5 carries the previously applied title with
                                // save_before_load set; the load follows immediately after the
                                // dispatch.
                                EventDispatcher.Message2 message = new EventDispatcher.Message2();
                                message.what = 5;
                                Bundle bundle = new Bundle();
                                bundle.putString("title", fAppliedDataName);
                                bundle.putBoolean("save_before_load", true);
                                message.bundle = bundle;
                                EventDispatcher.getInstance().dispatch(message);
                                TgLogger.info(tag);
                                applyLoadedData();
                            }
                        });

                        // Declining skips the save and loads directly.
                        builder.setNegativeButtonListener(null, new FloatDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                applyLoadedData();
                            }
                        });

                        FloatDialog dlg = builder.build();
                        dlg.setTouchIntercept(true);
                        dlg.show();

                    } else {
                        applyLoadedData();
                    }

                } else {
                    // With nothing selected, only a toast is shown and the panel stays open.
                    TgLogger.debugFormat(tag, "load_data_btn clicked, nothing selected.");
                    ToastUtil.showToast(getContext().getApplicationContext(), R.string.dragv_config_load_nothing_selected_alert);
                }
                break;
        }
    }

    public final void notifyExit() {
        if(exitListener != null) {
            exitListener.onExit();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // While this panel is attached, the inherited parent listener is told to stop, and it is
        // told to start again on detach.
        if(parentLifeListener != null) {
            parentLifeListener.onStop();
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(parentLifeListener != null) {
            parentLifeListener.onStart();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Stores the selection in the shared ParamsManager with its own freshly parsed copy of the
     * params. It then reports the file title and the params parsed at selection time, or null when
     * those hold no valid data, and closes the panel. It requires a non-null selectedFile.
     */
    private void applyLoadedData() {
        containerData.currentFile = selectedFile;
        containerData.currentParams = new Gson().fromJson(containerData.currentFile.params, ParamsBean.class);

        if(dataChangedListener != null) {
            dataChangedListener.onDataChanged(currentParams.hasValidData() ? currentParams : null, selectedFile.title);
        }

        notifyExit();
    }

    private void getNetWorkData() {
        FloatBall.getInstance(getContext());
        // The request path is built from FloatBall's tag and the screen size reported by
        // DataUtils.
        String url = com.melvivan.util.ServerAddress.at(9080) + "/touch/downloads/" + FloatBall.getTag() + "/" + DataUtils.getScreenSize(getContext()) + "/a.d";
        OkHttpUtils.b(url).a(new c() {
                                                   @Override
                                                   public void a(Object o, Response response) {
                                                       // The body is split into lines, and the first two
                                                       // are skipped. Nothing changes unless at least three
                                                       // lines arrive.
                                                       String[] split = ((String) o).split("\\n");
                                                       if (split.length > 2) {
                                                           List list = new ArrayList();
                                                           for (int i = 2; i < split.length; i++) {
                                                               // Each remaining line needs at least four
                                                               // slash-separated fields, in the order resolution,
                                                               // device, title, params. For example,
                                                               // "720x1280/d/Demo/{}" yields title Demo and params
                                                               // {}. Shorter lines are skipped, and fields past the
                                                               // fourth are ignored.
                                                               String[] split2 = split[i].split("\\/");
                                                               if (split2.length < 4) {
                                                                   continue;
                                                               }
                                                               ParamsFileBean paramsFileBean = new ParamsFileBean();
                                                               paramsFileBean.resolution = split2[0];
                                                               paramsFileBean.params = split2[3];
                                                               paramsFileBean.device = split2[1];
                                                               paramsFileBean.title = split2[2];
                                                               list.add(paramsFileBean);
                                                           }
                                                           // The old local entries are replaced only after a
                                                           // body with more than two lines; a shorter body
                                                           // leaves them as they were.
                                                           localFiles.clear();
                                                           localFiles.addAll(list);
                                                           TgLogger.info(tag);
                                                           fileAdapter.updateData(localFiles, remoteFiles, true);
                                                       }
                                                   }

                                                   @Override
                                                   public void a(Call call, Response response, Exception e) {
                                                       super.a(call, response, e);
                                                       // On failure, the list is left unchanged and a short
                                                       // toast is shown.
                                                       Toast.makeText(getContext(),
                                                               getContext().getString(R.string.DragViewSaveContainer_upload_abnormality),
                                                               Toast.LENGTH_SHORT).show();
                                                   }

                                               });

    }

    public void setOnExitListener(DragViewSaveContainer.OnExitListener lsn) {
        this.exitListener = lsn;
    }

    public interface OnDataChangedListener {
        void onDataChanged(ParamsBean newData, String loadedTitle);
    }
    public void setOnDataChangedListenr(OnDataChangedListener lsn) {
        this.dataChangedListener = lsn;
    }

    /**
     * Passes the chosen device to the adapter for its empty entry.
     */
    public void setDevice(final String selectedDev) {
        if(fileAdapter != null) {
            fileAdapter.setEmptyData(selectedDev);
        }
    }

    /**
     * Must be called before the load button is used, since onClick reads its step count.
     */
    public void setStepRecorder(StepHistory recorder) {
        this.stepRecorder = recorder;
    }
}
