package com.norvatra.altitude.gauge.ad;

/**
 * 广告页关闭时发此消息
 */
public class AdCloseEvent {
}
