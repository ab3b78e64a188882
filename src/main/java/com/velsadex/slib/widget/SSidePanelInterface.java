package com.velsadex.slib.widget;

/**
 * A view that slides out of sight toward one side of its parent and back.
 */
public interface SSidePanelInterface {
    /**
     * START and END follow the layout direction.
     */
    enum HideDirection { START, END, TOP, BOTTOM }

    void show();

    void hide(HideDirection direction);
}
