/*
 * When its a() is invoked through d.b, this starts FloatingTeach with "type" 2 from GameHouseBegin
 * itself. Unlike GameHouseBegin$18, there is no dialog to dismiss.
 */
package com.melvivan.gamehouse;

import android.content.Intent;

import com.blog.www.guideview.d;
import com.melvivan.activity.FloatingTeach;

final class GameHouseBegin$31
        implements d.b {
    final GameHouseBegin gameHouse;

    GameHouseBegin$31(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void a() {
        Intent intent = new Intent(gameHouse, FloatingTeach.class);
        intent.putExtra("type", 2);
        gameHouse.startActivity(intent);
    }
}
