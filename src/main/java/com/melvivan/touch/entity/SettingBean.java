/*
 * Holds settings data in plain getters and setters with no logic: a boolean flag, a list of
 * FunctionKey entries that each carry one keycode, and two lists of ShowUiKey groups, each group
 * holding UiKey entries with one keycode apiece. No list is created here, so every list getter
 * returns null until its setter is called, and the flag defaults to false.
 */
package com.melvivan.touch.entity;

import java.util.List;

public class SettingBean {


    private boolean mobaProtect;
    private List<FunctionKey> functionKey;
    private List<ShowUiKey> showUiKey;
    /**
     * Has the same ShowUiKey shape as showUiKey but is kept as a separate list.
     */
    private List<ShowUiKey> mouseUiKey;

    public List<ShowUiKey> getMouseUiKey() {
        return mouseUiKey;
    }

    public void setMouseUiKey(List<ShowUiKey> mouseUiKey) {
        this.mouseUiKey = mouseUiKey;
    }

    public List<FunctionKey> getFunctionKey() {
        return functionKey;
    }

    public void setFunctionKey(List<FunctionKey> functionKey) {
        this.functionKey = functionKey;
    }

    public boolean isMobaProtect() {
        return mobaProtect;
    }

    public void setMobaProtect(boolean mobaProtect) {
        this.mobaProtect = mobaProtect;
    }


    public List<ShowUiKey> getShowUiKey() {
        return showUiKey;
    }

    public void setShowUiKey(List<ShowUiKey> showUiKey) {
        this.showUiKey = showUiKey;
    }

    @Override
    public String toString() {
        return "SettingBean{" +
                "mobaProtect=" + mobaProtect +
                ", functionKey=" + functionKey +
                ", showUiKey=" + showUiKey +
                '}';
    }

    /**
     * Wraps a single keycode, which stays 0 until it is set.
     */
    public static class FunctionKey {

        private int keycode;

        public int getKeycode() {
            return keycode;
        }

        public void setKeycode(int keycode) {
            this.keycode = keycode;
        }

        @Override
        public String toString() {
            return "FunctionKeyBean{" +
                    "keycode=" + keycode +
                    '}';
        }
    }

    /**
     * One group of keycodes; the same type backs both showUiKey and mouseUiKey.
     */
    public static class ShowUiKey {

        private List<UiKey> uiKey;

        public List<UiKey> getUiKey() {
            return uiKey;
        }

        public void setUiKey(List<UiKey> uiKey) {
            this.uiKey = uiKey;
        }

        @Override
        public String toString() {
            return "ShowUiKey{" +
                    "uiKey=" + uiKey +
                    '}';
        }

        public static class UiKey {
            private int keycode;

            public int getKeycode() {
                return keycode;
            }

            public void setKeycode(int keycode) {
                this.keycode = keycode;
            }

            @Override
            public String toString() {
                return "UiKey{" +
                        "keycode=" + keycode +
                        '}';
            }
        }

    }
}
