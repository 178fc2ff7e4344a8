package com.zennofen.gui.fieldwidget;

// Marker used as a @Visualize value.
public class ObaToDirectDebitBatchLookup {
}
