// Stands in for the car that a phone wallet's digital key opens: its reader id, the owner pairing password, its brand, and what it does for a key over the air (remote keyless entry, OEM app messages).
package standin.wallet;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A vehicle that wallets can pair with. Register one with {@link #register} before pairing; a
 * wallet finds it by the pairing password that the car maker's backend handed to the owner.
 * <p>
 * Remote keyless entry: the car offers the functions declared with {@link #function}. A single
 * action sets the function's status to the action id and reports its execution; an enduring one
 * sets it, is confirmed, and runs until the phone stops it (status 0 again). The car answers
 * over the radio, so what it tells a wallet arrives later on the main thread. It is reached only
 * while {@link #connected}.
 */
public final class Vehicle {
    private static final Map<String, Vehicle> BY_PASSWORD = new ConcurrentHashMap<>();

    /** The vehicle (reader) identifier that a key carries. */
    public final String readerId;
    public final String pairingPassword;
    /** Vehicle OEM brand code, such as "0002" for BMW and "0004" for MINI. */
    public final String brandCode;
    /** Whether the car is within radio range of the phone; {@link #setConnected} tells the wallets. */
    public volatile boolean connected;

    /** A wallet's request was carried out, or the car is out of range, or no such enduring action runs. */
    public static final int OK = 0;
    public static final int OUT_OF_RANGE = 1;
    public static final int NOT_RUNNING = 2;
    /** Execution results: the action was carried out, or the car has no such function. */
    public static final int EXECUTED = 0;
    public static final int REFUSED = 1;

    /** What the car tells a wallet about one key; each wallet turns it into its SDK's callbacks. */
    public interface Listener {
        default void connectionChanged(boolean connected) {
        }

        default void oemMessage(byte[] message) {
        }

        default void functionStatus(int functionId, int status, byte[] data) {
        }

        default void executionStatus(int functionId, int actionId, int result) {
        }

        default void enduringConfirmation(int functionId, int actionId, byte[] data) {
        }
    }

    private final Map<Integer, Boolean> enduring = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final Set<List<Integer>> running = ConcurrentHashMap.newKeySet();
    private final Map<String, Listener> rkeListeners = new ConcurrentHashMap<>();
    private final Map<String, Listener> eventListeners = new ConcurrentHashMap<>();
    /** The OEM app messages that the car received from the phone, in order. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();

    public Vehicle(String readerId, String pairingPassword, String brandCode) {
        this.readerId = readerId;
        this.pairingPassword = pairingPassword;
        this.brandCode = brandCode;
    }

    /** Declares a remote function; an enduring one runs from its action until the phone stops it. */
    public Vehicle function(int functionId, boolean isEnduring) {
        enduring.put(functionId, isEnduring);
        statuses.put(functionId, 0);
        return this;
    }

    public int status(int functionId) {
        return statuses.getOrDefault(functionId, 0);
    }

    /** The car comes into or leaves the phone's range; the wallets' key event listeners hear of it. */
    public void setConnected(boolean connected) {
        this.connected = connected;
        for (Listener listener : eventListeners.values()) {
            radio(() -> listener.connectionChanged(connected));
        }
    }

    /** The car's OEM app sends a message to the phone's app; false when out of range. */
    public boolean sendToPhone(byte[] message) {
        if (!connected) {
            return false;
        }
        for (Listener listener : eventListeners.values()) {
            radio(() -> listener.oemMessage(message));
        }
        return true;
    }

    /** A wallet listens for a key's remote keyless entry reports (null stops). */
    public void listenRke(String keyId, Listener listener) {
        listen(rkeListeners, keyId, listener);
    }

    /** A wallet listens for a key's vehicle events: connection and OEM app messages (null stops). */
    public void listenEvents(String keyId, Listener listener) {
        listen(eventListeners, keyId, listener);
    }

    private static void listen(Map<String, Listener> listeners, String keyId, Listener listener) {
        if (listener == null) {
            listeners.remove(keyId);
        } else {
            listeners.put(keyId, listener);
        }
    }

    /** A wallet asks the car to carry out an action of a function for a key. */
    public int request(String keyId, int functionId, int actionId) {
        if (!connected) {
            return OUT_OF_RANGE;
        }
        Boolean isEnduring = enduring.get(functionId);
        radio(() -> {
            Listener listener = rkeListeners.get(keyId);
            if (isEnduring == null) {
                if (listener != null) {
                    listener.executionStatus(functionId, actionId, REFUSED);
                }
                return;
            }
            if (isEnduring) {
                running.add(List.of(functionId, actionId));
                if (listener != null) {
                    listener.enduringConfirmation(functionId, actionId, new byte[0]);
                }
            } else if (listener != null) {
                listener.executionStatus(functionId, actionId, EXECUTED);
            }
            changeStatus(functionId, actionId);
        });
        return OK;
    }

    /** A wallet stops an enduring action; the function's status goes back to 0. */
    public int stop(String keyId, int functionId, int actionId) {
        if (!connected) {
            return OUT_OF_RANGE;
        }
        if (!running.remove(List.of(functionId, actionId))) {
            return NOT_RUNNING;
        }
        radio(() -> changeStatus(functionId, 0));
        return OK;
    }

    /** A wallet keeps an enduring action going. */
    public int keep(String keyId, int functionId, int actionId) {
        if (!connected) {
            return OUT_OF_RANGE;
        }
        return running.contains(List.of(functionId, actionId)) ? OK : NOT_RUNNING;
    }

    /** A wallet asks for the status of functions (null or empty: all) for a key. */
    public int reportStatus(String keyId, int[] functionIds) {
        if (!connected) {
            return OUT_OF_RANGE;
        }
        radio(() -> {
            Listener listener = rkeListeners.get(keyId);
            if (listener == null) {
                return;
            }
            if (functionIds == null || functionIds.length == 0) {
                statuses.forEach((id, status) -> listener.functionStatus(id, status, new byte[0]));
            } else {
                for (int id : functionIds) {
                    if (statuses.containsKey(id)) {
                        listener.functionStatus(id, statuses.get(id), new byte[0]);
                    }
                }
            }
        });
        return OK;
    }

    /** The car's OEM app receives a message from the phone's app. */
    public int receive(byte[] message) {
        if (!connected) {
            return OUT_OF_RANGE;
        }
        received.add(message);
        return OK;
    }

    private static void radio(Runnable message) {
        new Handler(Looper.getMainLooper()).post(message);
    }

    private void changeStatus(int functionId, int status) {
        statuses.put(functionId, status);
        for (Listener listener : rkeListeners.values()) {
            listener.functionStatus(functionId, status, new byte[0]);
        }
    }

    /** The registered vehicle with this reader id, or null. */
    public static Vehicle byReaderId(String readerId) {
        for (Vehicle vehicle : BY_PASSWORD.values()) {
            if (vehicle.readerId.equals(readerId)) {
                return vehicle;
            }
        }
        return null;
    }

    public static Vehicle register(Vehicle vehicle) {
        BY_PASSWORD.put(vehicle.pairingPassword, vehicle);
        return vehicle;
    }

    /** The registered vehicle with this pairing password, or null. */
    public static Vehicle byPassword(String password) {
        return password == null ? null : BY_PASSWORD.get(password);
    }

    public static void clear() {
        BY_PASSWORD.clear();
    }
}
