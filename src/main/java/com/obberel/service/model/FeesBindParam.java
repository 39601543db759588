/*
 * Plain data holder for one bound payment account: region, paying unit, project, product and
 * account identifiers as strings, plus a new-bill flag and an account type.
 */
package com.obberel.service.model;

public class FeesBindParam {
    public String provinceName;
    public String provinceId;

    public String cityName;
    public String cityId;

    public String payUnitName;
    public String payUnitId;

    public String paymentAccountId;
    public String payModeId;
    public String payProjectId;
    public String payProjectName;
    public String productId;
    public String account;
    public String accountGroup;
    public String type;
    public String custId;

    public boolean hasNewBill;
    public String accountType;
}
