/*
 * Callable wrapper around BlueUtils.read; read_with_to calls call() directly on its own thread, so
 * the read keeps read's loop-until-full behavior and its return values.
 */
package com.solrira.bluetooth.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

// 异步读取输入流数据的工具类，支持从指定的 InputStream 中读取数据到缓冲区
final class StreamReadTask implements Callable<Integer> {
    final InputStream input;
    final byte[] buffer;
    final int offset;
    final int length;

    StreamReadTask(InputStream input, byte[] buffer, int offset, int length) {
        this.input = input;
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Integer call() throws IOException {
        return BlueUtils.read(input, buffer, offset, length);
    }
}
