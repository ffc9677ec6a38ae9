/*
 * Stores the double-click interval in milliseconds, 200 by default. Setting it saves the value,
 * pushes it to the double-click translator of every device of type 4 held by the controller
 * service, then logs it.
 */
package com.solrira.controller.setting;

import android.content.Context;

import com.solrira.controller.BleTT;
import com.solrira.controller.ControllerService;
import com.solrira.controller.utils.DeviceUtils;
import com.solrira.utils.MelvivanLog;

import java.util.List;

public class DeviceSettings {

	public DeviceSettings(Context context){

	}
	
	private int dbclkTime = 200;
	
	/**
	 * 获取双击时间
	 * @return 双击时间
	 */
	public int getDbclk() {
		return dbclkTime;
	}
	
	/**
	 * 设置双击时间
	 * @param dbclkTime 双击时间
	 */
	public void setDbclk(int dbclkTime) {
		this.dbclkTime = dbclkTime;
		// Only devices listed at the moment of this call get the new value; the getter just
		// returns the stored field.
		List<BleTT> ttList = DeviceUtils.getDevices(ControllerService.getControllerService(), 4);
		for (BleTT tt : ttList) {
			tt.getDclickTranslator().setDbclk_time(dbclkTime);
		}
		MelvivanLog.i("set double click time:"+dbclkTime);
	}
	
}
