// Stand-in for BGAPhotoPicker's cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout: a grid of up
// to nine chosen photos, three to a row, each with a delete badge, and an add tile while there is room;
// taps on the add tile, a photo or a badge go to the Delegate.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout extends RecyclerView {
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models);
    }

    private static final int COLUMNS = 3;
    private ArrayList<String> data = new ArrayList<>();
    private int maxItemCount = 9;
    private Delegate delegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new TileAdapter());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        getAdapter().notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public int getItemCount() {
        return data.size();
    }

    private static class Square extends FrameLayout {
        Square(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class TileHolder extends ViewHolder {
        final ImageView photo, delete;

        TileHolder(Square tile) {
            super(tile);
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            tile.setPadding(pad, pad, pad, pad);
            photo = new ImageView(tile.getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            delete = new ImageView(tile.getContext());
            delete.setImageResource(android.R.drawable.ic_delete);
            tile.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (delegate == null || position == NO_POSITION) {
                        return;
                    }
                    if (position < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    } else {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data);
                    }
                }
            });
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (delegate != null && position != NO_POSITION && position < data.size()) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
        }
    }

    private class TileAdapter extends Adapter<TileHolder> {
        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileHolder(new Square(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            if (position < data.size()) {
                holder.delete.setVisibility(VISIBLE);
                holder.photo.setBackgroundColor(Color.TRANSPARENT);
                holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BGAImage.display(holder.photo, android.R.drawable.ic_menu_gallery, data.get(position), 300, 300);
            } else {
                Glide.with(holder.photo.getContext()).clear(holder.photo);
                holder.delete.setVisibility(GONE);
                holder.photo.setBackgroundColor(Color.LTGRAY);
                holder.photo.setScaleType(ImageView.ScaleType.CENTER);
                holder.photo.setImageResource(android.R.drawable.ic_input_add);
            }
        }

        @Override
        public int getItemCount() {
            return data.size() + (data.size() < maxItemCount ? 1 : 0);
        }
    }
}
