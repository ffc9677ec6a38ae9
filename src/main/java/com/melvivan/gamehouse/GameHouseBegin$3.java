package com.melvivan.gamehouse;

import android.content.Intent;

import com.blog.www.guideview.d;
import com.melvivan.activity.DeviceActiveActivity;

final class GameHouseBegin$3
        implements d.b {
    final GameHouseBegin gameHouse;

    GameHouseBegin$3(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void a() {
        Intent intent = new Intent(gameHouse, DeviceActiveActivity.class);
        gameHouse.startActivity(intent);
    }
}
