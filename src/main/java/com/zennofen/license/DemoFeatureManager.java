/*
 * Bound by FeatureModule for every product other than ING and Business; it turns backup reminders
 * off.
 */
package com.zennofen.license;

/**
 * The Demo product: every answer is AbstractFeatureManager's.
 */
public class DemoFeatureManager extends AbstractFeatureManager {

	@Override
	public boolean shouldRemindBackup() {
		return false;
	}
}
