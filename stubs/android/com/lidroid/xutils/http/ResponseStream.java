// Stand-in for xUtils' ResponseStream: the answer of HttpUtils.sendSync, already read.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private final int statusCode;
    private final String body;

    public ResponseStream(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return body;
    }
}
