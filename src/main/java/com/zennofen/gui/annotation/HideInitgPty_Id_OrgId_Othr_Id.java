package com.zennofen.gui.annotation;

// Marker used as a @Visualize value.
public class HideInitgPty_Id_OrgId_Othr_Id {
}
