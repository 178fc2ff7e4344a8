package com.zennofen.license;

/**
 * Names the products {ULTIMATE} in Visualize(product=...).
 */
public class ProductArrayProviderUltimate {
}
