package com.melvivan.tools;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.LinearExplorerAdapter;
import com.melvivan.adapter.PhotoPageAdapter;
import com.melvivan.adapter.ShareViewPagerAdapter;
import com.melvivan.bean.GeneralFile;
import com.melvivan.bean.LocalFile;
import com.melvivan.bean.LocalFolder;
import com.melvivan.util.TgLogger;

import java.io.File;
import java.util.ArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Media center: the screenshots and videos of FloatingToolsService, one folder per game. A screenshot
 * opens in a photo pager, a video in VideoPlayActivity; selected items are shared through the share
 * sheet. While it is open the tool bar is hidden (message 6202), and it comes back when it closes (6051).
 */
public class MediaCenterActivity extends AppCompatActivity implements View.OnClickListener,
        FolderWrapper.OnFolderWrapCompleteListener, LinearExplorerAdapter.ExplorerCallback,
        ShareViewPagerAdapter.ShareItemListener, PhotoViewAttacher.OnViewTapListener {

    private static final String TAG = MediaCenterActivity.class.getSimpleName();

    private Messenger serviceMessenger;
    private FolderWrapper folderWrapper;
    private LinearExplorerAdapter adapter;
    private String rootDir;
    private String currentDir;

    private TextView titleText;
    private View shareButton;
    private ViewPager sharePager;
    private ViewPager photoPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_center);
        serviceMessenger = getIntent().getParcelableExtra("service_messenger");
        sendToService(6202, 1);

        titleText = (TextView) findViewById(R.id.mc_title);
        shareButton = findViewById(R.id.mc_share);
        shareButton.setOnClickListener(this);
        findViewById(R.id.mc_back).setOnClickListener(this);
        findViewById(R.id.mc_tab_images).setOnClickListener(this);
        findViewById(R.id.mc_tab_videos).setOnClickListener(this);

        adapter = new LinearExplorerAdapter(this, new ArrayList<LocalFolder>(), new ArrayList<LocalFile>());
        adapter.listener = this;
        RecyclerView list = (RecyclerView) findViewById(R.id.mc_explorer_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        ArrayList<ShareItem> targets = new ShareReceiversWrapper(getResources()).getShareReceivers();
        ShareViewPagerAdapter shareAdapter = new ShareViewPagerAdapter(this, targets);
        shareAdapter.listener = this;
        sharePager = (ViewPager) findViewById(R.id.mc_share_pager);
        sharePager.setAdapter(shareAdapter);
        photoPager = (ViewPager) findViewById(R.id.mc_photo_pager);

        openRoot(FloatingToolsService.imageDir);
    }

    @Override
    protected void onDestroy() {
        sendToService(6051, 0);
        super.onDestroy();
    }

    private void sendToService(int what, int arg1) {
        if (serviceMessenger == null) {
            return;
        }
        try {
            serviceMessenger.send(Message.obtain(null, what, arg1, 0));
        } catch (RemoteException e) {
            TgLogger.verbose(TAG);
        }
    }

    private void openRoot(String dir) {
        rootDir = dir;
        browse(dir);
    }

    /** Lists one folder; FolderWrapper needs the path to end with '/'. */
    private void browse(String dir) {
        currentDir = dir.endsWith(LocalFolder.DIR_SEPARATOR) ? dir : dir.concat(LocalFolder.DIR_SEPARATOR);
        titleText.setText(new File(currentDir).getName());
        sharePager.setVisibility(View.GONE);
        adapter.setAllSelected(false);
        if (folderWrapper == null) {
            folderWrapper = new FolderWrapper(this, currentDir);
            folderWrapper.setOnFolderWrapListener(this);
        } else {
            folderWrapper.replacePath(this, currentDir);
        }
    }

    @Override
    public void onFolderWrapComplete(ArrayList<LocalFolder> subFolders, ArrayList<LocalFile> files) {
        adapter.folders = subFolders;
        adapter.files = files;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mc_tab_images) {
            openRoot(FloatingToolsService.imageDir);
        } else if (id == R.id.mc_tab_videos) {
            openRoot(FloatingToolsService.videoDir);
        } else if (id == R.id.mc_share) {
            sharePager.setVisibility(sharePager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.mc_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (photoPager.getVisibility() == View.VISIBLE) {
            photoPager.setVisibility(View.GONE);
        } else if (sharePager.getVisibility() == View.VISIBLE) {
            sharePager.setVisibility(View.GONE);
        } else if (!new File(currentDir).equals(new File(rootDir))) {
            browse(new File(currentDir).getParent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFolderClicked(int position) {
        browse(adapter.folders.get(position).getCanonicalPath());
    }

    @Override
    public void onSelectionChanged(ArrayList<GeneralFile> selections) {
        shareButton.setEnabled(!selections.isEmpty());
    }

    /** Pages through the folder's screenshots, from the one clicked; a tap closes them. */
    @Override
    public void onFileClicked(int position) {
        ArrayList<String> photos = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < adapter.files.size(); i++) {
            LocalFile file = adapter.files.get(i);
            if (file.getType() == LocalFile.TYPE_IMAGE) {
                if (i == position) {
                    current = photos.size();
                }
                photos.add(file.getCanonicalPath());
            }
        }
        if (!photos.isEmpty()) {
            photoPager.setAdapter(new PhotoPageAdapter(this, this, photos));
            photoPager.setCurrentItem(current);
            photoPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        photoPager.setVisibility(View.GONE);
    }

    /** Shares every selected file to the chosen target. */
    @Override
    public void onItemSelected(ShareItem target) {
        for (GeneralFile file : adapter.selectedItems) {
            if (file instanceof LocalFile) {
                OnekeyShare share = new OnekeyShare();
                share.setPlatform(target.platformName);
                if (((LocalFile) file).getType() == LocalFile.TYPE_VIDEO) {
                    share.setFilePath(file.getCanonicalPath());
                } else {
                    share.setImagePath(file.getCanonicalPath());
                }
                share.setShareContentCustomizeCallback(new ShareCallback());
                share.show(this);
            }
        }
        sharePager.setVisibility(View.GONE);
    }
}
