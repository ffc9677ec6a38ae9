/*
 * Declares paired start and stop callbacks for implementing classes.
 */
package com.melvivan.drag;

public interface Lifecycle {

    void onStart();

    void onStop();
}
