package com.zennofen.gui.group;

// Marker used as a @Visualize value.
public class DirectDebitGroup {
}
