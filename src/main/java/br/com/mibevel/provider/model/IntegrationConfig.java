/*
 * A map from config keys to raw JSON, where getConfig converts one entry to the requested class or
 * generic Type. For an absent key, get returns null, so getConfig returns null too.
 */
package br.com.mibevel.provider.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.HashMap;

public class IntegrationConfig extends HashMap<String, JsonElement> {

    public boolean hasConfig(String key) {
        return containsKey(key);
    }

    public <T> T getConfig(String key, Class<T> clazz) {
        Gson g = new Gson();
        return g.fromJson(get(key), clazz);
    }

    public <T> T getConfig(String key, Type type) {
        Gson g = new Gson();
        return g.fromJson(get(key), type);
    }

}
