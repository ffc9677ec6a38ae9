package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.GameListApt;
import com.melvivan.bean.AppInfo;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddGameActivityTest {
    private Application app;

    private void install(String pkg, String label, boolean system) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo act = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        act.applicationInfo = ai;
        act.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // what the application does at start
        FunctionKeyDatabase.getInstance(app);
        PreferenceHelper.init(app);
        install("com.example.alpha", "Alpha Game", false);
        install("com.example.beta", "Beta Game", false);
        install("com.example.settings", "System Tool", true);
    }

    private static List<String> addedPackages() {
        List<String> pkgs = new ArrayList<>();
        for (AppInfo info : FunctionKeyDatabase.getAddGames(RuntimeEnvironment.getApplication())) {
            pkgs.add(info.getPkgName());
        }
        return pkgs;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAGameSeeItInTheListAndRemoveIt() {
        AddGameActivity activity = Robolectric.buildActivity(AddGameActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.add_game_list);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        View alphaRow = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Alpha Game", ((TextView) alphaRow.findViewById(R.id.game_name)).getText().toString());
        alphaRow.findViewById(R.id.add_check).performClick();
        assertEquals(activity.getString(R.string.added),
                ((TextView) alphaRow.findViewById(R.id.add_check)).getText().toString());
        assertEquals(1, addedPackages().size());
        assertEquals("com.example.alpha", addedPackages().get(0));

        // the home screen's game list shows what was added, then the add tile
        ArrayList<AppInfo> games = new ArrayList<>(FunctionKeyDatabase.getAddGames(app));
        GameListApt gameList = new GameListApt(activity, games);
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(2, gameList.getItemCount());
        RecyclerView.ViewHolder tile = gameList.onCreateViewHolder(parent, gameList.getItemViewType(0));
        gameList.onBindViewHolder(tile, 0);
        assertEquals("Alpha Game", ((TextView) tile.itemView.findViewById(R.id.item_gametitle)).getText().toString());

        // the cross on the chosen game removes it again
        list.layout(0, 0, 320, 2000);
        RecyclerView grid = (RecyclerView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_finish_game);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 200);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_add_game).performClick();
        idle();
        assertTrue(addedPackages().isEmpty());
        list.layout(0, 0, 320, 2000);
        assertEquals(activity.getString(R.string.add), ((TextView) list.findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.add_check)).getText().toString());
    }

    @Test
    public void localGamesListShowsInstalledAppsButNotSystemOnes() {
        Localgame activity = Robolectric.buildActivity(Localgame.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.localgame_list);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.item_gamepackagename)).getText().toString());
        }
        assertTrue(shown.contains("com.example.alpha") && shown.contains("com.example.beta"));
        assertTrue(!shown.contains("com.example.settings"));
    }
}
