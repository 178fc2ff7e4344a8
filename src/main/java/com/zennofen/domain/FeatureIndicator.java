/*
 * These are empty marker interfaces used as class literals, as in @Visualize(feature =
 * FeatureIndicator.MultiCurrency.class). Renaming a nested type changes the property name
 * FeatureManager.hasFeature looks up.
 */
package com.zennofen.domain;

/**
 * Marker for a product feature. FeatureManager.hasFeature reads the boolean property named after the
 * simple name of the nested type, e.g. MultiCurrency gives isMultiCurrency().
 */
public interface FeatureIndicator {

	/**
	 * Always available.
	 */
	public interface FeatureNone extends FeatureIndicator {
	}

	public interface MultiCurrency extends FeatureIndicator {
	}

	public interface HashEncoding extends FeatureIndicator {
	}

	public interface AppendHash extends FeatureIndicator {
	}

	public interface UniqueId extends FeatureIndicator {
	}
}
