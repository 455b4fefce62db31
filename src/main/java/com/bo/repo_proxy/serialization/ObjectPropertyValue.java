package com.bo.repo_proxy.serialization;

/**
 * One property value: a Boolean, Integer or String, null until set.
 */
public class ObjectPropertyValue {
    public Object value = null;

    public void setValue(boolean value) {
        this.value = Boolean.valueOf(value);
    }

    public void setValue(int value) {
        this.value = Integer.valueOf(value);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
