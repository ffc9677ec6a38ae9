// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity (not
// served by a registry): pages through the photos, zoomable, from the given one; a tick keeps or drops the
// photo shown (up to maxCount), and leaving returns the kept paths (read by
// BGAPhotoPickerActivity.getSelectedImages).
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvivan.R;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.util.BGABrowserPhotoViewAttacher;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends AppCompatActivity {
    private static final String EXTRA_PREVIEW_IMAGES = "EXTRA_PREVIEW_IMAGES";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private static final String EXTRA_IS_FROM_TAKE_PHOTO = "EXTRA_IS_FROM_TAKE_PHOTO";

    private ArrayList<String> previews;
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private ViewPager pager;
    private CheckBox tick;

    public static Intent newIntent(Context context, int maxChooseCount, ArrayList<String> selectedImages, ArrayList<String> previewImages, int currentPosition, boolean isFromTakePhoto) {
        return new Intent(context, BGAPhotoPickerPreviewActivity.class)
                .putExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, maxChooseCount)
                .putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_IMAGES, selectedImages)
                .putStringArrayListExtra(EXTRA_PREVIEW_IMAGES, previewImages)
                .putExtra(EXTRA_CURRENT_POSITION, currentPosition)
                .putExtra(EXTRA_IS_FROM_TAKE_PHOTO, isFromTakePhoto);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, 1);
        previews = intent.getStringArrayListExtra(EXTRA_PREVIEW_IMAGES);
        if (previews == null) {
            previews = new ArrayList<>();
        }
        ArrayList<String> given = intent.getStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_IMAGES);
        if (given != null) {
            selected.addAll(given);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return previews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BGAImageView photo = new BGAImageView(container.getContext());
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                new BGABrowserPhotoViewAttacher(photo);
                BGAImage.display(photo, R.mipmap.bga_pp_ic_holder_dark, previews.get(position),
                        BGAPhotoPickerUtil.getScreenWidth(), BGAPhotoPickerUtil.getScreenHeight());
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        tick = new CheckBox(this);
        tick.setText(R.string.libs_pp_selected);
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = previews.get(pager.getCurrentItem());
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    Toast.makeText(BGAPhotoPickerPreviewActivity.this, getString(R.string.libs_pp_max, maxCount), Toast.LENGTH_SHORT).show();
                }
                refresh();
            }
        });
        bar.addView(tick, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText(R.string.libs_pp_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(done);
        root.addView(bar);
        setContentView(root);
        pager.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_POSITION, 0));
        refresh();
    }

    private void refresh() {
        tick.setEnabled(!previews.isEmpty());
        tick.setChecked(!previews.isEmpty() && selected.contains(previews.get(pager.getCurrentItem())));
    }

    /** However the preview is left, the kept photos go back, in preview order. */
    @Override
    public void finish() {
        ArrayList<String> kept = new ArrayList<>();
        for (String path : previews) {
            if (selected.contains(path)) {
                kept.add(path);
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_IMAGES, kept));
        super.finish();
    }
}
