package melvivan.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.touch_ui.HandJoyWellCome;
import com.tencent.tpgbox.dex_ui.ExampleHost;
import com.tencent.tpgbox.dex_ui.TPGBox;
import com.tencent.tpgbox.dex_ui.melvivan.MelvivanSvr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoUIMgrTest {

    private Application app;
    private ExampleHost host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new ExampleHost(app);
    }

    private AlertDialog showMenu() throws Exception {
        host.showPlugin();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickItem(AlertDialog dialog, int pos) {
        findList(dialog.getWindow().getDecorView()).performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private List<View> overlayViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void hostShowsMenuAndGetsItsIconBackWhenItCloses() throws Exception {
        TPGBox.showMainMenu();
        AlertDialog dialog = showMenu();
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(TPGBox.isIconShown());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TPGBox.isControlTaken());
        assertFalse(dialog.isShowing());
        assertTrue(TPGBox.isIconShown());
    }

    @Test
    public void touchSettingsPicksTwoPointsAndSavesThem() throws Exception {
        AlertDialog dialog = showMenu();
        clickItem(dialog, 0);

        assertEquals("com.melvivan.touch.TouchService.ACTION_LAUNCH",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(dialog.isShowing());
        List<View> views = overlayViews();
        assertEquals(3, views.size());
        View overlay = views.get(0);
        assertTrue(overlay instanceof HandJoyWellCome);

        tap(overlay, 120, 340);
        tap(overlay, 900, 500);
        ((Button) views.get(1)).performClick();

        File config = new File(Environment.getExternalStorageDirectory(), "tpgtest/inputpoint.config");
        assertEquals("120\n340\n900\n500\n", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, overlayViews().size());
        assertTrue(MelvivanSvr.getTPGTouchManager().isMapSet("com.melvivan.xiaoy"));
    }

    @Test
    public void cancelTakesTheOverlayDownWithoutSaving() throws Exception {
        clickItem(showMenu(), 0);
        tap(overlayViews().get(0), 120, 340);
        ((Button) overlayViews().get(2)).performClick();

        assertEquals(0, overlayViews().size());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tpgtest/inputpoint.config").exists());
    }

    @Test
    public void helpSendsItsIntent() throws Exception {
        AlertDialog dialog = showMenu();
        clickItem(dialog, 1);
        assertEquals("com.melvivan.xiaoy.huiwan.help", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hostFrontAndBackMessagesReachThePlugin() {
        MelvivanSvr svr = MelvivanSvr.getTPGTouchManager();
        host.gameToFront();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.melvivan.xiaoy", svr.getFrontApp());
        host.gameToBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(svr.getFrontApp());
    }
}
