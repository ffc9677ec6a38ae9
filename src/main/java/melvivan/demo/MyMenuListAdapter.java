/*
 * Supplies rows for the menu list, each built entirely in code: a vertical root holding a first
 * line with the name and a switch label, and a second line with a seek bar. Widgets are created
 * only when no convertView is given, and the row's holder rides on the view tag. Every getView
 * call reapplies visibility and values for the item's type, since a reused row may have shown
 * another type. Switch toggles go through onSwitchClicked or onMenuListItemClicked, and slider
 * moves come from the holder's listener into onProgressChanged; each updates the shared
 * MyMenuListItemInfo and then the listener.
 */
package melvivan.demo;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

class MyMenuListAdapter extends BaseAdapter {
	
    private Context m_context;
    /**
     * The caller's list is kept by reference, so state changes made here are seen by whoever owns
     * it.
     */
    private List<MyMenuListItemInfo> m_infos;

    // item点击处理监听接口
	public interface IMyMenuListItemClickEventListener {

		/**
		 * Both callbacks receive the row position; onSlided gets the value already shifted back
		 * into the item's min-to-max range.
		 */
		void onSwitchClicked(int section, boolean isOpen);
		void onSlided(int section, int value);
	}

	// 事件监听器
	private IMyMenuListItemClickEventListener m_listener;
	
	// 构造函数
	public MyMenuListAdapter(Context context, IMyMenuListItemClickEventListener listener, List<MyMenuListItemInfo> infos) 
	{
		m_context = context;
		m_infos = infos;
		m_listener = listener;
	}

	@Override
	public int getCount() 
	{
		return m_infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the item info.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		MyMenuListItemInfo info = m_infos.get(pos);
		// New rows are built only here; a recycled view keeps its widgets and just gets new values
		// below.
		if (view == null) {
	        //define the root layout
	        LinearLayout root = new LinearLayout(m_context);
	        root.setOrientation(LinearLayout.VERTICAL);

	        //添加每行数据视图
	        MyMenuListItemViewHolder holder = new MyMenuListItemViewHolder(this);
	        View firstLine = getFirstLine(holder, info);
	        View secondLine = getSecondLine(holder, info);
	        
	        //第一行始终加入，名称为空时在下方隐藏
	        root.addView(firstLine);
	        root.addView(secondLine);
	        root.setTag(holder);
	        view = root;
		}
		
		MyMenuListItemViewHolder holder = (MyMenuListItemViewHolder) view.getTag();
		// The position is rewritten on every bind so a recycled holder's seek bar listener reports
		// the row it now shows.
		holder.m_pos = pos;
		((View) holder.m_nameTxt.getParent()).setVisibility(info.m_name.length() > 0 ? View.VISIBLE : View.GONE);
		
		//获取并设置项名称
		holder.m_nameTxt.setText(" " + m_infos.get(pos).m_name);
		// An m_type outside the three constants runs no prepare step, so a recycled row keeps
		// whatever visibility it had.
		if (info.m_type == MyMenuListItemInfo.MENU_ITEM){
			prepareNormalMenuItem(holder);
		}
		else if (info.m_type == MyMenuListItemInfo.SWITCH){
			prepareSwitchMenuItem(holder, info);
		}
		else if (info.m_type == MyMenuListItemInfo.SLIDER){
			prepareSliderMenuItem(holder, info);
		}
		return view;
	}
	
	//准备普通项界面
	private void prepareNormalMenuItem(MyMenuListItemViewHolder holder){
		holder.m_nameTxt.setVisibility(View.VISIBLE);
		holder.m_switchView.setVisibility(View.GONE);
		holder.m_seekBar.setVisibility(View.GONE);
	}
	
	//准备开关项界面
	private void prepareSwitchMenuItem(MyMenuListItemViewHolder holder, MyMenuListItemInfo info){
		holder.m_nameTxt.setVisibility(View.VISIBLE);
		holder.m_switchView.setVisibility(View.VISIBLE);
		holder.m_seekBar.setVisibility(View.GONE);

		if (info.m_isSwitchOn){
			holder.m_switchView.setText("已开");
		} else {
			holder.m_switchView.setText("已关");
		}	
	}
	
	//准备滑动调节项界面
	private void prepareSliderMenuItem(MyMenuListItemViewHolder holder, MyMenuListItemInfo info){
		holder.m_nameTxt.setVisibility(View.VISIBLE);
		holder.m_switchView.setVisibility(View.GONE);
		holder.m_seekBar.setVisibility(View.VISIBLE);
		// The listener is detached while max and progress are set, so these programmatic changes
		// don't reach onProgressChanged, overwrite the item's value or notify the listener.
		holder.m_seekBar.setOnSeekBarChangeListener(null);
		// The bar runs from 0 to max minus min and is offset by min: with min 10, max 50 and
		// current 30, max is 40 and progress 20.
		holder.m_seekBar.setMax(info.m_maxSlideValue - info.m_minSlideValue);
		holder.m_seekBar.setProgress(info.m_currentSlideValue - info.m_minSlideValue);
		holder.m_seekBar.setOnSeekBarChangeListener(holder.m_seekBarChangeListener);

		//获取并设置滑动项数值
		if ((info.m_slideValueTipWords != null) && (info.m_slideValueTipWords.length() > 0))
		{
			// The name line shows the value only when tip words are set; otherwise it keeps the
			// plain name set in getView.
			holder.m_nameTxt.setText(getSliderTipString(holder, info));					
		}
	}
	
