/*
 * Lists the launchable activities of apps without the system flag, ordered by display name, in a
 * vertical RecyclerView backed by LoacalGameApt. The list is built once in onCreate from a package
 * manager query and filtered before the adapter receives it.
 */
package com.melvivan.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvivan.R;
import com.melvivan.adapter.LoacalGameApt;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 本地游戏
 *
 */
public class Localgame extends AutoLayoutActivity {
    private LoacalGameApt appAdapter;
    private RecyclerView appRecycle;
    /**
     * Filtered launcher entries, in sorted order, handed to the adapter.
     */
    private ArrayList<ResolveInfo> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localgame);
        appList = new ArrayList<>();
        PackageManager pm = getPackageManager();
        // An ACTION_MAIN intent with the launcher category matches every launcher entry activity. The result is
        // sorted by display name before filtering.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm
                .queryIntentActivities(mainIntent, 0);
        // Sorting happens before filtering, and the filter keeps the order, so appList stays
        // sorted by name.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        Iterator<ResolveInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ResolveInfo next = iterator.next();
            // System apps are left out.
            if ((next.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(next);
            }
        }

        appRecycle = (RecyclerView) findViewById(R.id.localgame_list);
        appAdapter = new LoacalGameApt(appList, this);
        appRecycle.setAdapter(appAdapter);
        appRecycle.setLayoutManager(new LinearLayoutManager(this));
    }
}
