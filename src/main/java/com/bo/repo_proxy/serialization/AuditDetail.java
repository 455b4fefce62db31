package com.bo.repo_proxy.serialization;

/**
 * One detail of an audit event: its type, value and the bunch it belongs to.
 */
public class AuditDetail {
    public int eTypeId = 0;
    public String sValue = "";
    public int eBunchId = 0;
}
