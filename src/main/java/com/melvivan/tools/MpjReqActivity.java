package com.melvivan.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.melvivan.util.TgLogger;

/**
 * Asks the user for the screen capture (MediaProjection) consent and hands the answer to
 * FloatingToolsService: message 5232, arg1 = result code, obj = result data. No UI of its own.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MpjReqActivity extends Activity {
    private static final String TAG = MpjReqActivity.class.getSimpleName();
    private static final int REQUEST_MEDIA_PROJECTION = 523;

    private Messenger serviceHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceHandler = getIntent().getParcelableExtra("service_handler");
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            Message msg = Message.obtain(null, 5232);
            msg.arg1 = resultCode;
            msg.obj = data;
            try {
                serviceHandler.send(msg);
            } catch (RemoteException e) {
                TgLogger.verbose(TAG);
            }
            finish();
        }
    }
}
