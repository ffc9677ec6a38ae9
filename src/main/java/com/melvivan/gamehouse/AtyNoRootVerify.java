/*
 * Keeps a waiting screen open with a looping frame animation until a touch connection is reported,
 * then closes with a result code. Three sources can report it: the Leo status callback, three
 * broadcast actions, and a UDP datagram on port 55101. Each only posts a message to handler, which
 * runs on the thread that built the activity and does all finishing and view updates. Message 500
 * closes with result 555, 501 closes with result 550, and 55 advances the animation. The stop flag
 * is shared with the one-second ticker thread, and ds is shared by onCreate, the receiver thread
 * and onDestroy.
 */
package com.melvivan.gamehouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.activity.RightInLeftOutActivity;
import com.melvivan.touch.Leo;
import com.melvivan.touch.touch.Touch;
import com.melvivan.utils.BitmapUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class AtyNoRootVerify extends RightInLeftOutActivity {
	private RelativeLayout title;
	private ImageView logo;
	private DatagramSocket ds;
	private Smaill rec;
	private final static String TOUCHSERVER = "com.melvivan.action.TOUCH_ACTION_CHANGED";
    private final static String TOUCHSTATUS = "com.melvivan.action.HINIT_STATUS";
    private final static String HJSERVER = "com.melvivan.action.MELVIVAN_HSERVER_FOUND";
	private ImageView logo2;
	private AnimationDrawable ad;
	/**
	 * Index of the frame now shown; the first tick moves it from 0 to 1, so res[1] is the first
	 * frame set.
	 */
	private int num = 0;
	/**
	 * Eight frames cycled once per second by message 55, in array order.
	 */
	private int[] res = {R.drawable.anim01,R.drawable.anim02,R.drawable.anim03,R.drawable.anim04,R.drawable.anim05,R.drawable.anim06,R.drawable.anim07,R.drawable.anim08};
	private boolean isFrist = false;
	/**
	 * Read by the ticker thread on every pass; it is set by messages 500 and 501 and by onDestroy.
	 */
	private boolean stop = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a true status ends the screen; false is ignored.
		Leo.setCallBack(new Leo.MyCallBack() {
			@Override
			public void onNewStatus(boolean newStatus) {
				if(newStatus){
					handler.sendEmptyMessage(500);
					Log.e("AtyNoRootVerify",newStatus+"");
				}
			}
		});
		// finish() only schedules closing, so the setup below still runs and onDestroy still finds
		// rec registered.
		if(Touch.getConnStatus()){
			finish();
		}
		try {
			// Binding fixed port 55101 fails if another socket holds it; ds then stays null and
			// no UDP check runs.
			ds = new DatagramSocket(55101);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		if (ds != null) {
			// The receiver thread starts only when the bind succeeded, so it never sees a null
			// socket at its start.
			new Thread(new ReciveData(), "noroot-udp").start();
		}
		setContentView(R.layout.activity_map_set);
		//设置按钮初始化
		title = (RelativeLayout) findViewById(R.id.activity_map_title);
		ImageView mapset_read = (ImageView) findViewById(R.id.mapset_read);
		ImageView no_root_first = (ImageView) findViewById(R.id.no_root_first);
		ImageView no_root_secont = (ImageView) findViewById(R.id.no_root_secont);
		mapset_read.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.top_image_en));
		no_root_first.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.left_image));
		no_root_secont.setImageBitmap(BitmapUtils.readBitMap(this, R.drawable.right_image));
		//注册广播接收发现Leo在线时的广播
		IntentFilter it = new IntentFilter();
        it.addAction(TOUCHSERVER);
        it.addAction(TOUCHSTATUS);
        it.addAction(HJSERVER);
        rec = new Smaill();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(rec, it);
        //给标题栏加载背景
        title.setBackground(new BitmapDrawable(BitmapUtils.readBitMap(this,R.drawable.biaoti)));
        logo2 = (ImageView) findViewById(R.id.activity_map_set_img);
    	// Posts message 55 every 1000 ms until stop is true, so the frame changes about once a
    	// second while the screen waits.
    	new Thread(new Runnable() {
			private boolean isconnnect = false;
			@Override
			public void run() {
				while(!stop){
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(55);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop = true;
		unregisterReceiver(rec);
		// frees port 55101 for the next visit; the waiting receive ends with the close
		if (ds != null) {
			ds.close();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stop = false;
	}
	public void getnoroot(View view){
	}
	public void getpcnoroot(View view){
	}
	/**
	 * Back button: closes without setting a result, and the slide animation runs the opposite way
	 * to the opening one.
	 */
	public void mapback(View view){
		finish();
		overridePendingTransition(R.anim.left_in,R.anim.right_out);
	}
	/**
	 * Result 555 marks the touch-service or UDP route and 550 the status broadcasts, so the caller
	 * can tell them apart. Unknown codes are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 500){
				stop = true;
				Log.e("AtyNoRoot", "finish");
				setResult(555);
				finish();
			}else if(msg.what == 55){
				num++;
				if(num >= res.length){
					num = 0;
				}
				logo2.setImageResource(res[num]);
			}else if(msg.what==501){
				stop = true;
				Log.e("AtyNoRoot", "finish");
				setResult(550);
				finish();
			}
		};
	};
	
	/**
	 * 接收Leo在线的广播
	 */
	class Smaill extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// TOUCHSERVER also shows a toast and maps to 500. TOUCHSTATUS and HJSERVER map
        	// silently to 501. Other actions are ignored.
        	if (intent.getAction().equals(TOUCHSERVER)) {
				Toast.makeText(context, getString(R.string.toast_text_touch_service_on), Toast.LENGTH_SHORT).show();
        		handler.sendEmptyMessage(500);
			}else if(intent.getAction().equals(TOUCHSTATUS)||intent.getAction().equals(HJSERVER)){
				Log.e("广播", "=================");
				handler.sendEmptyMessage(501);
			} 
        }
    }
	
	/**
	 * Blocks on ds, and only a payload of exactly "1" sends 500. Closing ds in onDestroy makes
	 * receive throw SocketException, and that is what ends the loop.
	 */
	class ReciveData implements Runnable{
		@Override
		public void run() {
			byte[] buf = new byte[1024];
	        // One buffer and packet are reused for every datagram; texts longer than 1024 bytes
	        // are cut to that size.
	        java.net.DatagramPacket dp = new java.net.DatagramPacket(buf, buf.length);
	        try{
		        while(true){
		        	if (ds != null && dp != null) {  
		        		ds.receive(dp);  
		        		// Decodes only the bytes received this time, using the platform default
		        		// charset, so stale bytes from a longer earlier datagram are not read.
		        		String msg = new String(buf, 0, dp.getLength());
			            if(msg.equals("1")){//当1时 连接上
			            	handler.sendEmptyMessage(500);
			            }
		        	// Waits 3 s after each datagram, so datagrams arriving meanwhile queue in the
		        	// socket and are handled one every 3 s.
		        	Thread.sleep(1000 *3);  
		        	}  
		        }
	        } catch (SocketException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (InterruptedException e) {
				e.printStackTrace();
			} finally {  
	            if (ds != null) {  
	                  
	                ds.close();  
	            }  
	        } 
	        try {
				Thread.sleep(1000 * 3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
