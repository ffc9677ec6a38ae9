/*
 * Holds the integer error codes 101 to 103 for connect failure, interruption and HID errors; the
 * class cannot be instantiated.
 */
package com.solrira.constants;

public class Error {
	
	/**
     * 连接错误
     */
    public static final int CONNECT_FAILED=101; 
    /**
     * 连接断开
     */
    public static final int CONNECT_INTERRUPT=102; 
    /**
     * HID错误
     */
    public static final int HIDERROR=103;
	/**
     * 不能被实例化
     */
    private Error() {

    }

}
