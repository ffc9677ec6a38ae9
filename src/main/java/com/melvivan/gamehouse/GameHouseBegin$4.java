package com.melvivan.gamehouse;

final class GameHouseBegin$4
        implements Runnable {
    final GameHouseBegin outer;

    GameHouseBegin$4(GameHouseBegin outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        String tag = GameHouseBegin.TAG;
        new StringBuilder("===active:").append(outer.activeStatus == 500).append(" device:").append(outer.app.getDeviceCount() <= 0)
                .append(" sureTouchService:").append(GameHouseBegin.touchServiceActive);
        // Pick the guides to show from the touch service state and the connected devices
        if (!GameHouseBegin.touchServiceActive && outer.app.getDeviceCount() > 0) {
            tag = GameHouseBegin.TAG;
            new StringBuilder("=========设备链接 未激活")
                    .append(((Boolean) outer.sharedPrefs.get("activeFirst", Boolean.valueOf(true))).booleanValue());
            if (((Boolean) outer.sharedPrefs.get("activeFirst", Boolean.valueOf(true))).booleanValue()) {
                GameHouseBegin.access$12000(outer);
                outer.activeGuide.a(outer);
            }
        }
        else if (GameHouseBegin.touchServiceActive && outer.app.getDeviceCount() <= 0) {
            tag = GameHouseBegin.TAG;
            new StringBuilder("=========激活 未连接")
                    .append(((Boolean) outer.sharedPrefs.get("deviceFirst", Boolean.valueOf(true))).booleanValue());
            if (((Boolean) outer.sharedPrefs.get("deviceFirst", Boolean.valueOf(true))).booleanValue()) {
                GameHouseBegin.access$12100(outer);
            }
        }
        else if (!GameHouseBegin.touchServiceActive && outer.app.getDeviceCount() <= 0) {
            tag = GameHouseBegin.TAG;
            new StringBuilder("=========未激活未连接")
                    .append(((Boolean) outer.sharedPrefs.get("deviceFirst", Boolean.valueOf(true))).booleanValue());
            if (((Boolean) outer.sharedPrefs.get("deviceFirst", Boolean.valueOf(true))).booleanValue()) {
                GameHouseBegin.access$12100(outer);
                if (((Boolean) outer.sharedPrefs.get("activeFirst", Boolean.valueOf(true))).booleanValue()) {
                    GameHouseBegin.access$12000(outer);
                }
            }
            else if (((Boolean) outer.sharedPrefs.get("activeFirst", Boolean.valueOf(true))).booleanValue()) {
                GameHouseBegin.access$12000(outer);
                outer.activeGuide.a(outer);
            }
        }
    }
}
