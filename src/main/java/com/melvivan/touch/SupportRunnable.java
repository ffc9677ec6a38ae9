package com.melvivan.touch;

import android.content.Context;

import com.melvivan.util.Constants;
import com.melvivan.util.Logger;
import com.melvivan.util.ShellUtil;
import com.melvivan.util.Utils;

/**
 * Starts the touch server: found running, or (on a rooted device) its jar copied to
 * /data/local/tmp/.melvivan/ and started through su with Constants.COMMAND_TOUCH_SERVICE.
 * Without root the server must be started from a PC (the no-root activation).
 */
public class SupportRunnable implements Runnable {
    private final Context context;
    private final SupportListener listener;

    public SupportRunnable(Context context, SupportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the server jar from assets into the app's files (world-readable, for the shell side).
     */
    public static boolean copyAssets2File(Context context) {
        return Utils.copyAssets2File(context, Constants.FILE_TOUCH_JAR, Constants.FILE_TOUCH_JAR);
    }

    @Override
    public void run() {
        if (TouchSupporter.isServerRunning()) {
            listener.onSuccessed(Constants.SUCCESS, Constants.TIPS_TOUCH_SERVICE_OK);
            return;
        }
        if (!Utils.isRootAvailable()) {
            listener.onFailed(Constants.ERROR, "no root: start the touch service from a PC");
            return;
        }
        if (!Utils.checkTouchEventFile() && !copyAssets2File(context)) {
            listener.onFailed(Constants.ERROR, "touch service file missing");
            return;
        }
        String jar = context.getFileStreamPath(Constants.FILE_TOUCH_JAR).getPath();
        ShellUtil.CommandResult cr = ShellUtil.runRootCommand("mkdir -p " + Constants.DIR_DATA_LOCAL_TMP_HTOUCH
                + ";cp " + jar + " " + Constants.DIR_DATA_LOCAL_TMP_HTOUCH + Constants.FILE_TOUCH_JAR
                + ";" + Constants.COMMAND_TOUCH_SERVICE);
        if (cr.exitCode != 0) {
            listener.onFailed(cr.exitCode, cr.stderr);
            return;
        }
        for (int i = 0; i < Constants.RETRY_TIMES * 10; i++) {
            if (TouchSupporter.isServerRunning()) {
                listener.onSuccessed(Constants.SUCCESS, Constants.TIPS_TOUCH_SERVICE_OK);
                return;
            }
            Utils.sleep(100);
        }
        Logger.e(TouchSupporter.TAG, "touch service did not answer");
        listener.onFailed(Constants.ERROR, "touch service did not start");
    }
}
