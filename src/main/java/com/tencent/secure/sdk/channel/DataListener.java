/*
 * Callback pair through which the send and receive loops report payloads and closure.
 */
package com.tencent.secure.sdk.channel;

public interface DataListener
{
    public abstract void onClose();

    public abstract void onData(byte data[], int length);
}
