/*
 * Holds what came back from one HTTP request: the status code, body text, any exception, the URL,
 * and the request parameters and listener that went with it. Each field has an overloaded accessor
 * pair: the no-argument form reads it and the one-argument form replaces it. Fields left unset
 * read as 0 or null.
 */
package com.norvatra.altitude.gauge.loginAndVip.alipay.net;

import java.io.Serializable;

public class Response implements Serializable {

    /**
     * http响应码
     */
    private int code;

    private String body;

    private Exception exception;

    private String url;

    private RequestParams requestParams;

    private HttpListener httpListener;


    public String body() {
        return body;
    }

    /**
     * 响应码
     */
    public int code() {
        return code;
    }

    /**
     * 异常
     */
    public Exception exception() {
        return exception;
    }

    /**
     * 监听
     */
    public HttpListener listener() {
        return httpListener;
    }

    public RequestParams requestParams() {
        return requestParams;
    }

    /**
     * 请求的url
     */
    public String url() {
        return url;
    }

    public void body(String body) {
        this.body = body;
    }

    public void code(int code) {
        this.code = code;
    }

    public void exception(Exception exception) {
        this.exception = exception;
    }

    public void listener(HttpListener listener) {
        this.httpListener = listener;
    }

    public void requestParams(RequestParams params) {
        this.requestParams = params;
    }

    public void url(String url) {
        this.url = url;
    }

}
