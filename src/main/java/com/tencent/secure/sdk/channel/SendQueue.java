/*
 * A growing list of reusable packet slots, of which only the first count entries are pending;
 * users synchronize on the instance.
 */
package com.tencent.secure.sdk.channel;

import com.tencent.secure.sdk.proto.QueuedPacket;

import java.util.ArrayList;
import java.util.List;

final class SendQueue
{
    List items;
    int count;

    public SendQueue()
    {
        items = new ArrayList();
        count = 0;
    }

    public final QueuedPacket getItem(int i)
    {
        return (QueuedPacket)items.get(i);
    }
}
