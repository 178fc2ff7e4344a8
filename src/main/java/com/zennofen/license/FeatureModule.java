/*
 * Guice module that fixes the product when it is built and binds FeatureManager to the matching
 * class as a singleton, after the base module's own bindings; getProduct hands the narrowed
 * product back.
 */
package com.zennofen.license;

import com.google.inject.Singleton;

/**
 * Binds the FeatureManager of the product: ING and Business have their own, every other product
 * runs as Demo.
 */
public class FeatureModule extends AbstractFeatureModule {

	private final Product product;

	public FeatureModule(Product product) {
		// STANDARD, ULTIMATE and null all become DEMO, so configure only ever sees three values.
		this.product = (product == Product.ING || product == Product.BUSINESS) ? product : Product.DEMO;
	}

	@Override
	protected void configure() {
		super.configure();
		switch (product) {
		case ING:
			bind(FeatureManager.class).to(IngFeatureManager.class).in(Singleton.class);
			break;
		case BUSINESS:
			bind(FeatureManager.class).to(BusinessFeatureManager.class).in(Singleton.class);
			break;
		default:
			bind(FeatureManager.class).to(DemoFeatureManager.class).in(Singleton.class);
		}
	}

	@Override
	protected Product getProduct() {
		return product;
	}
}
