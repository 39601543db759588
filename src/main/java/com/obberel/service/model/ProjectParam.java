/*
 * Holds a payment project's id and name within a province and city.
 */
package com.obberel.service.model;

public class ProjectParam {
    public String provinceId;
    public String cityId;
    public String payProjectId;
    public String payProjectName;
}
