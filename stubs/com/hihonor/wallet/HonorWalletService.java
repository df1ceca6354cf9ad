// Stands in for the Honor Wallet app's digital key service: the adapter that the wallet binds out and the CCC key service behind it.
package com.hihonor.wallet;

import android.content.Context;
import android.os.IBinder;

import com.hihonor.cccapi.CccEvreZaApi;
import com.hihonor.cccapi.EvreZaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import seadapter.ISeAdapter;
import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Bound with the action "org.solrafen.android.evreza.EvreZaService" in com.hihonor.wallet(). Keys
 * live in the wallet's store; a pairing password picks the registered vehicle.
 */
public final class HonorWalletService extends ISeAdapter.Stub {
    public static final String PACKAGE = "com.hihonor.wallet";

    private final Context context;
    private final KeyService keyService = new KeyService();

    public HonorWalletService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public IBinder binder() {
        return keyService;
    }

    private final class KeyService extends CccEvreZaApi.Stub {
        @Override
        public EvreZaData createEvreZa(String password, String friendlyName, String vehicleBrandIdentifier,
                String nfcPlacementGraphicsIdentifier, List<String> transports) {
            Set<Integer> radios = new TreeSet<>();
            for (String transport : transports) {
                radios.add("NFC".equals(transport) ? 0 : "BLE".equals(transport) ? 1 : 2);
            }
            try {
                return toData(wallet().pair(password, friendlyName, radios));
            } catch (Wallet.PairingException e) {
                // The service reports a failure by its code; a wrong password has none.
                throw new IllegalStateException(e.failure == Wallet.Failure.ALREADY_PAIRED ? "21001" : e.failure.name());
            }
        }

        @Override
        public EvreZaData getEvreZa(String evreZaId) {
            CarKey key = wallet().key(evreZaId);
            return key == null ? null : toData(key);
        }

        @Override
        public List<String> listEvreZaIds() {
            List<String> ids = new ArrayList<>();
            for (CarKey key : wallet().keys()) {
                ids.add(key.id);
            }
            return ids;
        }

        @Override
        public int getWirelessCapabilities() {
            int mask = 0;
            for (int radio : Wallet.deviceRadios(context)) {
                mask |= 1 << (4 * radio);
            }
            return mask;
        }

        @Override
        public int isCreateEvreZaPossible() {
            if (!Wallet.deviceRadios(context).contains(0)) {
                return -1;
            }
            return Wallet.nfcOn(context) ? 0 : 4;
        }

        @Override
        public void terminateEvreZa(String evreZaId) {
            wallet().terminate(evreZaId);
        }

        private EvreZaData toData(CarKey key) {
            EvreZaData data = new EvreZaData();
            data.evreZaId = key.id;
            data.vehicleId = key.vehicleId;
            data.pairingStatus = "STATUS_" + key.status.name();
            data.wcc = "WCC" + key.wcc;
            data.keyType = key.role;
            return data;
        }
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(PACKAGE);
    }
}
