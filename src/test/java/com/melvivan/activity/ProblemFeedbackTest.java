package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melvivan.R;
import com.melvivan.util.FilePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProblemFeedbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(tmp.newFolder("www"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opened as the home screen's menu prepares it. */
    private ProblemFeedback open() {
        Intent intent = new Intent().putExtra("activeStatus", 500).putExtra("receiverActive", true)
                .putExtra("sureTouchService", true).putExtra("recivemessage", false);
        intent.setClassName("com.melvivan", ProblemFeedback.class.getName());
        return Robolectric.buildActivity(ProblemFeedback.class, intent).setup().get();
    }

    private static void await(Activity screen, boolean finished) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(finished, screen.isFinishing());
    }

    /** A picture of random colours as the camera might leave it: PNG, about 3 bytes a pixel. */
    private File photo(String name, int side) throws Exception {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void descriptionAndTwoPhotosReachTheServer() throws Exception {
        File small = photo("small.png", 64);
        File big = photo("big.png", 1000);
        assertTrue(big.length() > 2 * 1024 * 1024);
        ProblemFeedback screen = open();
        ((EditText) screen.findViewById(R.id.edit_problem)).setText("keys stick");

        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.img_choice);
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        photos.layout(0, 0, 1080, 400);
        ((android.view.ViewGroup) photos.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "EXTRA_SELECTED_IMAGES", new ArrayList<>(Arrays.asList(small.getPath(), big.getPath()))));

        screen.findViewById(R.id.problem_commit).performClick();
        await(screen, true);
        assertEquals(screen.getString(R.string.commint_problem), ShadowToast.getTextOfLatestToast());
        StandInServer.Post post = server.feedback.get(0);
        String except = post.fields.get("except");
        assertTrue(except, except.startsWith("feedback:keys stick\nsoft:"));
        assertTrue(except, except.endsWith("\nhinitStatus:true\nhserverStatus:false\nhtouchStatus:true"));
        assertEquals(small.length(), post.files.get("small.png").length);
        byte[] sent = post.files.get("big.png");
        File copy = new File(FilePaths.MELVIVAN_ROOT + "handjoyphoto", "big.png");
        assertEquals(copy.length(), sent.length);
        assertTrue(sent.length < big.length());
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
    }

    @Test
    public void emptyDescriptionIsSentAndAFailedSendKeepsTheScreen() throws Exception {
        ProblemFeedback screen = open();
        screen.findViewById(R.id.problem_commit).performClick();
        await(screen, true);
        assertTrue(server.feedback.get(0).fields.get("except").startsWith("feedback:\nsoft:"));

        server.stop();
        ShadowToast.reset();
        ProblemFeedback again = open();
        again.findViewById(R.id.problem_commit).performClick();
        await(again, false);
        assertEquals(again.getString(R.string.commint_problem_error), ShadowToast.getTextOfLatestToast());
    }
}
