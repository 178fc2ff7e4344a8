/*
 * Single-question interface: whether the running product offers scheduled tasks.
 */
package com.zennofen.license;

public interface FeatureSwitcher {

	boolean hasScheduledTasks();
}
