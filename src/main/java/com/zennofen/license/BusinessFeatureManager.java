/*
 * Feature answers for the Business product: a fixed name and enum value, unique ids on, no backup
 * reminder; everything else is inherited.
 */
package com.zennofen.license;

public class BusinessFeatureManager extends AbstractFeatureManager {

	@Override
	public String getProductName() {
		return "Business";
	}

	@Override
	public Product getProduct() {
		return Product.BUSINESS;
	}

	@Override
	public boolean isUniqueId() {
		return true;
	}

	@Override
	public boolean shouldRemindBackup() {
		return false;
	}
}
