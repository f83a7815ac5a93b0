/*
 * Stand-in for Firebase Realtime Database (not served here): one node of the JSON document, mapped
 * onto a class with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private static final Gson gson = new Gson();

    private final String key;
    private final JsonElement node;

    DataSnapshot(String key, JsonElement node) {
        this.key = key;
        this.node = node;
    }

    /** Null when the node does not exist. */
    public <T> T getValue(Class<T> valueType) {
        // Gson maps fields by name and ignores getters and @PropertyName, which the real Firebase
        // mapper honours.
        return node == null ? null : gson.fromJson(node, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + node + " }";
    }
}
