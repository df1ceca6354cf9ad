// Stands in for the car that a phone wallet's digital key opens: its reader id, the owner pairing password and its brand.
package standin.wallet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A vehicle that wallets can pair with. Register one with {@link #register} before pairing; a
 * wallet finds it by the pairing password that the car maker's backend handed to the owner.
 */
public final class Vehicle {
    private static final Map<String, Vehicle> BY_PASSWORD = new ConcurrentHashMap<>();

    /** The vehicle (reader) identifier that a key carries. */
    public final String readerId;
    public final String pairingPassword;
    /** Vehicle OEM brand code, such as "0002" for BMW and "0004" for MINI. */
    public final String brandCode;
    /** Whether the car is within radio range of the phone. */
    public volatile boolean connected;

    public Vehicle(String readerId, String pairingPassword, String brandCode) {
        this.readerId = readerId;
        this.pairingPassword = pairingPassword;
        this.brandCode = brandCode;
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
