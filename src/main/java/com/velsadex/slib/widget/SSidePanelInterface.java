package com.velsadex.slib.widget;
// SKELETON: compile-only placeholder, to be written for real.
public interface SSidePanelInterface {
    enum HideDirection { START, END, TOP, BOTTOM }
}
