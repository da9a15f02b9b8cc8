/*
 * Type that Response stores as the parameters of its request.
 */
package com.norvatra.altitude.gauge.loginAndVip.alipay.net;

public class RequestParams {
}
