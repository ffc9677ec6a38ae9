package com.solrira.i;

import com.solrira.listener.TouchPadListener;

/**
 * setTouchPadListener returns MelvivanProN, so chaining after it loses the MelvivanTT methods.
 */
public interface MelvivanTT extends MelvivanProN{

	/**
	 * 设置手柄默认的上报类型
	 * @param type
	 * @return
	 */
	MelvivanTT setDefType(int type);

	void setPadType(int type);

	MelvivanProN setTouchPadListener(TouchPadListener tpl);
}
