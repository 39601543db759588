/*
 * Pairs a product id with its display name; both are plain strings.
 */
package com.obberel.service.model;

public class FeesGoodsParam {
    public String productId;
    public String productName;
}
