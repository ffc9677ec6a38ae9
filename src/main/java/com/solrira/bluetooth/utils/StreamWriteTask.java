/*
 * Callable that performs one OutputStream.write so BlueUtils.write_with_to can run it on an
 * executor thread and bound it with a timeout.
 */
package com.solrira.bluetooth.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

// 定义一个用于异步写入 OutputStream 的任务类，实现了 Callable<Integer>
// 执行时会调用 OutputStream.write() 方法，发送指定长度的数据，并返回写入的字节数
final class StreamWriteTask implements Callable<Integer> {
    final OutputStream output;
    final byte[] data;
    final int offset;
    final int length;

    StreamWriteTask(OutputStream output, byte[] data, int offset, int length) {
        this.output = output;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Integer call() throws IOException {
        output.write(data, offset, length);
        // Returns the requested length rather than a count from the stream, since
        // OutputStream.write either sends all bytes or throws.
        return length;
    }
}
