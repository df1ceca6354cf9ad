// Stands in for the Huawei Wallet digital key SDK: the answer of the wallet's digital key service.
package com.huawei.wallet.hmspass.service.digitalkey;

import java.util.ArrayList;
import java.util.List;

public class DigitalKeyResponse {
    /** One digital key: its id, the vehicle's id and its status (STATUS_ACTIVE, ...). */
    public static class EvreZaData {
        private final String evreZaId;
        private final String vehicleId;
        private final String status;

        public EvreZaData(String evreZaId, String vehicleId, String status) {
            this.evreZaId = evreZaId;
            this.vehicleId = vehicleId;
            this.status = status;
        }

        public String getEvreZaId() {
            return evreZaId;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public String getStatus() {
            return status;
        }
    }

    private EvreZaData evreZaData;
    private String supportCode;
    private List<String> keyIds = new ArrayList<>();

    public EvreZaData getEvreZaData() {
        return evreZaData;
    }

    public void setEvreZaData(EvreZaData evreZaData) {
        this.evreZaData = evreZaData;
    }

    /** The wallet's support answer, such as ADD_EVREZA_SUPPORT or DEVICE_NOT_SUPPORT. */
    public String getSupportCode() {
        return supportCode;
    }

    public void setSupportCode(String supportCode) {
        this.supportCode = supportCode;
    }

    /** The listed key ids. */
    public List<String> a() {
        return keyIds;
    }

    public void setKeyIds(List<String> keyIds) {
        this.keyIds = keyIds;
    }
}
