/*
 * Collects attributes in a concurrent map and renders them as a JSON object through org.json; put
 * is the String-only entry point to putAttribute.
 */
package com.brinedor.analysist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AnswersAttributes {
    final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    void put(String key, String value) {
        putAttribute(key, value);
    }

    void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(attributes).toString();
    }
}
