/*
 * Immutable event carrying the integrity error code SecurityManager posts as sticky.
 */
package com.fenvetix.appcomponent.lakalaweex.security;

public class WarningEvent {

    public final int eventId;

    public WarningEvent(int eventId) {
        this.eventId = eventId;
    }


}
