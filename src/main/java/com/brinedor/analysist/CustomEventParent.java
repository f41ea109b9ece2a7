package com.brinedor.analysist;

import java.io.Serializable;

/**
 * The event's name and attributes, written by Gson as CustomEvent's "custom".
 */
public class CustomEventParent implements Serializable {
    /**
     * Gson writes these as "name" and "attributes", the paths the tests read back.
     */
    private String name;
    private AttributesEvent attributes;

    public CustomEventParent(String name, AttributesEvent attributes) {
        this.name = name;
        this.attributes = attributes;
    }
}
