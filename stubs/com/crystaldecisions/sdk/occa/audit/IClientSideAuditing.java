// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.audit;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Set;

public interface IClientSideAuditing {
    /** The application object whose SI_SUPPORTED_AUDIT_EVENTS says which events are enabled. */
    void setAuditEventSourceCUID(String cuid) throws SDKException;

    /** A Set of Integer. */
    Set getSupportedEventTypeIDs();

    boolean isEventTypeIDEnabled(int eventTypeId);
}
