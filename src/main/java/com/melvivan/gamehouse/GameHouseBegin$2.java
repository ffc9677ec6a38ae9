/*
 * When the d.a_2 callback invokes a(), this opens PreUpgradeAty with GameHouseBegin as the
 * starting context and changes no other state.
 */
package com.melvivan.gamehouse;

import com.blog.www.guideview.d;
import com.melvivan.activity.leupgrade.PreUpgradeAty;

final class GameHouseBegin$2
        implements d.a_2 {
    final GameHouseBegin gameHouse;

    GameHouseBegin$2(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void a() {
        PreUpgradeAty.start(gameHouse);
    }
}
