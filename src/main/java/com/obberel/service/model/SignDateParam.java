/*
 * Pairs a num string with a date string as two plain public fields.
 */
package com.obberel.service.model;

public class SignDateParam {
    public String num;
    public String date;
}