	//滑动项提示
	private String getSliderTipString(MyMenuListItemViewHolder holder, MyMenuListItemInfo info)
	{
        // Converts back to the item's range: progress 20 with min 10 gives the name, a colon, 30,
        // then the tip words.
        int progress = holder.m_seekBar.getProgress() + info.m_minSlideValue;
        return " " + info.m_name + "："  + progress +  " " + info.m_slideValueTipWords;					
	}
	
    // 设置每行数据视图
	private View getFirstLine(MyMenuListItemViewHolder holder, MyMenuListItemInfo info) 
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	    LinearLayout root = new LinearLayout(m_context);
	    root.setLayoutParams(param);
	    root.setOrientation(LinearLayout.HORIZONTAL);

	    //名字
	    holder.m_nameTxt = getNameTxt(info);
	    //开关
        holder.m_switchView = getSwitchView();
        
        // The name, with weight 1, takes the free width and pushes the switch label, with weight
        // 0, to the right end.
        root.addView(holder.m_nameTxt);
        root.addView(holder.m_switchView);

	    return root;
	}
	
	//每行数据视图
	private View getSecondLine(MyMenuListItemViewHolder holder, MyMenuListItemInfo info) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	    LinearLayout root = new LinearLayout(m_context);
	    root.setLayoutParams(param);
	    root.setOrientation(LinearLayout.HORIZONTAL);  

	    holder.m_seekBarChangeListener = new MySeeBarChangeListener(holder);
		holder.m_seekBar = getSeekBar(info);
		// The listener is attached after getSeekBar has already set the initial progress from the
		// item, so that setup fires no callback.
		holder.m_seekBar.setOnSeekBarChangeListener(holder.m_seekBarChangeListener);
	
	    root.addView(holder.m_seekBar);

	    return root;
	}
	
	// 获取名称view
	private TextView getNameTxt(MyMenuListItemInfo info)
	{
	    TextView txtView = new TextView(m_context);
	    txtView.setMinimumHeight(DemoCommon.dip2px(m_context, 36));
	    txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    txtView.setTextColor(DemoCommon.COLOR_WHITE);
	    txtView.setTextSize(DemoCommon.getDefaultTextSize());
	    txtView.setLayoutParams(getLayoutParams(1));

	    return txtView;
	}
	
	private TextView getSwitchView() {
		TextView switchView = new TextView(m_context); 
		switchView.setTextColor(DemoCommon.COLOR_WHITE);
		switchView.setTextSize(DemoCommon.getDefaultTextSize());
		switchView.setLayoutParams(getLayoutParams(0));
	
		return switchView;
	}
    // 获得滑动条
	private SeekBar getSeekBar(MyMenuListItemInfo info) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		// Uses fixed 20-pixel margins, not dip, around the bar; weight 1 makes it fill the row.
		param.setMargins(20, 20, 20, 20);
        param.weight = 1;
        
		SeekBar seekBar = new SeekBar(m_context); 
		seekBar.setLayoutParams(param);
		seekBar.setMax(info.m_maxSlideValue - info.m_minSlideValue);
		seekBar.setProgress(info.m_currentSlideValue - info.m_minSlideValue);
		return seekBar;
	}

	
	// get layout params
	private LinearLayout.LayoutParams getLayoutParams(int weight) 
	{
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		// Sets a 20-pixel right margin only.
		param.setMargins(0, 0, 20, 0);
        param.weight = weight;
		return param;
	}
	
	protected void setUnderLine(TextView link) {
		// setFlags replaces all paint flags, so any other flag the text had is cleared when the
		// underline is set.
		link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	
	//设置开关点击
	public void onSwitchClicked(int pos, View view) 
	{
		MyMenuListItemInfo info = m_infos.get(pos);
		// The item is flipped and the clicked label updated directly, without redrawing the list.
		info.m_isSwitchOn = !info.m_isSwitchOn;

		TextView switchTxtView = (TextView)view;
		if (info.m_isSwitchOn){
			switchTxtView.setText("已开");
		} else {
			switchTxtView.setText("已关");
		}
		
		m_listener.onSwitchClicked(pos, info.m_isSwitchOn);
	}
	
	//菜单项点击，切换开关状态
	public void onMenuListItemClicked(int pos) 
	{
		MyMenuListItemInfo info = m_infos.get(pos);
		// Flips the flag for any item type, then invalidates the list so every visible row is
		// rebound; it also reports through onSwitchClicked.
		info.m_isSwitchOn = !info.m_isSwitchOn;

		notifyDataSetInvalidated();
		
		m_listener.onSwitchClicked(pos, info.m_isSwitchOn);
	}
	
	//设置滑动调节项动作
	public void onProgressChanged(int pos, SeekBar seekBar, MyMenuListItemViewHolder holder) 
	{
		MyMenuListItemInfo info = m_infos.get(pos);
		//获取并设置滑动项数值
		if ((info.m_slideValueTipWords != null) && (info.m_slideValueTipWords.length() > 0))
		{
			holder.m_nameTxt.setText(getSliderTipString(holder, info));					
		}
		// Reads the holder's bar rather than the seekBar argument, and stores the result in the
		// item so a later rebind restores this position.
		int value = holder.m_seekBar.getProgress() + info.m_minSlideValue;
		info.m_currentSlideValue = value;
		
		m_listener.onSlided(pos, value);
	}
}
