/*
 * Keeps per-package touch data files on external storage in step with a server, and uploads a
 * chosen local record back to it. Updates run on a thread pool. beginUpdateAll loads the pending
 * counter and queues one updateByPkg task per installed app, and the last task to finish reports
 * the shared success and failure lists. beginUpload parses local records, lets the user pick one
 * when the context is an Activity, and upload posts it to the phone or TV endpoint on the same
 * pool. Each task reads device while it runs, so setDevice must be called before updates are
 * queued.
 */
package com.melvivan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DataHandle {
	private String url = com.melvivan.util.ServerAddress.at(80) + "/touch/downloads/";
	private String addUrl = com.melvivan.util.ServerAddress.at(9099) + "/?r=api/b/touch/add";
	private String addTvUrl = com.melvivan.util.ServerAddress.at(9099) + "/?r=api/b/touchtv/add";
	private boolean isDebug = false;
	private String TAG = "DataHandle";

	// 上传对话框中选中的数据序号,默认第一条
	private static int FLAG = 0;

	public enum DEVICE {
		PHONE, TV
	}

	private DEVICE device = DEVICE.PHONE;
	/**
	 * When true, updateByPkg does not report each package itself and only the batch-end check in
	 * beginUpdateByPkgname calls the listener; beginUpdateAll is the only place that sets it, and
	 * it stays true afterwards.
	 */
	private boolean isNeedEndRequest = false;
	private String innerPath = Environment.getExternalStorageDirectory()
			.getPath();
	private String touchDataPath = innerPath + "/TouchMapping/touchdata/";
	private OnDataHandleListener listener;
	private Context ctx;
	/**
	 * The work queue is unbounded, so the pool stays at its 5 core threads and tasks beyond that
	 * wait in the queue.
	 */
	private ThreadPoolExecutor excutor = new ThreadPoolExecutor(5, 20, 2000,
			TimeUnit.MICROSECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadPoolExecutor.AbortPolicy());
	/**
	 * Counts queued update tasks not yet finished; the task that takes it to zero sends the batch
	 * report.
	 */
	private AtomicInteger pendingUpdates = new AtomicInteger(0);
	/**
	 * These lists build up across every update and upload of this instance, and callbacks receive
	 * the lists themselves rather than copies.
	 */
	private List<String> failedpkgs = new ArrayList<String>();
	private List<String> succeedpkgs = new ArrayList<String>();

	public DataHandle(Context ctx) {
		this.ctx = ctx;
		isDebug = HJDataUtils.isApkDebugable(ctx);
	}

	public DataHandle setListener(OnDataHandleListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * The counter is set to the full app count before any task is queued, so an early finisher
	 * cannot reach zero too soon; with no apps, no task runs and the listener is never called.
	 */
	public void beginUpdateAll() {
		isNeedEndRequest = true;
		List<HJDataUtils.AppInfo> apps = HJDataUtils.getApps(ctx);
		pendingUpdates.set(apps.size());
		for (HJDataUtils.AppInfo app : apps) {
			if (isDebug)
				Log.e(TAG, "update " + app.packageName);
			beginUpdateByPkgname(app.packageName);
		}
	}

	public interface OnDataHandleListener {
		public void onSucceed(List<String> pkgs);

		public void onFailed(List<String> pkgs);

	}

	public DataHandle setDevice(DEVICE device) {
		this.device = device;
		return this;
	}

	/**
	 * For example, with 3 apps the counter goes 3, 2, 1, 0, and only the task that reaches 0
	 * reports: failures first, then successes. Called on its own with the counter at 0, it
	 * decrements to -1, so no batch report is sent.
	 */
	public void beginUpdateByPkgname(final String pkgname) {
		excutor.execute(new Runnable() {
			public void run() {
				updateByPkg(pkgname);
				if (pendingUpdates.decrementAndGet() == 0 && isNeedEndRequest) {
					if (failedpkgs.size() > 0 && listener != null) {
						listener.onFailed(failedpkgs);
					}
					if (succeedpkgs.size() > 0 && listener != null) {
						listener.onSucceed(succeedpkgs);
					}

				}
			}
		});
	}

	/**
	 * The remote files are t.v/t.d for TV and a.v/a.d otherwise, but the local copies are always
	 * a.v and a.d in the package folder.
	 */
	public void updateByPkg(final String pkgname) {
		String dir = touchDataPath + "/" + pkgname;
		String netPathV = url + "/" + pkgname + "/a.v";
		if (device == DEVICE.TV)
			netPathV = url + "/" + pkgname + "/t.v";
		String localPathV = touchDataPath + "/" + pkgname + "/a.v";
		String netPathD = url + "/" + pkgname + "/a.d";
		if (device == DEVICE.TV)
			netPathD = url + "/" + pkgname + "/t.d";
		String localPathD = touchDataPath + "/" + pkgname + "/a.d";
		String tmpV =touchDataPath + "/" + pkgname + "/a.v.tmp";
		String tmpD = touchDataPath + "/" + pkgname + "/a.d.tmp";
		File f = new File(dir);
		List<String> vContent = HJDataUtils.getNetContent(netPathV);
		if (vContent.size() > 0) {
			if (!f.exists()) {
				// A folder that still cannot be created is only logged; the later writes go ahead
				// anyway.
				if (!f.mkdirs()) {
					if (HJDataUtils.createFolders()) {
						if (!f.mkdir()) {
							Log.e(TAG, "创建文件夹" + dir + "失败");
						}
					} else {
						Log.e(TAG, "创建文件夹" + touchDataPath + "失败");
					}

				}
			}
			List<String> lvContent = HJDataUtils.getLocalContent(localPathV);
			// Only the first line of each version file is compared, as an integer. For example,
			// remote 5 against local 3 downloads both files into .tmp names, checks the data file,
			// then renames data before version. A failed check or rename therefore leaves the old
			// version number in place, so a later run sees the update again.
			if (lvContent.size() > 0) {
				try {
					int netv = Integer.parseInt(vContent.get(0).trim());
					int localv = Integer.parseInt(lvContent.get(0).trim());
					if (netv > localv) {
						HJDataUtils.saveToFile(netPathD, tmpD);
						HJDataUtils.saveToFile(netPathV, tmpV);
						if (HJDataUtils.verifyData(tmpD)) {
							if (HJDataUtils.renameFile(tmpD, localPathD)) {
								HJDataUtils.renameFile(tmpV, localPathV);
								synchronized (succeedpkgs) {
									succeedpkgs.add(pkgname);
								}
								if (!isNeedEndRequest && listener != null)
									listener.onSucceed(succeedpkgs);
							} else {
								HJDataUtils.deleteFile(tmpD);
								HJDataUtils.deleteFile(tmpV);
								synchronized (failedpkgs) {
									failedpkgs.add(pkgname);
								}
								if (isDebug)
									Log.e(TAG, "重命名失败" + pkgname);
								if (!isNeedEndRequest && listener != null)
									listener.onFailed(failedpkgs);
							}
						} else {
							HJDataUtils.deleteFile(tmpD);
							HJDataUtils.deleteFile(tmpV);
							synchronized (failedpkgs) {
								failedpkgs.add(pkgname);
							}
							if (isDebug)
								Log.e(TAG, "数据校验失败" + pkgname);
							if (!isNeedEndRequest && listener != null)
								listener.onFailed(failedpkgs);
						}
					} else {
						synchronized (succeedpkgs) {
							succeedpkgs.add(pkgname);
						}
						if (!isNeedEndRequest && listener != null)
							listener.onSucceed(succeedpkgs);
					}
				} catch (Exception e) {
					synchronized (failedpkgs) {
						failedpkgs.add(pkgname);
					}
					if (!isNeedEndRequest && listener != null)
						listener.onFailed(failedpkgs);
					return;
				}
			} else {
				// With no local version, both files are written straight to their final paths,
				// with no temp files or verification.
				try {
					HJDataUtils.saveToFile(netPathV, localPathV);
					HJDataUtils.saveToFile(netPathD, localPathD);
				} catch (Exception e) {
					e.printStackTrace();
					if (isDebug)
						Log.e(TAG, "本地没有文件,保存网络文件时，抛异常");
					synchronized (failedpkgs) {
						failedpkgs.add(pkgname);
					}
					if (!isNeedEndRequest && listener != null)
						listener.onFailed(failedpkgs);
					return;
				}
				synchronized (succeedpkgs) {
					succeedpkgs.add(pkgname);
				}
				if (!isNeedEndRequest && listener != null)
					listener.onSucceed(succeedpkgs);
			}
		} else {
			// Nothing on the server for this package counts as a success, not a failure.
			if (isDebug)
				Log.e(TAG, "网络  没有文件" + pkgname);
			synchronized (succeedpkgs) {
				succeedpkgs.add(pkgname);
			}
			if (!isNeedEndRequest && listener != null)
				listener.onSucceed(succeedpkgs);
		}

	}

	/**
	 * Each line of ad.d is split on '/' into screen, device, name and JSON config. A line such as
	 * 1280*720/1/Default/{...} is kept, because device parses as an int, the config parses as JSON
	 * and the screen splits on '*' into exactly two parts; malformed lines are skipped. listener
	 * is called without a null check on the empty and non-Activity paths, so it must not be null.
	 */
	public void beginUpload(final String pkgname, final OnPostDataListener listener) {
		String define = touchDataPath + "/" + pkgname + "/ad.d";
		List<String> datas = HJDataUtils.getLocalContent(define);
		if (datas.size() <= 0) {
			if (isDebug)
				Log.e(TAG, "文件不存在或者文件没有数据");
			listener.onDataPosted();
		} else {
			List<String> names = new ArrayList<String>();
			final List<String> datasTmp = new ArrayList<String>();
			for (String data : datas) {
				String[] ds = data.split("\\/");
				if (ds.length>=4) {
					try {
						int device = Integer.parseInt(ds[1]);
						JSONObject jstttt = new JSONObject(ds[3]);
						if (ds[0].split("\\*").length == 2) {
							names.add(ds[2]);
							datasTmp.add(data);
						}
					} catch (Exception e) {
						continue;
					}

				} 
			}

			FLAG = 0;
			String[] name2 = new String[names.size()];
			// A dialog needs an Activity context. In the dialog, only the record at FLAG is sent,
			// as phone data for the positive button or TV data for the negative one; with any
			// other context, the first record is sent as both.
			if (ctx instanceof Activity) {
				new AlertDialog.Builder(ctx)
						.setTitle("上传数据")
						.setMultiChoiceItems(
								(String[]) names.toArray(name2),
								null,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										if (isChecked) {
											FLAG = which;
										}																			
									}
						}).setPositiveButton("上传为手机数据",
								new DialogInterface.OnClickListener() {						
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// datasTmp can be empty when every line failed to parse,
										// so the upload is skipped but onDataPosted still fires.
										if(datasTmp.size()>0)
											upload(datasTmp.get(FLAG),pkgname,false);
										dialog.dismiss();
										if (listener!=null) {
											// onDataPosted fires once the upload is queued, before
											// the request has finished.
											listener.onDataPosted();										}
									}
						}).setNegativeButton("上传为电视数据",
								new DialogInterface.OnClickListener() {
			
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(datasTmp.size()>0)
											upload(datasTmp.get(FLAG),pkgname,true);
									
										dialog.dismiss();
										if (listener!=null) {
											listener.onDataPosted();										}
									}
						}).show();
			} else {
				if(datasTmp.size()>0) {
					upload(datasTmp.get(FLAG),pkgname,false);
					upload(datasTmp.get(FLAG),pkgname,true);
				}
				listener.onDataPosted();
			}
		}
	}

	public interface OnPostDataListener{
		public void onDataPosted();
	}
	/**
	 * The record is checked again inside the task, then wrapped as {session, data:{pkg, device,
	 * screenid, config, desc, name, type:1}} and form-encoded as body=.... The result goes to the
	 * class-level OnDataHandleListener, not to the OnPostDataListener passed to beginUpload.
	 */
	private void upload(final String data,final String pkgname,final boolean isTV) {
		excutor.execute(new Runnable() {

			public void run() {
				String[] ds = data.split("\\/");
				
				if (ds.length>=4) {
					try {
						int device = Integer.parseInt(ds[1]);
						JSONObject jstttt = new JSONObject(ds[3]);
					} catch (Exception e) {
						return;
					}
					if (ds[0].split("\\*").length == 2) {
						new JSONObject();

						JSONObject body = new JSONObject();
						JSONObject jsdata = new JSONObject();
						try {
							jsdata.put("pkg", pkgname);
							jsdata.put("device", ds[1]);
							jsdata.put("screenid", ds[0]);
							// config is stored as the raw JSON text, not as a nested object.
							jsdata.put("config", ds[3]);
							jsdata.put("desc", ds[2]);
							jsdata.put("name", ds[2]);
							jsdata.put("type", 1);

							body.put("session", "");
							body.put("data", jsdata);
						} catch (Exception e1) {
							e1.printStackTrace();
							
						}
						String paramas = null;
						try {
							paramas = "body="
									+ URLEncoder.encode(body.toString(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
							return;
						}

						String mmUrl = addUrl;
						if (isTV) {
							mmUrl = addTvUrl;
						}

						String result = HJDataUtils.sendPost(mmUrl, paramas);
						try {
							JSONObject jo = new JSONObject(result);
							int code = jo.getInt("error");
							if (isDebug)
								Log.e(TAG, jo.getString("msg") + "params= " + paramas);
							// Any non-negative error code in the reply counts as success; a reply
							// that is not JSON or has no error field goes to the catch below as a
							// failure.
							if (code >= 0) {
								succeedpkgs.add(pkgname);
								if (listener != null)
									listener.onSucceed(succeedpkgs);
							} else {
								failedpkgs.add(pkgname);
								if (listener != null)
									listener.onFailed(failedpkgs);
							}
						} catch (Exception e) {
							if (isDebug)
								Log.e(TAG, "解析json 出错");
							e.printStackTrace();
							failedpkgs.add(pkgname);
							if (listener != null)
								listener.onFailed(failedpkgs);
							return;
						}
					}
					
				} 
			}
		});
	}
}
