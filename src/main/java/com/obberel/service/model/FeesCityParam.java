/*
 * Holds a province and city pair, plus a separate returned city id and name.
 */
package com.obberel.service.model;

public class FeesCityParam {
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String rcityId;//返回的城市Id
    public String rcityName;//返回的城市名称
}
