/*
 * Audit events, kept in the order they were added in ItemList's collection.
 */
package com.bo.repo_proxy.serialization;

public class AuditEventList extends ItemList<AuditEvent> {
}
