/*
 * A new two-element array is built on every get(), so no caller shares another's copy.
 */
package com.zennofen.license;

import javax.inject.Provider;

/**
 * Names the products {BUSINESS, ULTIMATE} in Visualize(product=...).
 */
public class ProductArrayProviderBusinessOrUltimate implements Provider<Product[]> {

	@Override
	public Product[] get() {
		return new Product[] { Product.BUSINESS, Product.ULTIMATE };
	}
}
