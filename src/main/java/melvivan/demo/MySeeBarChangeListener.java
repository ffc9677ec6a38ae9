package melvivan.demo;

import android.widget.SeekBar;

/**
 * Hands a row's slider changes to its view holder.
 */
class MySeeBarChangeListener implements SeekBar.OnSeekBarChangeListener {

	private MyMenuListItemViewHolder m_holder;

	public MySeeBarChangeListener(MyMenuListItemViewHolder holder) {
		m_holder = holder;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		m_holder.onProgressChanged(seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
