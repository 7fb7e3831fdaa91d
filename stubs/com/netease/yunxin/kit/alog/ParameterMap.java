/*
 * Stands in for alog's ParameterMap: an API name with its named parameters, written as one log
 * line ("name{key=value, ...}").
 */
package com.netease.yunxin.kit.alog;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ParameterMap {
    private final String name;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public ParameterMap(String name) {
        this.name = name;
    }

    public ParameterMap append(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public String toValue() {
        return name + values;
    }

    @Override
    public String toString() {
        return toValue();
    }
}
