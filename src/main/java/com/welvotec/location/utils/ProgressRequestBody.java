/*
 * Wraps a MultipartBody, passing through its content type and length, and counts bytes on their
 * way to the network sink so a ProgressListener sees each step.
 */
package com.welvotec.location.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private MultipartBody body;
    /**
     * Running total of bytes passed to the sink; nothing resets it, so it accumulates across calls
     * of writeTo.
     */
    private long bytesWritten;
    private ProgressListener listener;

    public ProgressRequestBody(MultipartBody requestBody, ProgressListener progressListener) {
        body = requestBody;
        listener = progressListener;
    }
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //创建bufferedSink
        /*
         * 每次上传的数据都需要调用write方法，直到你完成数据的提交，就需要调用一次flush
         * 在我们的这个例子里面，我们希望知道上传的进度，
         * 所以我们不是直接使用传进来的BufferedSink对象
         * 而是使用我们自己定义的一个ForwardingSink，在这个ForwardingSink， 我们可以监听写入的过程，当数据写入的时候，我们会回调进度接口
         */
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            // Taken once when the sink is created; MultipartBody reports -1 when a part's length
            // is unknown.
            final long totalLength = contentLength();
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counted before forwarding, so the listener sees bytes handed to the sink, not
                // bytes confirmed sent.
                bytesWritten = bytesWritten + byteCount;
                if (listener != null) {
                    listener.onProgress(totalLength, bytesWritten);
                }
                super.write(source, byteCount);
            }
        });
        //接下来，我们将原有的body写入包装后的bufferedSink，
        //然后调用flush方法，将数据刷出去
        body.writeTo(bufferedSink);
        // The Okio buffer still holds the tail of the data; without flush those bytes never reach
        // the real sink.
        bufferedSink.flush();
    }
}
