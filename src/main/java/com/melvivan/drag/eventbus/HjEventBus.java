/*
 * Lazily created singleton that offers each HjEvent to registered Station objects one at a time,
 * in the order they were added.
 */
package com.melvivan.drag.eventbus;

import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HjEventBus {
    private static final String TAG = HjEventBus.class.getSimpleName();
    private static HjEventBus mEventBus;

    private List<Station> mStations;
    private HjEventBus() {
        mStations = new ArrayList<>();
    }
    public static HjEventBus getBus() {
        if (mEventBus == null) {
            mEventBus = new HjEventBus();
        }
        return mEventBus;
    }

    /**
     * The first station that returns true consumes the event, and later stations never see it.
     * Returns false and logs the event when none accepts it, including when no station is
     * registered.
     */
    public boolean  sendEvent(HjEvent event) {
        for (Station station : mStations) {
            if (station.OnBusEventCome(event)) {
                return true;
            }
        }
        LogUtils.e(TAG,event,"这个人没找到公交站");
        return false;
    }

    /**
     * There is no duplicate check, so a station added twice is offered the same event twice if it
     * declines the first time.
     */
    public void addStation(Station station) {
        mStations.add(station);
    }
    public void removeStation(Station station){
        if(mStations.contains(station))
            mStations.remove(station);
    }
    public void removeAllStation(){
        if(mStations!=null)
            mStations.clear();
    }

    public interface Station {
        boolean OnBusEventCome(HjEvent event);
    }

    /**
     * what selects the event type, data carries a Bundle and event holds any object.
     */
    public static class HjEvent {
        public int what;
        public Bundle data;
        public Object event;

        @Override
        public String toString() {
            return "what:" + what +" data"+data+" event:"+event;
        }
    }
}
