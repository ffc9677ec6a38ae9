/*
 * Keeps one row's widgets and its current position; the seek bar listener calls onProgressChanged,
 * which hands the change to the adapter with that position.
 */
package melvivan.demo;

import android.widget.SeekBar;
import android.widget.TextView;

class MyMenuListItemViewHolder {
	TextView m_nameTxt;
	TextView m_switchView;

	SeekBar m_seekBar;
	MySeeBarChangeListener m_seekBarChangeListener;
	
	int m_pos;
	
	MyMenuListAdapter m_adapter;
	
	public MyMenuListItemViewHolder(MyMenuListAdapter adapter){
		m_adapter = adapter;
	}
	
	public void onProgressChanged(SeekBar seekBar){
		m_adapter.onProgressChanged(m_pos, seekBar, this);
	}
}
