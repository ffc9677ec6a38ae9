/*
 * Close button of the update dialog: it cancels updateDialog and calls showTouch without starting
 * a download, unlike GameHouseBegin$21.
 */
package com.melvivan.gamehouse;

import android.view.View;

final class GameHouseBegin$26
        implements View.OnClickListener {
    final GameHouseBegin gameHouse;

    GameHouseBegin$26(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void onClick(View view) {
        gameHouse.updateDialog.cancel();
        gameHouse.showTouch();
    }
}
