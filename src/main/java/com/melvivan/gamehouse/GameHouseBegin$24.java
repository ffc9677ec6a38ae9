/*
 * Dialog button handler that dismisses the dialog it is invoked on, whichever button was pressed,
 * and does nothing else.
 */
package com.melvivan.gamehouse;

import android.content.DialogInterface;

final class GameHouseBegin$24
        implements DialogInterface.OnClickListener {
    final GameHouseBegin gameHouse;

    GameHouseBegin$24(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
