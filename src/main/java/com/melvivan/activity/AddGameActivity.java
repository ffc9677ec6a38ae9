package com.melvivan.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvivan.R;
import com.melvivan.adapter.AddGameApt;
import com.melvivan.bean.AppInfo;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.RecycleViewDivider;
import com.melvivan.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Choose games for the home screen: the added ones in a grid on top (a tap on the cross removes
 * one), then every installed app with its add button. AddGameApt and NewGridApt keep the addgame
 * table in step; the screen returns RESULT_OK so the home screen reloads its list.
 */
public class AddGameActivity extends RightInLeftOutActivity {
    private AddGameApt adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        RecyclerView list = (RecyclerView) findViewById(R.id.add_game_list);
        List<AppInfo> selected = FunctionKeyDatabase.getAddGames(this);
        adapter = new AddGameApt(this, installedApps(), selected);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new RecycleViewDivider(this));
        list.setAdapter(adapter);
        setResult(RESULT_OK);
    }

    /** Launcher apps that are not system apps, sorted by label, with the time each was last played. */
    private List<AppInfo> installedApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || pkg.equals(getPackageName())) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.setPkgName(pkg);
            app.setAppLabel(info.loadLabel(pm).toString());
            if (prefs != null) {
                app.setTime((Long) prefs.get(pkg, 0L));
            }
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        return apps;
    }

    public void mapback(View view) {
        finish();
    }
}
