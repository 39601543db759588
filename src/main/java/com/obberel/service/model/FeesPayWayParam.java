package com.obberel.service.model;

/**
 * Payment mode choice, scoped by province, city, unit and project ids.
 */
public class FeesPayWayParam {
    public String provinceId;//省份id
    public String cityId;//城市id
    public String payUnitId;//缴费单位id
    public String payProjectId;//缴费项目id
    public String payModeId;//支付方式id
    public String payModeName;//支付方式name
}
