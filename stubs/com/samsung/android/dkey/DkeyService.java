// Stands in for the Samsung Digital Key app's CCC service (com.samsung.android.dkey), which the digital key framework SDK binds with "org.solrafen.android.evreza.framework.sdk.IDKFramework".
package com.samsung.android.dkey;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import evreza.CallbackProxy;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;
import org.solrafen.android.evreza.framework.sdk.EvreZaDataListItem;
import org.solrafen.android.evreza.framework.sdk.EvreZaSignatureResult;
import standin.wallet.CarKey;
import standin.wallet.Wallet;

/**
 * Takes one-way request transactions (code 2: the request Bundle with its "op_code") and answers
 * each on the request's callback binder with transaction 1: op code, sequence, result code (0, or
 * a negative framework code), the request and the response Bundle. Keys live in the Samsung
 * wallet's store; the remote keyless entry and vehicle messaging requests are not offered by this
 * stand-in and answer -3.
 */
public final class DkeyService extends Binder {
    public static final String PACKAGE = "com.samsung.android.dkey";
    public static final String ACTION_BIND = "org.solrafen.android.evreza.framework.sdk.IDKFramework";
    private static final String DESCRIPTOR = "org.solrafen.android.evreza.framework.sdk.IDKFramework";

    private final Context context;
    private int sequence;

    public DkeyService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt();
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        if (request == null) {
            return true;
        }
        request.setClassLoader(getClass().getClassLoader());
        IBinder callback = request.getBinder("digital_key_callback");
        int opCode = request.getInt("op_code");
        Bundle response = new Bundle();
        int result = handle(opCode, request, response);
        if (result < 0) {
            response.putString("error_message", "Request " + opCode + " failed with " + result);
        }
        request.remove("digital_key_callback");
        if (callback != null) {
            new CallbackProxy(callback).onTaskResult(opCode, ++sequence, result, request, response);
        }
        return true;
    }

    private int handle(int opCode, Bundle request, Bundle response) {
        switch (opCode) {
            case 1002:
                return create(request, response);
            case 1003: {
                CarKey key = wallet().key(request.getString("digital_key_id"));
                if (key == null) {
                    return -5;
                }
                response.putParcelable("digital_key_data", toData(key));
                return 0;
            }
            case 1004: {
                ArrayList<EvreZaDataListItem> items = new ArrayList<>();
                for (CarKey key : wallet().keys()) {
                    items.add(new EvreZaDataListItem(key.id));
                }
                response.putParcelableArrayList("digital_key_ids", items);
                return 0;
            }
            case 1024: {
                CarKey key = wallet().key(request.getString("digital_key_id"));
                if (key == null) {
                    return -5;
                }
                response.putInt("digital_key_supported_wcc", key.wcc);
                return 0;
            }
            case 1029:
                try {
                    Wallet.SignResult signature = wallet().sign(request.getString("digital_key_id"), context.getPackageName(),
                            request.getByteArray("digital_key_vehicle_oem_signed_data"));
                    response.putParcelable("digital_key_signature_result", new EvreZaSignatureResult(signature.oemAppData,
                            signature.signatureResponse, signature.signatureDataFields));
                    return 0;
                } catch (IllegalArgumentException e) {
                    return -5;
                }
            case 1018:
            case 1019:
                return 0;
            default:
                return -3;
        }
    }

    /** Owner pairing: the pairing type 2 asks for UWB besides NFC; -9 is a wrong password, -12 an existing key. */
    private int create(Bundle request, Bundle response) {
        Set<Integer> radios = new TreeSet<>();
        radios.add(0);
        if (request.getInt("digital_key_owner_pairing_type", 1) == 2) {
            radios.add(1);
            radios.add(2);
        }
        try {
            CarKey key = wallet().pair(request.getString("digital_key_paring_password"),
                    request.getString("digital_key_friendly_name"), radios);
            response.putParcelable("digital_key_data", toData(key));
            return 0;
        } catch (Wallet.PairingException e) {
            return e.failure == Wallet.Failure.ALREADY_PAIRED ? -12 : -9;
        }
    }

    private static EvreZaData toData(CarKey key) {
        String status = key.status == CarKey.Status.ACTIVE ? "ACTIVE" : key.status.name();
        return new EvreZaData(key.id, status, "OWNER".equals(key.role) ? "OWNR" : "FRND", new ArrayList<>(), null,
                new ArrayList<>(), key.friendlyName, null, null, key.vehicleId, null, null, key.brandCode, null, null, null,
                new int[0]);
    }

    /** The wallet's key store, looked up on each use. */
    private static Wallet wallet() {
        return Wallet.of(PACKAGE);
    }
}
