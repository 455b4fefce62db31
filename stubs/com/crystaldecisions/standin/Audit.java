// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.standin;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.audit.IAudit;
import com.crystaldecisions.sdk.occa.audit.IClientSideAuditing;
import com.crystaldecisions.sdk.occa.audit.IEventDetail;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A session's "AuditProxyService". The enabled event types are the ids in the
 * SI_SUPPORTED_AUDIT_EVENTS bag of the event source object (setAuditEventSourceCUID); events sent
 * are appended to the repository's audit log.
 */
final class Audit implements IAudit, IClientSideAuditing {
    private final Repository repo;
    private Stored source;

    Audit(Repository repo) {
        this.repo = repo;
    }

    public void setAuditEventSourceCUID(String cuid) throws SDKException {
        source = repo.byCuid(cuid);
        if (source == null) {
            throw new SDKException("no object with CUID " + cuid);
        }
    }

    public Set getSupportedEventTypeIDs() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int id : source == null ? new int[0] : source.ids("SI_SUPPORTED_AUDIT_EVENTS")) {
            ids.add(id);
        }
        return ids;
    }

    public boolean isEventTypeIDEnabled(int eventTypeId) {
        return getSupportedEventTypeIDs().contains(eventTypeId);
    }

    public IEventObjects createEventObjects() {
        return new Events();
    }

    /**
     * Events go only into the audit log held in this JVM's memory, while the SDK's client-side
     * auditing sends them on to the server.
     */
    public void event(IEventObjects events) {
        repo.audit(((Events) events).list);
    }

    private static final class Events implements IEventObjects {
        final List<Event> list = new ArrayList<>();

        public IEventObject add(int eventTypeId, String sessionCuid, String objectCuid, long timeMillis,
                int duration, String userCuid, int status) {
            Event e = new Event(eventTypeId, sessionCuid, objectCuid, timeMillis, duration, userCuid, status,
                    new ArrayList<>());
            list.add(e);
            return e;
        }
    }

    /** One audit event as recorded. */
    record Event(int typeId, String sessionCuid, String objectCuid, long timeMillis, int duration,
            String userCuid, int status, List<Detail> details) implements IEventObject, IEventDetails {
        public IEventDetails getEventDetails() {
            return this;
        }

        public IEventDetail add(int detailTypeId, String value, int bunchId) {
            Detail d = new Detail(detailTypeId, value, bunchId);
            details.add(d);
            return d;
        }
    }

    record Detail(int typeId, String value, int bunchId) implements IEventDetail {
    }
}
