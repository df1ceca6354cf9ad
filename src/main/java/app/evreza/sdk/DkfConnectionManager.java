/*
 * Shared registry of named service connections, reached through a holder class the JVM initializes
 * on the first getInstance call. Adding under a name already in use first removes that entry and
 * calls unbind on it, so a name maps to one connection at a time; synchronizing both methods keeps
 * that check, remove and put from interleaving.
 */
package app.evreza.sdk;

import app.dkf.DkfLog;
import app.dkf.DkfServiceConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DkfConnectionManager {
   private Map<String, DkfServiceConnection> connections = new ConcurrentHashMap<>();

   public static DkfConnectionManager getInstance() {
      return Holder.INSTANCE;
   }

   public synchronized void addConnection(String name, DkfServiceConnection conn) {
      removeConnection(name);
      connections.put(name, conn);
      DkfLog.verbose("DKF_CONNECTION_MANAGER", "addDKFServiceConnection connection: " + conn + " key: " + name);
   }

   public synchronized void removeConnection(String name) {
      if (connections.containsKey(name)) {
         DkfServiceConnection conn = connections.remove(name);
         if (conn != null) {
            DkfLog.verbose("DKF_CONNECTION_MANAGER", "removeDKFServiceConnection connection: " + conn + " key: " + name);
            conn.unbind();
         }
      }
   }

   private static class Holder {
      private static DkfConnectionManager INSTANCE = new DkfConnectionManager();
   }
}
