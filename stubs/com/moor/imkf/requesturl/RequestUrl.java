/*
 * Stand-in for the 7moor service SDK (not rebuilt): which of the service's hosts to use; the stand-in keeps the
 * choice only (its unread count asks the stand-in server).
 */
package com.moor.imkf.requesturl;

public final class RequestUrl {
    public static final int TENCENT_REQUEST = 1;
    private static int requestBasic = TENCENT_REQUEST;

    private RequestUrl() {
    }

    public static void setRequestBasic(int basic) {
        requestBasic = basic;
    }
}
