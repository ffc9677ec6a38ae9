/*
 * Callback interface that receives each collected data item as a string.
 */
package com.solrira.listener;

/**
 * 数据采集监听
 */
public interface TestListener {
    void onRead(String data);
}
