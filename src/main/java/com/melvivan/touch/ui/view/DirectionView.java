/*
 * Shows a draggable, zoomable image for a directional control and picks a cross-key or keyboard
 * picture from type. A click opens a dialog that is built on the first click and reused after
 * that. Its seek bar writes the nodeviation value as it moves. getDirBean copies the type, the
 * center and radius read from the parent class, and nodeviation into a DirectionBean.
 */
package com.melvivan.touch.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivan.touch.R;
import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.StringUtils;

public class DirectionView extends ScaleTransImageView implements View.OnClickListener {

    /**
     * Only 1 and 2 change the picture in updateImage; any other value leaves the previous image in
     * place.
     */
    private int type = 1;// 1 cross key 2 keyboard
    private Dialog dialog;

    /**
     * Starts at 0, is changed by the seek bar or setNodeviation, and is exported through
     * getDirBean.
     */
    private  int nodeviation;

    public DirectionView(Context context) {
        this(context,null);
    }

    public DirectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setType(int type) {
        this.type = type;
        // Redraws at once, so the picture follows the new type without another call.
        updateImage();
    }

    private void initView() {
        setZoomable(true);
        setDragable(true);
        setOnClickListener(this);
        updateImage();
    }

    private void updateImage() {
        if (type == 1) {
            setImageResource(R.mipmap.ic_drag_crosskey_big);
        }
        if (type == 2) {
            setImageResource(R.mipmap.ic_device_keybord);
        }
    }

    @Override
    public void setCircle(int x, int y, int r) {
        // Builds a square of side 2r whose margins center it on (x, y) against the screen edges.
        // For x=300, y=200 and r=50 on a 1080x1920 screen, the margins are left 250, top 150,
        // right 730 and bottom 1670.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(r * 2, r * 2);
        layoutParams.setMargins(x - r, y - r, DisplayUtils.getScreenWidth(context) - x - r,
                DisplayUtils.getScreenHeight(context) - y - r);
        setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        showDialog();
    }

    private void showDialog() {
        // The seek bar and its label read nodeviation only here, when the dialog is first built,
        // so later calls to setNodeviation do not show in a dialog that already exists.
        if (dialog == null) {
            LinearLayout linearLayout = (LinearLayout) LinearLayout
                    .inflate(context, R.layout.dialog_direction, null);

            final  TextView tvNodev=(TextView)linearLayout.findViewById(R.id.tv_nodev);
            final SeekBar seekBar=(SeekBar)linearLayout.findViewById(R.id.skb_nodev);

            tvNodev.setText(getResources().getString(R.string.nodeviation)+":"+nodeviation);
            seekBar.setProgress(nodeviation);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Every move of the seek bar is stored at once with no confirm step, so the
                    // value stays even if the dialog is dismissed.
                    nodeviation=i;
                    String s =getResources().getString(R.string.nodeviation)+":"+nodeviation;
                    tvNodev.setText(s);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringUtils.getString(R.string.dir_setting));
            builder.setView(linearLayout);
            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    public String toString() {
        return "DirectionView{" +
                "type=" + type +
                ", centerX=" + getCenterX() +
                ", centerY=" + getCenterY() +
                ", R=" + getR() +
                ", nodeviation=" + nodeviation +
                '}';
    }

    public DirectionBean getDirBean() {
        DirectionBean directionBean = new DirectionBean();
        directionBean.setType(type);
        directionBean.setCenterX(getCenterX());
        directionBean.setCenterY(getCenterY());
        directionBean.setR(getR());
        directionBean.setNodeviation(nodeviation);
        return directionBean;
    }

    public int getType() {
        return type;
    }

    public int getNodeviation() {
        return nodeviation;
    }

    public void setNodeviation(int nodeviation) {
        this.nodeviation = nodeviation;
    }
}
