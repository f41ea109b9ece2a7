package com.brinedor.analysist;

import java.io.Serializable;

/**
 * The attribute pair of a custom event, written by Gson inside CustomEventParent.
 */
public class AttributesEvent implements Serializable {
    /**
     * There are no getters; Gson reads both fields by reflection as "key" and "value".
     */
    private String key;
    private String value;

    public AttributesEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
