// Stand-in of the repository SDK, written for this project: not the maker's code.
package com.crystaldecisions.sdk.occa.audit;

public interface IEventObjects {
    IEventObject add(int eventTypeId, String sessionCuid, String objectCuid, long timeMillis,
            int duration, String userCuid, int status);
}
