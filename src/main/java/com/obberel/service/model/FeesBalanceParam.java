package com.obberel.service.model;

/**
 * Balance query result for one bound account; every field, including the balance, is kept as a
 * string.
 */
public class FeesBalanceParam {
    public String userCode;//用户号
    public String account;//绑定户号
    public String payMentDay;//缴费日期
    public String balance;//余额
    public String contractNo;//合约号
    public String accountName;//户号名称
}
