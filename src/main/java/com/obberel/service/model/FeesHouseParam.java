/*
 * Holds region, project and unit ids together with a payment mode's id, name and account id.
 */
package com.obberel.service.model;

public class FeesHouseParam {
    public String provinceId;
    public String cityId;
    public String payProjectId;
    public String payUnitId;
    public String payModeName;
    public String payModeId;
    public String paymentAccountId;
}
