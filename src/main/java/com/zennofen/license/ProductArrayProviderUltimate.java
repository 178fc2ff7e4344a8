/*
 * A new one-element array is built on every get(), so no caller shares it.
 */
package com.zennofen.license;

import javax.inject.Provider;

/**
 * Names the products {ULTIMATE} in Visualize(product=...).
 */
public class ProductArrayProviderUltimate implements Provider<Product[]> {

	@Override
	public Product[] get() {
		return new Product[] { Product.ULTIMATE };
	}
}
