/*
 * Singleton that attaches itself to ControllerService as its ControllerListener and passes
 * controller key and pointer events on to registered KeyEventListener objects. Key codes 16 to 19
 * and 20 to 23 are reported as motion events for 10001 and 10002, the same groups
 * AllLeavedContainerAdapter merges. Pointer moves go out as key 10003. Holding keycodes 14 and 15
 * together turns every key event into onSelectStart. The other callbacks only log or do nothing.
 */
package com.melvivan.drag.adapter;

import com.blankj.utilcode.util.LogUtils;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;

import java.util.ArrayList;
import java.util.List;

public class ControllerAdapter {
    private static final String TAG = ControllerAdapter.class.getSimpleName();

    private static ControllerAdapter mAdapter;
    private List<KeyEventListener> mmListeners;
    /**
     * Each flag is true only while the latest action seen for its keycode (14 for start, 15 for
     * select) was 1.
     */
    private boolean startDown,selectDown;
    /**
     * Every call, not only the first, re-registers mListener if the service's listener has been
     * replaced, so calling getInstance again restores event delivery.
     */
    public static ControllerAdapter getInstance() {
        if (mAdapter == null) {
            mAdapter = new ControllerAdapter();
        }
        mAdapter.initControllerService();
        return mAdapter;
    }

    private ControllerAdapter() {
        mmListeners=new ArrayList<>();
    }

    private void initControllerService() {
        if (ControllerService.getControllerService().getListener() != mListener) {
            ControllerService.getControllerService().setListener(mListener);
        }
    }

    private ControllerListener mListener = new ControllerListener() {
        @Override
        public void onKey(int controllerId, int action, int keycode, int flags, int source) {
            LogUtils.d(TAG, "controllerId:" + controllerId, "keycode:" + keycode, "action:" + action, "flags:" + flags, "source:" + source);
            // Events with keycode -999 are dropped entirely, including the flag updates below.
            if(keycode != -999){

                if(keycode==15){
                    selectDown=(action == 1);
                }
                if(keycode==14){
                    startDown=action == 1;
                }
                // While both flags are set, the event itself is not forwarded. Pressing 14 and
                // then 15, each with action 1, fires onSelectStart on the second press. It fires
                // again for every later key event while both stay held.
                if(startDown&&selectDown){
                    if (mmListeners != null && mmListeners.size() > 0) {
                        for (KeyEventListener listener : mmListeners) {
                            listener.onSelectStart();
                        }
                    }
                }else{
                    if (mmListeners != null && mmListeners.size() > 0) {
                        if(keycode ==17
                                ||keycode ==18
                                ||keycode ==19
                                ||keycode ==16

                        ){
                            for (KeyEventListener listener : mmListeners) {
                                // The original keycode is not passed on; listeners only learn the
                                // group and the action.
                                listener.onMotion(10001,action);
                            }
                        }else if(keycode ==21
                                ||keycode ==22
                                ||keycode ==23
                                ||keycode ==20){
                            for (KeyEventListener listener : mmListeners) {
                                listener.onMotion(10002,action);
                            }
                        } else{
                            for (KeyEventListener listener : mmListeners) {
                                listener.onKey(keycode,action);
                            }
                        }

                    }
                }

                
            }
        }

        @Override
        public void onMotion(int controllerId, float[] axisValue, int[] axisIntValue, int flags, int source) {
            // Logs the array references rather than their values; axis data is not forwarded.
            LogUtils.d(TAG, "axisValue:" + axisValue, "axisIntValue:" + axisIntValue);
        }

        @Override
        public void batteryInfo(int controllerId, int remain) {

        }
        @Override
        public void onMouse(int controllerId, int x, int y, int source) {
            LogUtils.d(TAG, "x:" + x, "y:" + y);
            // 转发给已注册的监听器
            if (mmListeners != null && mmListeners.size() > 0) {
                for (KeyEventListener listener : mmListeners) {
                    // The controller id is not passed on; listeners always receive key 10003 with
                    // the raw x and y.
                    listener.onMouse(10003,x,y);
                }
            }

        }

        @Override
        public void onMouse(int controllerId, int z, int source) {
            LogUtils.d(TAG, "z:");
        }

        @Override
        public void onDpiChange(int controllerId, int dpi, int source) {

        }

        @Override
        public void onConnecting(int controllerId, String deviceAddr, String deviceName, int source) {
        }

        @Override
        public void onConnected(int controllerId, String deviceAddr, String deviceName,
                                MelvivanDevice device) {
        }

        @Override
        public void onDisconnecting(int controllerId, String deviceAddr, String deviceName) {
        }

        @Override
        public void onDisconnected(int controllerId, String deviceAddr, String deviceName) {
        }

        @Override
        public void onError(int controllerId, String deviceAddr, String deviceName, int errorCode,
                            String msg) {
        }
    };
    /**
     * Callback contract for consumers; onMotion and onMouse receive the merged ids 10001, 10002 or
     * 10003 rather than raw keycodes.
     */
    public interface KeyEventListener {
        void onKey(int key,int action);
        void onMouse(int key,int x,int y);
        void onMotion(int key,int action);
        void onSelectStart();
    }

    /**
     * Registering the same listener twice has no effect; returns this so calls can be chained.
     */
    public ControllerAdapter registerKeyEventListener(KeyEventListener listener){
        if(!mmListeners.contains(listener)){
            this.mmListeners.add(listener);
        }
        return this;
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean unRegisterKeyEventListener(KeyEventListener listener){
        return this.mmListeners.remove(listener);
    }
}
