package com.velsadex.slib.platform;

/**
 * A stored item of an app's data controller that can be copied and encoded as text.
 */
public abstract class SRecord {
    public int createdAt;
    public int updatedAt;

    protected SRecord() {
    }

    protected SRecord(SRecord other) {
        createdAt = other.createdAt;
        updatedAt = other.updatedAt;
    }

    public abstract SRecord decode(String text);

    public abstract String encode();
}
