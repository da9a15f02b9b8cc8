/*
 * Type of the listener that Response stores and returns with a result.
 */
package com.norvatra.altitude.gauge.loginAndVip.alipay.net;

public interface HttpListener {
}
