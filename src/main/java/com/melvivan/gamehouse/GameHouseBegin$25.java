/*
 * Dialog button handler that dismisses its dialog and then hands the captured context and a
 * download URL to GameHouseBegin.access$8500.
 */
package com.melvivan.gamehouse;

import android.content.Context;
import android.content.DialogInterface;

final class GameHouseBegin$25
        implements DialogInterface.OnClickListener {
    final GameHouseBegin gameHouse;
    final Context context;

    GameHouseBegin$25(GameHouseBegin gameHouse, Context context) {
        this.gameHouse = gameHouse;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The URL is ServerAddress.at(80) with a fixed path to GameBox.apk appended.
        GameHouseBegin.access$8500(context, com.melvivan.util.ServerAddress.at(80) + "/gamesafe/mobile/huiwan/android/up/GameBox.apk");
    }
}
