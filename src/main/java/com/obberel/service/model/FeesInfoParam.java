package com.obberel.service.model;

/**
 * Working state of one payment. Amounts such as actPrice stay strings.
 */
public class FeesInfoParam {
    public String provinceId;//省份id
    public String provinceName;//省份名称
    public String cityId;//城市id
    public String cityName;//城市名称
    public String payUnitId;//缴费单位id
    public String payUnitName; //缴费单位name
    public String paymentAccountId;//账户id
    public String payModeId;//支付方式id
    public String payProjectId;//缴费项目id
    public String payProjectName;//缴费项目名
    public String productId; //商品/件号id
    public String account;//输入缴费账号(户号)
    public String actPrice;//实际缴费金额
    public String type;
    public String accountGroup;

    public String accountType; //账号类型
    /**
     * paySuccess and payOfCardSuccess are separate flags; both stay false until set.
     */
    public boolean paySuccess;//是否已经缴费成功
    public boolean payOfCardSuccess;
}
