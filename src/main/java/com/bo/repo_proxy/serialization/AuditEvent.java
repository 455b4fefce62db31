package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * One audit event a client sends: its event type, the object it concerns (none: id -1 and an
 * empty CUID), its status, duration and details.
 */
public class AuditEvent {
    public int auditId = 0;
    public int objId = -1;
    public String objCuid = "";
    public int auditStatus = 0;
    public int duration = 0;
    public Collection auditDetails = new Vector();
}
