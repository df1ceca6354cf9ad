// Stand-in for the Tencent Location SDK: locates through Android's LocationManager and Geocoder.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TencentLocationManager {
    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, List<LocationListener>> registrations = new HashMap<>();
    private String deviceId;

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public void setDeviceID(Context context, String deviceId) {
        this.deviceId = deviceId;
    }

    /** Returns 0 when the updates are requested, 1 when no provider may locate. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return register(request, listener, Looper.getMainLooper(), false);
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return register(request, listener, looper, true);
    }

    /** A null listener removes every listener. */
    public synchronized void removeUpdates(TencentLocationListener listener) {
        List<TencentLocationListener> keys = new ArrayList<>(registrations.keySet());
        for (TencentLocationListener key : keys) {
            if (listener == null || listener == key) {
                for (LocationListener l : registrations.remove(key)) locationManager.removeUpdates(l);
            }
        }
    }

    private synchronized int register(TencentLocationRequest request, TencentLocationListener listener, Looper looper,
            boolean single) {
        List<String> providers = new ArrayList<>();
        if (request.isAllowGPS()) providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        List<LocationListener> added = new ArrayList<>();
        for (String provider : providers) {
            if (locationManager.getProvider(provider) == null) continue;
            LocationListener l = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (single) removeSingle(listener, added);
                    listener.onLocationChanged(toTencent(location, request.getRequestLevel()), 0, "OK");
                }

                @Override
                public void onProviderDisabled(String p) {
                    listener.onStatusUpdate(p, 0, "disabled");
                }

                @Override
                public void onProviderEnabled(String p) {
                    listener.onStatusUpdate(p, 1, "enabled");
                }
            };
            locationManager.requestLocationUpdates(provider, single ? 0 : request.getInterval(), 0f, l, looper);
            added.add(l);
        }
        if (added.isEmpty()) return 1;
        registrations.computeIfAbsent(listener, k -> new ArrayList<>()).addAll(added);
        return 0;
    }

    /** A single fresh location ends only its own registrations. */
    private synchronized void removeSingle(TencentLocationListener listener, List<LocationListener> own) {
        List<LocationListener> list = registrations.get(listener);
        if (list == null) return;
        for (LocationListener l : own) locationManager.removeUpdates(l);
        list.removeAll(own);
        if (list.isEmpty()) registrations.remove(listener);
    }

    /**
     * Latitude and longitude pass through as Android gives them, in WGS84, whereas the SDK gives
     * GCJ-02 coordinates by default; in China the two can lie hundreds of metres apart.
     */
    private TencentLocation toTencent(Location location, int level) {
        Address address = null;
        if (level >= TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) address = found.get(0);
            } catch (Exception ignored) {
                // no address for this fix
            }
        }
        final Address a = address;
        return new TencentLocation() {
            public double getLatitude() { return location.getLatitude(); }
            public double getLongitude() { return location.getLongitude(); }
            public double getAltitude() { return location.getAltitude(); }
            public float getBearing() { return location.getBearing(); }
            public float getSpeed() { return location.getSpeed(); }
            public float getAccuracy() { return location.getAccuracy(); }
            public int getIndoorLocationType() { return -1; }
            public long getTime() { return location.getTime(); }
            public String getCityCode() { return a == null ? null : a.getPostalCode(); }
            public String getNation() { return a == null ? null : a.getCountryName(); }
            public String getProvince() { return a == null ? null : a.getAdminArea(); }
            public String getCity() { return a == null ? null : a.getLocality(); }
            public String getStreet() { return a == null ? null : a.getThoroughfare(); }
        };
    }
}
