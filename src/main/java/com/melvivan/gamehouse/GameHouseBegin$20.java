/*
 * Starts FloatingTeach with "type" 1 from the captured context, then dismisses the captured
 * dialog. It is otherwise the same as GameHouseBegin$18.
 */
package com.melvivan.gamehouse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melvivan.activity.FloatingTeach;

final class GameHouseBegin$20
        implements View.OnClickListener {
    final GameHouseBegin outer;
    final Context context;
    final AlertDialog dialog;

    GameHouseBegin$20(GameHouseBegin outer, Context context, AlertDialog dialog) {
        this.outer = outer;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(context, FloatingTeach.class);
        // GameHouseBegin$18 and GameHouseBegin$31 send 2 under the same key.
        intent.putExtra("type", 1);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
