package com.bo.repo_proxy.serialization;

/**
 * Made by the resource factory; the library uses no member of it, so it has none.
 */
public class FCDocument {
    public FCDocument() {
    }
}
