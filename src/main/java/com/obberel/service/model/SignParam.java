package com.obberel.service.model;

/**
 * Sign-in summary; totals, day count and state are all kept as strings.
 */
public class SignParam {
    public String total;//签到积分总额

    public String day;//连续签到天数

    public String state;//当前时间签到状态

    public String date;//当前时间

    public String num;//签到获得积分
}
