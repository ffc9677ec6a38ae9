package com.melvivan.util;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer base whose subclasses add their own reaction to an update.
 */
public class SimpleObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        TgLogger.debugFormat("SimpleObserver", "update from %s.", observable);
    }
}
