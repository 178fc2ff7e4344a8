/*
 * Reports scheduled tasks as always enabled, from one shared instance.
 */
package com.zennofen.license;

import javax.inject.Singleton;

@Singleton
public class FeatureSwitcherImpl implements FeatureSwitcher {

    @Override
    public boolean hasScheduledTasks() {
        return true;
    }

}
