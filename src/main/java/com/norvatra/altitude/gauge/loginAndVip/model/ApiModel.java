package com.norvatra.altitude.gauge.loginAndVip.model;

/**
 * The server's answer to login, register and user info: code 200 with the user in obj, otherwise msg says why.
 */
public class ApiModel {
    public int code;
    public String msg;
    public User obj;
}
