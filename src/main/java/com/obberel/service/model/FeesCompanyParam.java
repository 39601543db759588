/*
 * Serializable holder of a paying unit's id and name within a province, city and project.
 */
package com.obberel.service.model;

import java.io.Serializable;

public class FeesCompanyParam implements Serializable {
    public String provinceId;
    public String cityId;
    public String payProjectId;
    public String payUnitId;
    public String payUnitName;
}
