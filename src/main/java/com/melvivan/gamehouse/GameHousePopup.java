package com.melvivan.gamehouse;

import android.widget.PopupWindow;

public final class GameHousePopup {
    // Dismissed by the item listeners once an entry is chosen
    static PopupWindow popup;
}
