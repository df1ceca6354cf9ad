// Stand-in for the Tencent Location SDK: how often and how much a request locates.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    /** Level from which a fix carries its address (nation, province, city, street). */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private long interval = 10_000;
    private int requestLevel;
    private boolean allowGPS = true;
    private boolean allowDirection;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public long getInterval() { return interval; }
    public void setInterval(long interval) { this.interval = interval; }
    public int getRequestLevel() { return requestLevel; }
    public void setRequestLevel(int requestLevel) { this.requestLevel = requestLevel; }
    public boolean isAllowGPS() { return allowGPS; }
    public void setAllowGPS(boolean allowGPS) { this.allowGPS = allowGPS; }
    public boolean isAllowDirection() { return allowDirection; }
    public void setAllowDirection(boolean allowDirection) { this.allowDirection = allowDirection; }
}
