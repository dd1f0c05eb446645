package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * A refresh rule of the main config ("rfx", "rfx2"): on or off, a probability and the slots it
 * covers.
 */
public class RfxEntity {
    /**
     * Nothing is set by default: sw is false, p is 0 and slots is null until parsed.
     */
    public boolean sw;
    public double p;
    public List<Long> slots;
}
