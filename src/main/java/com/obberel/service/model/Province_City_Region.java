/*
 * Wraps a total count and a list of City_Region rows behind getters and setters.
 */
package com.obberel.service.model;

import java.util.List;

/**
 * 大区列表响应模型
 * 
 */
public class Province_City_Region {
    /** 总条目数 */
    private String total;
    /** 大区列表 */
    private List<City_Region> rows;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<City_Region> getRows() {
        return rows;
    }

    public void setRows(List<City_Region> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "Province_City_Region [rows=" + rows + ", total=" + total + "]";
    }
}
