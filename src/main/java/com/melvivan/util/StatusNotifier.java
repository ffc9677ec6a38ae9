package com.melvivan.util;

import java.util.Observable;

/**
 * Tells the observers (the home screen) that the touch service state changed.
 */
public class StatusNotifier extends Observable {
    private static final StatusNotifier INSTANCE = new StatusNotifier();

    public static StatusNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyChange() {
        setChanged();
        notifyObservers();
    }
}
