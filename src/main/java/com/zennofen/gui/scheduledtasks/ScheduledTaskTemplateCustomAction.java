package com.zennofen.gui.scheduledtasks;

// Marker used as a @Visualize value.
public class ScheduledTaskTemplateCustomAction {
}
