package com.melvivan.drag;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.TgLogger;
import com.solrira.controller.ControllerService;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.TouchPadListener;

/**
 * Shows the key-map editor (DragViewContainer) of a game in a full-screen window over the game.
 * While it is open the editor takes the pad's listeners from ControllerService; closing it gives
 * them back and restarts TouchService with the layout built from the editor.
 */
public class FloatViewManager {

    private static final String TAG = FloatViewManager.class.getSimpleName();
    private static FloatViewManager instance;

    private Context appContext;
    private WindowManager windowManager;
    private DragViewContainer container;
    private ControllerListener controllerListener;
    private TouchPadListener touchPadListener;

    private FloatViewManager() {
    }

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public boolean isInit() {
        return appContext != null;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public DragViewContainer getContainer() {
        return container;
    }

    /**
     * Opens the editor for the game's package; does nothing while it is already open.
     */
    public void showDragViewContainerInActivity(String gamePkg) {
        if (container != null) {
            return;
        }
        TgLogger.infoFormat(TAG, "show editor > %s.", gamePkg);
        ControllerService controller = ControllerService.getControllerService();
        controllerListener = controller.getListener();
        touchPadListener = controller.getTouchPadListener();

        container = new DragViewContainer(appContext, gamePkg);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(container, params);
    }

    /**
     * Closes the editor: TouchService runs the layout on the screen, and the pad's listeners go
     * back to whoever had them before.
     */
    public void closeEditor() {
        if (container == null) {
            return;
        }
        DragViewContainer closing = container;
        container = null;
        ParamsManager.startTouchService(appContext, closing.buildParams(), closing.getCurrentTitle(),
                closing.getGamePkgName());
        recordApplied(closing.getGamePkgName(), closing.getCurrentTitle());
        closing.release();
        windowManager.removeView(closing);

        ControllerService controller = ControllerService.getControllerService();
        controller.setListener(controllerListener);
        controller.setTouchPadListener(touchPadListener);
        controllerListener = null;
        touchPadListener = null;
    }

    /**
     * The game's row in game_data_name: the layout last applied to it, which the load panel asks
     * to save before another one is loaded over it.
     */
    private void recordApplied(String gamePkg, String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put("game_pkg", gamePkg);
        row.put("applied_data_name", title);
        if (!FunctionKeyDatabase.updateRow("game_data_name", "game_pkg = ?", new String[]{gamePkg}, row)) {
            FunctionKeyDatabase.insertRow("game_data_name", row);
        }
    }
}
