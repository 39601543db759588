package com.obberel.service.model;

/**
 * 常用地址列表的一项（CommonlyAdapter只用它计数，不读字段）
 */
public class CommonlyInfor {
}
