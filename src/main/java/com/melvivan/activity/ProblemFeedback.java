/*
 * Collects a problem report made of a text box, the pictures in the photo layout, and diagnostic
 * rows built from intent flags and SystemUtils app and device info. The photo layout calls back
 * into this activity through its delegate, which opens the picker (request 300) or the preview
 * (request 400), and onActivityResult feeds the chosen paths back into the layout. On commit,
 * onClick shrinks any picture above the size limit and joins the text and diagnostics into one
 * newline-separated string. It then hands both to OkHttpUtils for the server logger, and the reply
 * decides between finishing and staying.
 */
package com.melvivan.activity;

import a.ab;
import a.e;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.melvivan.R;
import com.melvivan.adapter.FeedbackApt;
import com.melvivan.bean.DeviceActiveTeachBean;
import com.melvivan.bean.LogBean;
import com.melvivan.util.BitmapCompressor;
import com.melvivan.util.FilePaths;
import com.melvivan.util.RecycleViewDivider;
import com.melvivan.util.SystemUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.b.c;
import com.lzy.okhttputils.g.d;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProblemFeedback extends RightInLeftOutActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {
    private List<DeviceActiveTeachBean> deviceBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    private EditText problemEdit;
    private Button commitButton;
    private Intent intent;
    private boolean receiverActive;
    private boolean sureTouchService;
    private boolean receiveMessage;
    private boolean touchStatus;
    private int activeStatus;
    private LogBean logBean;
    private BGASortableNinePhotoLayout photoLayout;

    /**
     * Size limit in bytes: 2 * 1024 * 1024 = 2,097,152. A file of exactly that size is uploaded
     * untouched, and one byte more is re-encoded.
     */
    private int maxImageBytes = 2*1024*1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_feedback);
        intent = getIntent();
        receiverActive = intent.getBooleanExtra("receiverActive",false);
        sureTouchService = intent.getBooleanExtra("sureTouchService", false);
        receiveMessage = intent.getBooleanExtra("recivemessage", false);
        activeStatus = intent.getIntExtra("activeStatus", 0);
        // Only 400 and 500 set touchStatus, so any other value, including the default 0, leaves it
        // false. It goes into the submitted text but is never shown in the list.
        if (activeStatus == 400) {
            touchStatus = false;
        } else if (activeStatus == 500) {
            touchStatus = true;
        }
        logBean = new LogBean();
        recyclerView = (RecyclerView) findViewById(R.id.problem_recycle);
        problemEdit = (EditText) findViewById(R.id.edit_problem);
        commitButton = (Button) findViewById(R.id.problem_commit);
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.img_choice);
        photoLayout.setDelegate(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The four rows mirror the soft, hard, hinitStatus and hserverStatus lines that onClick
        // sends.
        DeviceActiveTeachBean bean1 = new DeviceActiveTeachBean(3, "soft:" + SystemUtils.getAppInfo(this));
        deviceBeans.add(bean1);
        DeviceActiveTeachBean bean2 = new DeviceActiveTeachBean(3, "hard:" + SystemUtils.getDeviceInfo());
        deviceBeans.add(bean2);
        DeviceActiveTeachBean bean3 = new DeviceActiveTeachBean(3, "hinitStatus:" + receiverActive);
        deviceBeans.add(bean3);
        DeviceActiveTeachBean bean4 = new DeviceActiveTeachBean(3, "hserverStatus:" + receiveMessage);
        deviceBeans.add(bean4);
        FeedbackApt aptProblemFeedback = new FeedbackApt(this, deviceBeans);
        recyclerView.setAdapter(aptProblemFeedback);
        recyclerView.addItemDecoration(new RecycleViewDivider(this));
        commitButton.setOnClickListener(this);
    }

    public void mapback(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        String editText = problemEdit.getText().toString();
        ArrayList<String> selectedImgs = photoLayout.getData();
        List<File> fileList=new ArrayList<>();
        if (selectedImgs.size()!=0){
            for (int i=0;i<selectedImgs.size();i++){
                File photoFile=new File(selectedImgs.get(i));
                // A larger file is decoded, scaled by BitmapCompressor and saved as JPEG under
                // MELVIVAN_ROOT + "handjoyphoto" with the last path segment as its name, so
                // "/sdcard/DCIM/a.jpg" keeps the name a.jpg. If saving throws IOException, that
                // picture is left out and the rest are still sent.
                if (photoFile.length()>maxImageBytes){
                    Bitmap bitmap=BitmapCompressor.scaleBitmap(BitmapFactory.decodeFile(selectedImgs.get(i)));
                    String [] strArr=selectedImgs.get(i).split("\\/");
                    try {
                        photoFile=BitmapCompressor.saveJpeg(bitmap,FilePaths.MELVIVAN_ROOT+"handjoyphoto",strArr[strArr.length-1]);
                        fileList.add(photoFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    fileList.add(photoFile);
                }
            }
        }
        // The parts are joined in a fixed order, one per line: feedback, soft, hard, hinitStatus,
        // hserverStatus, htouchStatus. App and device info are read again here rather than taken
        // from the list rows.
        String feedback = "feedback:" + editText ;
        String softInfo = "soft:" + SystemUtils.getAppInfo(this) ;
        String devicInfo = feedback +"\n"+ softInfo +"\n"+ "hard:" + SystemUtils.getDeviceInfo() ;
        String activeInfo = devicInfo +"\n"+ "hinitStatus:" + receiverActive ;
        String serverInfo = activeInfo +"\n"+ "hserverStatus:" + receiveMessage ;
        String touchInfo = serverInfo +"\n"+ "htouchStatus:" + touchStatus ;
        // The address is ServerAddress.at(9099) plus the logger path. The joined text goes in the
        // "except" field and the files under "image_files[]", which is an empty list when no
        // pictures were chosen.
        d postRequest = OkHttpUtils.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/a/logger/log")
                .b("except", touchInfo);
        postRequest.a("image_files[]",fileList).a(new c() {
                    @Override
                    public final void a(Object o, ab response) {
                        String s = (String) o;
                        // The reply body must be an integer string. A value of 0 shows the success
                        // toast and closes the screen, and any other number shows the failure
                        // toast and keeps the input for another try.
                        if (Integer.parseInt(s.toString())==0){
                            Toast.makeText(ProblemFeedback.this,getString(R.string.commint_problem),Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(ProblemFeedback.this,getString(R.string.commint_problem_false),Toast.LENGTH_SHORT).show();
                        }
                        new StringBuilder("==============").append(s.toString());
                    }

                    @Override
                    public final void a(e call, ab response, Exception exception) {
                        super.a(call,response,exception);
                        Toast.makeText(ProblemFeedback.this,getString(R.string.commint_problem_error),Toast.LENGTH_SHORT).show();
                    }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results (300) are appended after the photos already in the layout, and only when
        // the picker returned RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 300) {
            ArrayList<String> selectedImgs = BGAPhotoPickerActivity.getSelectedImages(data);
            photoLayout.addMoreData(selectedImgs);
        } else if (requestCode == 400) {
            ArrayList<String> selectedImgs = BGAPhotoPickerActivity.getSelectedImages(data);
            photoLayout.setData(selectedImgs);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        File takePhotoDir = new File(FilePaths.MELVIVAN_ROOT, "handjoyphoto");
        // The picker may add only the free slots: with a maximum of 9 and 3 photos present, it
        // allows 6.
        startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, photoLayout.getMaxItemCount() - photoLayout.getItemCount(), null, false), 300);
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview at the tapped position, passing the current list as both the full and
        // the selected list. Its result returns as request 400.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 400);
    }
}
