package com.zennofen.license;

/**
 * Names the products {BUSINESS, ULTIMATE} in Visualize(product=...).
 */
public class ProductArrayProviderBusinessOrUltimate {
}
