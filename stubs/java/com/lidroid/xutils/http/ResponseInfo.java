// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: what a successful request hands to
// RequestCallBack.onSuccess; callers read the body from the public field result.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public T result;
    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
