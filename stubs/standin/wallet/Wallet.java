// Stands in for a phone maker's wallet app: the digital keys it holds, owner pairing with a car, and signing with a key.
package standin.wallet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The key store of one wallet app, shared by that maker's service and pairing screen stand-ins.
 * Each wallet package has one store per process.
 */
public final class Wallet {
    /** Why an owner pairing failed. */
    public enum Failure { WRONG_PASSWORD, ALREADY_PAIRED, USER_CANCELED }

    public static final class PairingException extends Exception {
        public final Failure failure;

        public PairingException(Failure failure) {
            super(failure.name());
            this.failure = failure;
        }
    }

    /** The parts of a signature: OEM app data TLV, signature response TLV and the signed fields. */
    public static final class SignResult {
        public final byte[] oemAppData;
        public final byte[] signatureResponse;
        public final byte[] signatureDataFields;

        SignResult(byte[] oemAppData, byte[] signatureResponse, byte[] signatureDataFields) {
            this.oemAppData = oemAppData;
            this.signatureResponse = signatureResponse;
            this.signatureDataFields = signatureDataFields;
        }
    }

    private static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String packageName;
    private final Map<String, CarKey> keys = new ConcurrentHashMap<>();

    private Wallet(String packageName) {
        this.packageName = packageName;
    }

    public static Wallet of(String packageName) {
        return WALLETS.computeIfAbsent(packageName, Wallet::new);
    }

    /** Forgets every wallet's keys. */
    public static void clearAll() {
        WALLETS.clear();
    }

    /**
     * Owner pairing: the password picks the vehicle; the wallet then holds one active key for it.
     */
    public CarKey pair(String password, String friendlyName, Set<Integer> capabilities) throws PairingException {
        Vehicle vehicle = Vehicle.byPassword(password);
        if (vehicle == null) {
            throw new PairingException(Failure.WRONG_PASSWORD);
        }
        for (CarKey key : keys.values()) {
            if (key.vehicleId.equals(vehicle.readerId) && key.status == CarKey.Status.ACTIVE) {
                throw new PairingException(Failure.ALREADY_PAIRED);
            }
        }
        byte[] id = new byte[16];
        RANDOM.nextBytes(id);
        CarKey key = new CarKey(hex(id), vehicle, friendlyName, capabilities);
        keys.put(key.id, key);
        return key;
    }

    public List<CarKey> keys() {
        return new ArrayList<>(keys.values());
    }

    public CarKey key(String id) {
        return id == null ? null : keys.get(id.toLowerCase(Locale.ROOT));
    }

    /** The car that an active key opens, which the wallet reaches over the air; null for any other key. */
    public Vehicle car(String keyId) {
        CarKey key = key(keyId);
        return key == null || key.status != CarKey.Status.ACTIVE ? null : Vehicle.byReaderId(key.vehicleId);
    }

    /** Marks the key terminated; it stays listed. */
    public boolean terminate(String id) {
        CarKey key = key(id);
        if (key == null) {
            return false;
        }
        key.status = CarKey.Status.TERMINATED;
        return true;
    }

    /**
     * Signs data with a key for the calling app. The OEM app data is three TLVs: tag 04 with the
     * app id, tag 80 with the vehicle id and tag 04 with a fresh nonce. The signed fields are the
     * app id, the nonce and the data; the signature response is tag 9E with the ECDSA signature.
     */
    public SignResult sign(String keyId, String appId, byte[] data) {
        CarKey key = key(keyId);
        if (key == null || key.status != CarKey.Status.ACTIVE) {
            throw new IllegalArgumentException("No active key " + keyId);
        }
        byte[] app = appId.getBytes(StandardCharsets.UTF_8);
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        byte[] signed = concat(app, nonce, data);
        byte[] oemAppData = concat(tlv(0x04, app), tlv(0x80, key.vehicleId.getBytes(StandardCharsets.UTF_8)), tlv(0x04, nonce));
        return new SignResult(oemAppData, tlv(0x9E, key.sign(signed)), signed);
    }

    /** The phone's radios for digital keys, as codes: 0 NFC, 1 BLE, 2 UWB. */
    public static Set<Integer> deviceRadios(Context context) {
        PackageManager pm = context.getPackageManager();
        Set<Integer> radios = new TreeSet<>();
        if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
            radios.add(0);
        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            radios.add(1);
        }
        if (pm.hasSystemFeature("android.hardware.uwb")) {
            radios.add(2);
        }
        return radios;
    }

    /** Whether the phone has NFC and it is switched on. */
    public static boolean nfcOn(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (value.length > 0xFF) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length & 0xFF);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }
}
