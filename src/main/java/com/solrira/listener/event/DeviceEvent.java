/*
 * Event holding its sending MelvivanDevice and integer flags, both visible to subclasses.
 */
package com.solrira.listener.event;

import com.solrira.i.MelvivanDevice;

public class DeviceEvent {
    protected MelvivanDevice sender;
    protected int flags;
}
