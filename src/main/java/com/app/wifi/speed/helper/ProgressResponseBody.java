/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. Length and type come
 * straight from the wrapped body. source() returns a buffered source that counts the bytes of each
 * read. After every read it passes the running total, the content length (-1 if unknown) and a
 * done flag to the ProgressListener.
 */
package com.app.wifi.speed.helper;

import com.app.wifi.speed.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    // 实际的待包装响应体
    private final ResponseBody responseBody;
    // 进度回调接口
    private final ProgressListener progressListener;
    // 包装完成的BufferedSource
    private BufferedSource bufferedSource;

    /**
     * 构造函数，赋值
     * @param responseBody 待包装的响应体
     * @param progressListener 回调接口
     */
    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    /**
     * 重写调用实际的响应体的contentLength
     * @return
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际的响应体的contentType
     * @return
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 重写进行包装source
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // The source is built once and cached, so every caller shares one running total. Building
        // a new source would restart the count at zero.
        if (bufferedSource == null) {
            // 包装
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 包装
     * @param source 实际的source
     * @return Source
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // 当前读取字节数
            long totalRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // super.read returns -1 at end of stream. That value is not added to the total,
                // and it is what sets the done flag below.
                long read = super.read(sink, byteCount);
                // 增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalRead += read != -1 ? read : 0;
                // 回调，如果contentLength()不知道长度，会返回-1
                if (progressListener != null) {
                    // The callback runs on whatever thread is reading the body, often once per
                    // buffered chunk, so listeners that update the UI must switch threads
                    // themselves.
                    progressListener.onProgress(totalRead, responseBody.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}
