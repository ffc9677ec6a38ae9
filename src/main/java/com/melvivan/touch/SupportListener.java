package com.melvivan.touch;

/**
 * Result of TouchSupporter.startSupportService.
 */
public interface SupportListener {
    void onSuccessed(int err, String msg);

    void onFailed(int err, String msg);
}
