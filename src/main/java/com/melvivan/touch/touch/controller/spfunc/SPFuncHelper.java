/*
 * Holds one process-wide SPFuncListener in a lazily created singleton: registFuncListener stores
 * it on the shared instance, and getmListener returns it, which is null until something registers.
 */
package com.melvivan.touch.touch.controller.spfunc;

import com.melvivan.touch.listener.SPFuncListener;

public class SPFuncHelper {
    private static SPFuncHelper helper;

    public static synchronized SPFuncHelper getHelper(){
        if(helper==null) {
            helper = new SPFuncHelper();
        }

        return helper;
    }

    private SPFuncListener listener;

    public static void registFuncListener(SPFuncListener listener){
        getHelper().listener=listener;
    }

    public SPFuncListener getmListener(){
        return listener;
    }
}
