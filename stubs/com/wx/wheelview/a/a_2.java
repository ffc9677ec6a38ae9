// Stand-in for WheelView's ArrayWheelAdapter (com.wx.wheelview.adapter, not served by a registry) under its
// obfuscated name com.wx.wheelview.a.a_2: rows of text for a WheelView; a(list) sets the data.
package com.wx.wheelview.a;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends BaseAdapter {
    private final Context context;
    private List<String> data = new ArrayList<>();
    public WheelView wheel;

    public a_2(Context context) {
        this.context = context;
    }

    /** setData */
    public void a(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheel.itemHeight));
        text.setText(data.get(position));
        boolean selected = position == wheel.current;
        text.setTextColor(selected ? wheel.style.d : wheel.style.c);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 * wheel.style.h : 16);
        return text;
    }
}
