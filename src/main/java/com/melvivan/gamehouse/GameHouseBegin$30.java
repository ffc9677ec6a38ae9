package com.melvivan.gamehouse;

import com.blog.www.guideview.e;

final class GameHouseBegin$30
        implements e.a_2 {
    final GameHouseBegin gameHouse;

    GameHouseBegin$30(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void a() {
        if (((Boolean) gameHouse.sharedPrefs.get("activeFirst", Boolean.valueOf(true))).booleanValue()) {
            String tag = GameHouseBegin.TAG;
            if (gameHouse.activeGuide != null) {
                gameHouse.activeGuide.a(gameHouse);
            }
        }
    }
}
