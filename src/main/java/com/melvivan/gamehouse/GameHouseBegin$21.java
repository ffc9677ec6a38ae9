/*
 * Update-dialog button that starts DownloadService with the update URL, then cancels updateDialog
 * and calls showTouch. GameHouseBegin$26 does the same without the download.
 */
package com.melvivan.gamehouse;

import android.content.Intent;
import android.view.View;

import com.melvivan.util.notification.DownloadService;

final class GameHouseBegin$21
        implements View.OnClickListener {
    final GameHouseBegin gameHouse;

    GameHouseBegin$21(GameHouseBegin gameHouse) {
        this.gameHouse = gameHouse;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(gameHouse, DownloadService.class);
        // packageName holds the URL that GameHouseBegin$8 stores once a newer version is found, so
        // it is sent under "apkUrl".
        intent.putExtra("apkUrl", gameHouse.packageName);
        gameHouse.startService(intent);
        gameHouse.updateDialog.cancel();
        gameHouse.showTouch();
    }
}
