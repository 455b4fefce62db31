package com.bo.repo_proxy;

/**
 * What ObjectExport needs to find the object a spec describes: its id, or its parent id and name,
 * or its CUID. An id or parent id of -1 and an empty name or CUID mean unset.
 */
public interface IExportable {
    int getId();
    int getParentId();
    String getName();
    String getCuid();
}
