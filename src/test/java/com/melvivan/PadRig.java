package com.melvivan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.utils.PreferenceHelper;
import com.solrira.controller.ControllerService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app's singletons as MyApplication does, each test afresh (as a new process), and waits on the main looper. */
public final class PadRig {
    private PadRig() {
    }

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        freshProcess(app);
        FunctionKeyDatabase.getInstance(app);
        ControllerService.init(app, R.mipmap.ic_launcher);
        PreferenceHelper.init(app);
        return app;
    }

    /** Drops the singletons an earlier test left in the sandbox; the Bluetooth permissions are granted. */
    public static void freshProcess(Application app) throws Exception {
        for (Class<?> c : new Class<?>[]{ControllerService.class, FunctionKeyDatabase.class, PreferenceHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field initialized = ControllerService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        final Field handler = ControllerService.class.getDeclaredField("handler");
        handler.setAccessible(true);
        await(() -> {
            try {
                return handler.get(ControllerService.getControllerService()) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /** Runs the main looper, its clock moving (the app's write thread waits on delayed messages), until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** The row view at a position of a list, laid out as on screen. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
