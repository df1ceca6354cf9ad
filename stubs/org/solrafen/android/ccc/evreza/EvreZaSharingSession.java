// Stands in for the OPPO CCC digital key SDK: a key sharing session.
package org.solrafen.android.ccc.evreza;

public class EvreZaSharingSession {
    public String sessionId;
}
