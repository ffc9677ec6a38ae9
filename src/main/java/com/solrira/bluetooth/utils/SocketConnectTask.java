/*
 * Wraps a blocking BluetoothSocket.connect as a Callable so BlueUtils.connect_with_to can run it
 * on an executor thread and abandon it after a timeout.
 */
package com.solrira.bluetooth.utils;

import android.bluetooth.BluetoothSocket;

import com.solrira.utils.MelvivanLog;

import java.io.IOException;
import java.util.concurrent.Callable;

// 用于执行 BluetoothSocket 连接操作的任务类，支持异步调用（Callable<Integer>）
final class SocketConnectTask implements Callable<Integer> {
    final BluetoothSocket socket;

    SocketConnectTask(BluetoothSocket socket) {
        this.socket = socket;
    }

    /**
     * 异步任务执行入口
     * @return  执行结果
     */
    @Override
    public final Integer call() throws IOException {
        return connectSocket();
    }

    /**
     * 尝试连接 BluetoothSocket，并返回 0 表示连接成功，抛出异常表示失败
     * @return  0：连接成功  抛出异常：连接失败
     * @throws IOException
     */
    private Integer connectSocket() throws IOException {
        try {
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
            MelvivanLog.e("BlueUtils", e.toString());
            // Logged and rethrown; on the executor it reaches the caller as the cause of the
            // ExecutionException from Future.get.
            throw e;
        }
        return 0;
    }
}
