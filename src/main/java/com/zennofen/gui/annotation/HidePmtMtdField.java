package com.zennofen.gui.annotation;

// Marker used as a @Visualize value.
public class HidePmtMtdField {
}
