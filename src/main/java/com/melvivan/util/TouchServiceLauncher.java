/*
 * Starts TouchService for a game package with a touch layout chosen for the screen, and in mode 0
 * then launches the game through GameHouseBegin. startTouch does its work on a new thread that
 * holds the instance's lock for the whole run, so overlapping calls run one after another and the
 * shared fields serve one request at a time. A layout comes either from the saved layouts that
 * HJTouchFileUtil.loadParams returns or from suggested ones found by resolution. The chosen
 * params, title, define and enable values go into the service intent, while the toast and the
 * cursor reset are posted to the handler.
 */
package com.melvivan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.gamehouse.GameHouseBegin;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.service.TouchService;
import com.melvivan.touch.ui.utils.HJTouchFileUtil;
import com.solrira.bluetooth_ble.utils.BluetoothLeUtils;
import com.solrira.controller.ControllerService;

import java.util.List;

public class TouchServiceLauncher {
    public final static String TAG = TouchServiceLauncher.class.getSimpleName();

    /**
     * Taken from the first getInstance call only; every later run of startTouch uses this handler
     * and context.
     */
    Handler handler;
    Context context;

    private static TouchServiceLauncher instance = null;

    private TouchServiceLauncher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Synchronized so only one instance is built; a later call with another context or handler
     * gets the existing instance, and its arguments are ignored.
     */
    public synchronized static TouchServiceLauncher getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new TouchServiceLauncher(context, handler);
        }

        return instance;
    }

    /**
     * Set at the start of each run under the instance lock; needsRefresh then steers the final
     * branch, true to reuse the last saved layout and false to use a suggested one.
     */
    String packageName;
    int width, height;
    Intent launchIntent;
    boolean needsRefresh = true;

    public final void startTouch(String packname, int scwidth, int scheight, int mode) {
        // The work runs off the caller's thread, so startTouch returns at once and gives no
        // result; the blocking calls below, including the Bluetooth query, hold up only this
        // worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the lock for the whole run makes a second startTouch wait until the
                // first has started its service, so the fields above are never overwritten
                // mid-run.
                synchronized (TouchServiceLauncher.this) {
                    packageName = packname;
                    width = scwidth;
                    height = scheight;
                    launchIntent = null;
                    needsRefresh = true;

                    ControllerService.getControllerService().getControllerCount();

                    BluetoothLeUtils.getConnectedHid(context, 6000L);

                    launchIntent = new TouchIntent(context, TouchService.class);
                    launchIntent.putExtra("gamepck", packname);
                    boolean result = false;
                    // The title of the last layout used for this package; when it is null the run
                    // goes straight to the saved-then-suggested search below.
                    String previousLast = HJTouchFileUtil.getLast(packname);
                    if (previousLast != null) {
                        List<ParamsFileBean> original = HJTouchFileUtil.loadParams(packname, true);
                        for (int i = 0; i < original.size(); i++) {
                            if (original.get(i).title.equals(previousLast)) {
                                needsRefresh = true;
                                result = true;
                                break;
                            }
                        }
                        // Last layout not among the saved ones: fall back to suggested layouts.
                        if (!result) {
                            // Suggestions are looked up under both orientations: on a 1920*1080
                            // screen the keys are "1920*1080" and "1080*1920", and the two lists
                            // are joined.
                            List<ParamsFileBean> temporary = HJTouchFileUtil.loadPreParams(packname, width+"*"+height);
                            temporary.addAll(HJTouchFileUtil.loadPreParams(packname, height+"*"+width));
                            if (temporary.size() > 0) {
                                // needsRefresh set to false marks the suggested branch; the actual
                                // suggestion is picked later, when the lists are loaded again.
                                needsRefresh = false;
                                result = true;
                            }
                        }
                    }
                    // Reached when no last title is stored, or when it matches no saved layout and
                    // no suggestion exists for either orientation; here the first saved layout
                    // wins over any suggestion.
                    if (!result) {

                        List<ParamsFileBean> li = HJTouchFileUtil.loadParams(packname, true);
                        if (li.size() > 0) {
                            launchIntent.putExtra("params", li.get(0).params);
                            launchIntent.putExtra("title", li.get(0).title);
                            // define is true only for layouts taken from loadParams, and false for
                            // those taken from loadPreParams.
                            launchIntent.putExtra("define", true);
                            launchIntent.putExtra("enable", true);
                            result = true;
                        }

                        if (!result) {  // No saved layout

                            List<ParamsFileBean> li1 = HJTouchFileUtil.loadPreParams(packname, width + "*" + height);
                            li1.addAll(HJTouchFileUtil.loadPreParams(packname, height + "*" + width));

                            if (li1.size() > 0) {  // suggested layouts exist for this resolution
                                List<ParamsFileBean> lyList = HJTouchFileUtil.loadPreParams(packname, width + "*" + height);
                                lyList.addAll(HJTouchFileUtil.loadPreParams(packname, height + "*" + width));
                                // With a mouse connected, the first suggestion whose params
                                // contain "mouse" is used, otherwise the first suggestion; for [A,
                                // B] where only B contains "mouse", this picks B, and without a
                                // mouse it picks A.
                                if (ControllerService.getControllerService().getMouseCount() > 0) {
                                    for (int i = 0; i < lyList.size(); i++) {
                                        if (lyList.get(i).params.contains("mouse")) {
                                            launchIntent.putExtra("params", lyList.get(i).params);
                                            launchIntent.putExtra("title", lyList.get(i).title);
                                            launchIntent.putExtra("define", false);
                                            launchIntent.putExtra("enable", true);
                                            result = true;
                                            break;
                                        }
                                    }
                                    if (!result) {
                                        if (lyList.size() > 0) {
                                            launchIntent.putExtra("params", lyList.get(0).params);
                                            launchIntent.putExtra("title", lyList.get(0).title);
                                            launchIntent.putExtra("define", false);
                                            launchIntent.putExtra("enable", true);
                                        } else {
                                            launchIntent.putExtra("define", false);
                                            launchIntent.putExtra("params", "");
                                            launchIntent.putExtra("title", "");
                                            launchIntent.putExtra("enable", true);
                                        }
                                    }
                                } else {
                                    // Without a mouse, the first suggestion lacking "mouse" is
                                    // used; if every suggestion contains "mouse", no layout extras
                                    // are put and the intent carries only gamepck.
                                    for (int i = 0; i < lyList.size(); i++) {
                                        if (!lyList.get(i).params.contains("mouse")) {
                                            launchIntent.putExtra("params", lyList.get(i).params);
                                            launchIntent.putExtra("title", lyList.get(i).title);
                                            launchIntent.putExtra("define", false);
                                            launchIntent.putExtra("enable", true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // No saved or suggested layout exists: the service still starts,
                                // enabled, with an empty params and title, and a toast reporting
                                // the missing data is shown on the handler's thread.
                                launchIntent.putExtra("define", false);
                                launchIntent.putExtra("params", "");
                                launchIntent.putExtra("title", "");
                                launchIntent.putExtra("enable", true);

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, context.getString(R.string.toast_not_found_touch_data), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    } else {
                        if (needsRefresh) {  // restore the last used layout
                            // Reached when the stored last title matched a saved layout; the loop
                            // has no break, so if several saved layouts share that title, the
                            // params of the last one are sent.
                            List<ParamsFileBean> original = HJTouchFileUtil.loadParams(packname, true);
                            String lastTitle = HJTouchFileUtil.getLast(packname);
                            for (int i = 0; i < original.size(); i++) {
                                if (original.get(i).title.equals(lastTitle)) {
                                    needsRefresh = true;
                                    launchIntent.putExtra("params", original.get(i).params);
                                    launchIntent.putExtra("title", original.get(i).title);
                                    launchIntent.putExtra("define", true);
                                    launchIntent.putExtra("enable", true);
                                }
                            }
                        } else {
                            // The same mouse-first choice among suggestions as above; this branch
                            // runs when the last title matched no saved layout but suggestions
                            // exist.
                            List<ParamsFileBean> lyList = HJTouchFileUtil.loadPreParams(packname, width + "*" + height);
                            lyList.addAll(HJTouchFileUtil.loadPreParams(packname, height + "*" + width));
                            if (ControllerService.getControllerService().getMouseCount() > 0) {
                                boolean mouseLayoutFound = false;
                                for (int i = 0; i < lyList.size(); i++) {
                                    if (lyList.get(i).params.contains("mouse")) {
                                        launchIntent.putExtra("params", lyList.get(i).params);
                                        launchIntent.putExtra("title", lyList.get(i).title);
                                        launchIntent.putExtra("define", false);
                                        launchIntent.putExtra("enable", true);
                                        mouseLayoutFound = true;
                                        break;
                                    }
                                }
                                if (!mouseLayoutFound) {
                                    if (lyList.size() > 0) {
                                        launchIntent.putExtra("params", lyList.get(0).params);
                                        launchIntent.putExtra("title", lyList.get(0).title);
                                        launchIntent.putExtra("define", false);
                                        launchIntent.putExtra("enable", true);
                                    } else {
                                        launchIntent.putExtra("define", false);
                                        launchIntent.putExtra("params", "");
                                        launchIntent.putExtra("title", "");
                                        launchIntent.putExtra("enable", true);
                                    }
                                }
                            } else {
                                for (int i = 0; i < lyList.size(); i++) {
                                    if (!lyList.get(i).params.contains("mouse")) {
                                        launchIntent.putExtra("params", lyList.get(i).params);
                                        launchIntent.putExtra("title", lyList.get(i).title);
                                        launchIntent.putExtra("define", false);
                                        launchIntent.putExtra("enable", true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Posted, so the cursor reset runs later on the handler's thread and may come
                    // after the service below has been started.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ControllerService.getControllerService().cursor().resetCursor();
                        }
                    });

                    // The service starts in every case, even when only gamepck was put on the
                    // intent.
                    context.startService(launchIntent);
                    // Only mode 0 also launches the game; any other mode just starts the touch
                    // service.
                    if ( mode == 0 ) {
                        GameHouseBegin.launchGame(context, packname, handler);
                    }
                }
            }
        }).start();

    }
}
