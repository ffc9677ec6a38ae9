/*
 * Acts as the plugin's bridge to the host: every host call goes by class and method name through
 * DemoCommon.invokeStaticMethod. The constructor registers this handler under module "demo", so
 * asynchronous UI messages come back to handleMessage. handleMessage forwards front and back
 * transitions to the touch manager. It also keeps the list of open dialogs, showing the icon when
 * the last one goes, and creates the main dialog on first show.
 */
package melvivan.demo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tpgbox.dex_ui.melvivan.ITPGTouchWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps TPGBox and MelvivanSvr calls made through reflection. Each wrapper swallows its exceptions,
 * so a missing host API fails silently.
 */
public class DemoUIMgr extends Handler {

	private DemoMainDialog m_mainDialog;
	private List<DemoDialogBase> m_dialogs;

	private Context m_context;
	
	// constructor method
	public DemoUIMgr(Context context) 
	{
		m_context = context;
		m_dialogs = new ArrayList<DemoDialogBase>();
		
		// Registers this object itself, so host messages for "demo" arrive in handleMessage on
		// this handler's looper.
		registAsyncUIMsgHandler("demo", this);
	}

	// 显示icon
	private void showIcon()
	{
		try
		{
			DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.TPGBox", "showIcon"); 			
		}
		catch (Exception e){}	
	}
	
	// 显示主界面
	public void showMainMenu()
	{
		try
		{
			DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.TPGBox", "showMainMenu"); 			
		}
		catch (Exception e){}	
	}
	
	// 发送命令
	public void sendCmd(String cmd)
	{
		try
		{
			// The "demo:" prefix matches the module name used at registration, and this handler is
			// passed along for replies.
			DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.TPGBox", "sendCmd",new Class[]{String.class, Handler.class}, 
					new Object[] { "demo:"+cmd, this }); 
		}
		catch (Exception e){}	
	}
	
	// 往tpg服务注册响应handler
	private void registAsyncUIMsgHandler(String moduleName, Handler handler)
	{
		try
		{
			DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.TPGBox", "registAsyncUIMsgHandler",new Class[]{String.class, Handler.class}, 
					new Object[] { moduleName, handler }); 
		}
		catch (Exception e){}	
	}
    //注册handjoy对象
    public void addTouchWindowHandler(String app, ITPGTouchWindow mHandler)
    {
    	try
		{
    		DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.melvivan.MelvivanSvr", "addTouchWindowHandler",new Class[]{String.class, ITPGTouchWindow.class}, 
					new Object[] { app, mHandler }); 
		}
		catch (Exception e){}	    	
    }
    // 获取触屏服务
    public Object getTPGTouchManager()
    {
    	// Returns null when the host class or method can't be reached, so callers must check for
    	// null.
    	Object obj = null; try{ 
		obj = DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.melvivan.MelvivanSvr", "getTPGTouchManager"); 
		}catch (Exception e){
		}
		return obj;
    } 
    

	// 获取TPGBox控制权
	public void acquireControl()
	{
		try
		{
			// Pairs with releaseControl; the method name is passed exactly as spelled here.
			DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.TPGBox", "acuireLastPluginIndex"); 			
		}
		catch (Exception e){}	
	}

	// 释放TPGBox控制权
	public void releaseControl()
	{
		try
		{
			DemoCommon.invokeStaticMethod("com.tencent.tpgbox.dex_ui.TPGBox", "releaseLastPluginIndex"); 			
		}
		catch (Exception e){}	
	}
	
	// 显示toast提示框
	public void toast(Context context, String text)
	{
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		try 
		{ 
			// Enlarges the text of the toast's first child; if the view is null or that child is
			// not a TextView, the cast failure is caught and the toast still shows with its
			// default text.
			ViewGroup group = (ViewGroup)toast.getView(); 
			if (group != null) 
			{ 
				TextView txtView = (TextView)group.getChildAt(0); 
				if (txtView != null) 
				{
					txtView.setTextSize(DemoCommon.getDefaultTextSize()); 					
				}
			} 
		} catch (Exception ex) {}
		
		toast.show();		
	}	
	
	// 添加一个对话框到对话框列表
	public void addDialog(DemoDialogBase dialog)
	{
		m_dialogs.add(dialog);
	}
	// 从对话框列表中移除一个对话框，如果是最后一个，则显示最小化图标
	public void removeDialog(DemoDialogBase dialog)
	{
		m_dialogs.remove(dialog);
		// Removing a dialog not in the list leaves the size unchanged, so with an empty list the
		// icon is shown again.
		if (m_dialogs.size() == 0)
		{
			showIcon();
		}
	}

	// show main dialog
	public void show() 
	{
		// One main dialog is created lazily and reused, so its constructor's touch-window
		// registration runs once per manager.
		if (m_mainDialog == null)
		{
			m_mainDialog = new DemoMainDialog(m_context, this);
		}
		m_mainDialog.show();
	}
	

	@Override
	public void handleMessage(Message msg){
		if(msg != null){
			// The text is read from the "msg" key of the message bundle; only "sys:frontend" and
			// "sys:backend" act, and any other text is ignored.
			String tmp_Msg = msg.getData().getString(("msg"));
			if(tmp_Msg.compareTo("sys:frontend") == 0){
				// The manager is looked up again on each message rather than cached.
				Object manager = getTPGTouchManager();
				if (manager != null)
				{
					reflectMelvivanSvr(manager,"goFrontEnd","com.melvivan.xiaoy");
				}
			}else if(tmp_Msg.compareTo("sys:backend") == 0){
				Object manager = getTPGTouchManager();
				if (manager != null)
				{
					reflectMelvivanSvr(manager,"goBackEnd","com.melvivan.xiaoy");
				}				
			}
		}
	}
	
	/**
	 * The method is looked up on MelvivanSvr and invoked on manager, so manager must be an instance
	 * of that class. Failures are ignored.
	 */
	public void reflectMelvivanSvr(Object manager,String gofobj,String Param){
		
		try {
			Class<?> TargetClass = Class.forName("com.tencent.tpgbox.dex_ui.melvivan.MelvivanSvr");
			Method method = TargetClass.getMethod(gofobj, String.class);
			// Exceptions thrown inside the invoked method arrive wrapped in
			// InvocationTargetException and are ignored like the lookup failures.
			method.invoke(manager, new String(Param));
		} catch (ClassNotFoundException e) { 
		} catch (NoSuchMethodException e) { 
		} catch (InvocationTargetException e) { 
		} catch (IllegalAccessException e) { 
		}
	}
}
