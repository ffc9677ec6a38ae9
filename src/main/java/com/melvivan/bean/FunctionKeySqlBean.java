/*
 * Holds one key record: a name, a key code, several int flags, a linked key code and an
 * official-setting flag, plus a boolean marking an add entry. The getters and setters only copy
 * values in and out. toString prints every field except isAdd, for logging. TwoKeyPopWin reads
 * getName, and TwoKeySetAdapter reads getName and getRelevancekey.
 */
package com.melvivan.bean;

public class FunctionKeySqlBean {

    String name;
    int keycode;
    /**
     * These is-prefixed fields are ints rather than booleans; nothing in this class limits them to
     * particular values.
     */
    int isfunctionkey;
    int ismappingkey;
    int isshowmousekey;
    int istwokeymap;
    int istwokeymouse;

    /**
     * TwoKeySetAdapter treats -100 here as no function key chosen and otherwise looks up a display
     * name from this value.
     */
    int relevancekey;

    int isofficialset; //是否官方设置

    boolean isAdd; //是否是添加键

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKeycode() {
        return keycode;
    }

    public void setKeycode(int keycode) {
        this.keycode = keycode;
    }

    public int getIsfunctionkey() {
        return isfunctionkey;
    }

    public void setIsfunctionkey(int isfunctionkey) {
        this.isfunctionkey = isfunctionkey;
    }

    public int getIsmappingkey() {
        return ismappingkey;
    }

    public void setIsmappingkey(int ismappingkey) {
        this.ismappingkey = ismappingkey;
    }

    public int getIsshowmousekey() {
        return isshowmousekey;
    }

    public void setIsshowmousekey(int isshowmousekey) {
        this.isshowmousekey = isshowmousekey;
    }

    public int getIstwokeymap() {
        return istwokeymap;
    }

    public void setIstwokeymap(int istwokeymap) {
        this.istwokeymap = istwokeymap;
    }

    public int getIstwokeymouse() {
        return istwokeymouse;
    }

    public void setIstwokeymouse(int istwokeymouse) {
        this.istwokeymouse = istwokeymouse;
    }

    public int getRelevancekey() {
        return relevancekey;
    }

    public void setRelevancekey(int relevancekey) {
        this.relevancekey = relevancekey;
    }

    public int getIsofficialset() {
        return isofficialset;
    }

    public void setIsofficialset(int isofficialset) {
        this.isofficialset = isofficialset;
    }

    /**
     * isAdd is left out of this string.
     */
    @Override
    public String toString() {
        return "FunctionKeySqlBean{" +
                "name='" + name + '\'' +
                ", keycode=" + keycode +
                ", isfunctionkey=" + isfunctionkey +
                ", ismappingkey=" + ismappingkey +
                ", isshowmousekey=" + isshowmousekey +
                ", istwokeymap=" + istwokeymap +
                ", istwokeymouse=" + istwokeymouse +
                ", relevancekey=" + relevancekey +
                ", isofficialset=" + isofficialset +
                '}';
    }
}
