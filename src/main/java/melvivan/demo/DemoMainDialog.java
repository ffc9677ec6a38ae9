/*
 * Implements the menu dialog that lets a user record two tap points on a full-screen overlay and
 * save them to a config file. The constructor does three things once: it registers the instance as
 * the touch window for "com.melvivan.xiaoy", fetches the touch manager, and builds the overlay and
 * its two buttons, but shows nothing yet. Choosing menu item 0 calls startMapSet, which posts
 * message 1 to mHandler; the handler adds the overlay, then the buttons, and closes the dialog.
 * Save or cancel removes the windows. dealMapSet with -2000 may remove the overlay earlier, and
 * m_layoutShowing records this so the buttons skip it.
 */
package melvivan.demo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.touch_ui.HandJoyWellCome;
import com.tencent.tpgbox.dex_ui.melvivan.ITPGTouchManager;
import com.tencent.tpgbox.dex_ui.melvivan.ITPGTouchWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main menu dialog that registers itself as the touch window for "com.melvivan.xiaoy" and shows the
 * overlay where the two tap points are picked and saved.
 */
public class DemoMainDialog extends DemoDialogBase implements ITPGTouchWindow 
{
	// 构造函数
	public DemoMainDialog(Context context, DemoUIMgr uiMgr) 
	{
		super(context, uiMgr);

		m_uiMgr.addTouchWindowHandler("com.melvivan.xiaoy", this);
        // The manager is stored in a static field, so each new dialog overwrites the one seen by
        // all instances; it is null when the lookup fails, which the save listener checks before
        // calling stopMapSet.
        m_manager = (ITPGTouchManager)m_uiMgr.getTPGTouchManager();
        
		setMapSetWindow(context);
		// The window manager is fetched after the views are built; the listeners only read it when
		// clicked, by which time it is set.
		m_windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);	
		Tools.writeLog("end dialog init");
	}
		
    ////////////////////////////////////////////////////////////////////////
	///////////////////////////////Indicator window  ///////////////////////
    ////////////////////////////////////////////////////////////////////////    

	public HandJoyWellCome mMelviVanGameLayout;
	public TextView m_indicator;
	private Button m_save,m_cancel;;
	private WindowManager m_windowMgr;
    private static ITPGTouchManager m_manager;

	private WindowManager.LayoutParams m_indicatorLayoutParam;
	private WindowManager.LayoutParams m_saveLayoutParam;
	private WindowManager.LayoutParams m_cancelLayoutParam;
	private boolean m_indicatorIsShowing = false;
	/**
	 * Volatile so a change made in dealMapSet is visible to the button listeners if the two run on
	 * different threads; it is true only between the overlay's addView in mHandler and its
	 * removal.
	 */
	private volatile boolean m_layoutShowing = false;
	final String TAG="MapDemo";
	
	private void setMapSetWindow(Context context)
	{		
		try {
			mMelviVanGameLayout = new HandJoyWellCome(m_context);
			m_indicator = new TextView(context);
			m_indicator.setTextSize(20);
			m_indicator.setText("handjoy映射配置");
			m_indicator.setTextColor(Color.RED);
			m_indicator.setBackgroundColor(Color.WHITE);
			m_indicator.getBackground().setAlpha(100);
			m_indicator.setClickable(true);
			//设置监听事件
			mMelviVanGameLayout.setOnTouchListener(new View.OnTouchListener(){  
				public boolean onTouch(View v, MotionEvent event) { 
					// Each ACTION_DOWN alternates by flag: the first tap stores the slide point,
					// the second the jump point, and a third overwrites the slide point again. For
					// taps at (120, 300) then (800, 650), slide is (120, 300), jump is (800, 650)
					// and flag is back at 0. Coordinates are relative to the overlay, which is
					// anchored at the top-left and fills the parent.
					switch (event.getAction())   
					{  
					case MotionEvent.ACTION_DOWN: 
							Log.d(TAG, "TextView: ACTION_DOWN0 X: " + event.getX() + " Y: " + event.getY()); 
							if (flag  == 0) {
								slideX = (int)(event.getX());
								slideY = (int)(event.getY());
								flag = 1;
							}else {
								jumpX = (int)(event.getX());
								jumpY = (int)(event.getY());
								flag = 0;
							}
							break;	
					case MotionEvent.ACTION_UP: 
						Log.d(TAG, "TextView: ACTION_UP1 X: " + event.getX() + " Y: " + event.getY()); 	
						break; 	
					}  
					// Returning false leaves the event unconsumed by this listener, so the view's
					// own touch handling still runs.
					return false;
				}
			});
				
			m_indicatorLayoutParam = new WindowManager.LayoutParams();
			// TYPE_SYSTEM_ALERT makes the overlay a floating window above other apps;
			// FLAG_NOT_FOCUSABLE keeps key input with the window beneath, and FLAG_NOT_TOUCH_MODAL
			// lets touches outside this window's bounds pass to windows behind it.
			m_indicatorLayoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			m_indicatorLayoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
														| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			m_indicatorLayoutParam.format = PixelFormat.RGBA_8888;
			m_indicatorLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
			m_indicatorLayoutParam.width = LayoutParams.MATCH_PARENT;
			m_indicatorLayoutParam.height = LayoutParams.MATCH_PARENT;
			m_indicatorLayoutParam.x = 0;
			m_indicatorLayoutParam.y = 0;
			
			m_save=new Button(context);
			m_save.setTextSize(20);
			m_save.setText("保存");
			m_save.setTextColor(Color.BLUE);
			m_save.setBackgroundColor(Color.RED);
			m_save.setClickable(true);
			//设置监听事件
			m_save.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Log.d(TAG,"save map");
					try {
						// Writes the four coordinates as they stand, including 0 for a point never
						// tapped; an IOException is only printed and the teardown below still
						// runs.
						File file = Tools.createFile("/sdcard/tpgtest/inputpoint.config");
						Tools.fileWriteLine(file, slideX+"", slideY+"", jumpX +"", jumpY+"");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The overlay is removed only while m_layoutShowing is set, because dealMapSet
					// may already have taken it away.
					if (m_layoutShowing) {
						m_layoutShowing = false;
						m_windowMgr.removeView(mMelviVanGameLayout);
					}
					m_windowMgr.removeView(m_save);
					m_windowMgr.removeView(m_cancel);
					m_indicatorIsShowing=false;	
					// Tells the touch manager the mapping session for this package has ended;
					// cancel skips this call.
					if (m_manager != null) {
						m_manager.stopMapSet("com.melvivan.xiaoy");
					}
				}
			});
			m_saveLayoutParam = new WindowManager.LayoutParams();
			m_saveLayoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			m_saveLayoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
														| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			m_saveLayoutParam.format = PixelFormat.RGBA_8888;
			// With RIGHT gravity, x is measured in from the right edge, so the save button at 300
			// sits left of the cancel button at 100.
			m_saveLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
			m_saveLayoutParam.width = LayoutParams.WRAP_CONTENT;
			m_saveLayoutParam.height = LayoutParams.WRAP_CONTENT;
			m_saveLayoutParam.x = 300;
			m_saveLayoutParam.y = 0;
		
			m_cancel=new Button(context);
			m_cancel.setTextSize(20);
			m_cancel.setText("取消");
			m_cancel.setTextColor(Color.BLUE);
			m_cancel.setBackgroundColor(Color.RED);
			m_cancel.setClickable(true);
			//设置监听事件
			m_cancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Same teardown as save but without writing the file or notifying the manager,
					// so points saved earlier stay on disk.
					Log.d(TAG,"cancel map");
					if (m_layoutShowing) {
						m_layoutShowing = false;
						m_windowMgr.removeView(mMelviVanGameLayout);
					}
					m_windowMgr.removeView(m_save);
					m_windowMgr.removeView(m_cancel);
					m_indicatorIsShowing=false;	
				}
			});
			m_cancelLayoutParam = new WindowManager.LayoutParams();
			m_cancelLayoutParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			m_cancelLayoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
														| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			m_cancelLayoutParam.format = PixelFormat.RGBA_8888;
			m_cancelLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
			m_cancelLayoutParam.width = LayoutParams.WRAP_CONTENT;
			m_cancelLayoutParam.height = LayoutParams.WRAP_CONTENT;
			m_cancelLayoutParam.x = 100;
			m_cancelLayoutParam.y = 0;
			m_indicatorIsShowing=false;	
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("psplog", ex.toString());
		}
	}

	@Override
	////////////////////////////////////////////////////////////////////////
	///////////////////////////////Dialog view ////////////////////////////
    ////////////////////////////////////////////////////////////////////////	
	protected View doGetDlgView() 
	{
		//define layoutparams, with Defaulting 
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		                                      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives 10 dip side margins and half that, 5 dip, above and below.
        int margin = DemoCommon.dip2px(m_context, 10);
		param.setMargins(margin, margin/2, margin, margin/2);
		
		//define dialog main layout
		LinearLayout layout = new LinearLayout(m_context);
		layout.setLayoutParams(param);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		//attach the title text
		layout.addView(getTitleTxt());
		
		//define the menu list
		List<MyMenuListItemInfo> infos = new ArrayList<MyMenuListItemInfo>();

		//add the items with some status
		infos.add(new MyMenuListItemInfo("游戏触屏设置", 0, false));
		// The order of these items sets the indices handled in doOnMenuListItemClicked: 0 starts
		// map setting, 1 opens help. Both are plain MENU_ITEM rows with the switch off.
		infos.add(new MyMenuListItemInfo("小Y帮助", 0, false));

		layout.addView(getMenuList(infos));
		
		return layout;
	}

	////////////////////////////////////////////////////////////////////////
	///////////////////////////////Dialog event handling////////////////////
    ////////////////////////////////////////////////////////////////////////
	@Override
	protected String getLeftBtnTxt() 
	{
		return "确定";
	}

	@Override
	protected String getRightBtnTxt() 
	{
		return "取消";
	}
	
	@Override
	protected void onButtonClicked(int btnID) 
	{
		// Only the positive button takes control; every other button id releases it.
		if (btnID == DialogInterface.BUTTON_POSITIVE)
		{
			m_uiMgr.acquireControl();
		}
		else
		{
			m_uiMgr.releaseControl();
		}
	}	
	
	////////////////////////////////////////////////////////////////
	// do action of the sepecific clicked menu item
	////////////////////////////////////////////////////////////////
	@Override
	public void doOnMenuListItemClicked(int itemIndex)
	{
		if (itemIndex == 1)
		{
			//打开帮助页面
			Intent intent = new Intent("com.melvivan.xiaoy.huiwan.help"); 
		    // Help is opened by an implicit intent action, so whichever activity declares that
		    // action handles it.
		    m_context.startActivity(intent);
		} 
		else if(itemIndex == 0){
			// The broadcast goes out before startMapSet; the overlay itself is added later, when
			// mHandler processes message 1.
			m_context.sendBroadcast(new Intent("com.melvivan.touch.TouchService.ACTION_LAUNCH"));
			//响应进入映射配置模式操作
			startMapSet();
		} 
		else if(itemIndex == 2){
			try {
				// Index 2 clears both config files; a deletion failure is printed and the dialog
				// still closes.
				Tools.deleteFile("/sdcard/tpgtest/starttest.config");
				Tools.deleteFile("/sdcard/tpgtest/inputpoint.config");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Every branch, including an index outside 0 to 2, ends by releasing control and
		// dismissing the dialog.
		m_uiMgr.releaseControl();
		m_dialog.dismiss();
	}
	@Override
	public void startMapSet(){
		Tools.writeLog("plugin client startMapSet");
		// Posting to mHandler moves the window additions onto the thread whose looper the handler
		// uses, which matters when the host calls this through ITPGTouchWindow from another
		// thread.
		mHandler.obtainMessage(1).sendToTarget();
	}
	@Override
	public void dealMapSet(int frontvalue){
		// Only -2000 acts: it removes the overlay and clears m_layoutShowing so the buttons don't
		// remove it again, while save and cancel stay on screen. Any other value is just logged.
		if(frontvalue == -2000){
			m_layoutShowing = false;
			m_windowMgr.removeView(mMelviVanGameLayout);      
		}
		Tools.writeLog("plugin client dealMapSet");
	}

/**
 * The no-argument Handler constructor binds this handler to the looper of the thread that
 * constructs the dialog.
 */
private Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		try
		{
			switch(msg.what)
			{
			case 1:
			//接收插件调用的成功消息，进入手游键位配置界面
				Tools.writeLog("plugin client MSG_SUCCESS");
				m_indicatorIsShowing=true;
				// The overlay is added before the buttons so the buttons stack above it and stay
				// tappable; m_layoutShowing is set only after addView returns, so a failed add
				// leaves it false.
				m_windowMgr.addView(mMelviVanGameLayout,m_indicatorLayoutParam);
				m_layoutShowing = true;
				m_windowMgr.addView(m_save,m_saveLayoutParam);
				m_windowMgr.addView(m_cancel,m_cancelLayoutParam);
				m_uiMgr.releaseControl();
				m_dialog.dismiss();
				 break;
			// Any other what value only logs; no window is added.
			default:
				//接收其他异常命令
				 Tools.writeLog("plugin client MSG_FAILURE");
				 break;
			}
		}
			 catch(Exception e)
		  {
				 // Any exception from the additions is printed and logged; windows added before
				 // the failing call remain on screen.
				 e.printStackTrace();
				 Log.e("psplog", e.toString());
		  }
	}
};
////////////////////////////////////////////////////////////////////////
///////////////////////////////Demo event handling////////////////////
int flag = 0;
int slideX = 0;
int slideY = 0;
int jumpX =0;
int jumpY=0;
}
