// Stands in for a car digital key as a phone wallet holds it: identifiers, state and its signing key pair.
package standin.wallet;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/** One digital key in a wallet. */
public final class CarKey {
    public enum Status { ACTIVE, SUSPENDED, TERMINATED }

    public final String id;
    public final String vehicleId;
    public final String brandCode;
    public final String friendlyName;
    /** "OWNER" for a key made by owner pairing. */
    public final String role;
    /** Wallet-car communication version: 3 when the car is reached over UWB, else 2. */
    public final int wcc;
    /** Radio codes of the key: 0 NFC, 1 BLE, 2 UWB. */
    public final Set<Integer> capabilities;
    public volatile Status status = Status.ACTIVE;
    private final KeyPair keyPair;

    CarKey(String id, Vehicle vehicle, String friendlyName, Set<Integer> capabilities) {
        this.id = id;
        this.vehicleId = vehicle.readerId;
        this.brandCode = vehicle.brandCode;
        this.friendlyName = friendlyName;
        this.role = "OWNER";
        this.capabilities = Collections.unmodifiableSet(new TreeSet<>(capabilities));
        this.wcc = capabilities.contains(2) ? 3 : 2;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            this.keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public half of the key, with which the car checks the key's signatures. */
    public PublicKey publicKey() {
        return keyPair.getPublic();
    }

    byte[] sign(byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
