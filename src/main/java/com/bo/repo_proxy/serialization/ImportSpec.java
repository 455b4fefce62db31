/*
 * Pairs a local path, empty by default, with an object identifier that the shared resource factory
 * creates.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

public class ImportSpec {
    public ImportSpec() {
        localPath = "";
        itemId = IResourceFactory.instance().createObjectIdentifier(10);
    }

    public String localPath;
    public ObjectIdentifier itemId;
}
