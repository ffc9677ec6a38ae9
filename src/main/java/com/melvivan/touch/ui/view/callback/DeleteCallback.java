package com.melvivan.touch.ui.view.callback;

import com.melvivan.touch.ui.view.ScaleTransImageView;

/**
 * Told when a control is dropped on the delete target.
 */
public interface DeleteCallback {
    void onDelete(ScaleTransImageView view);
}
