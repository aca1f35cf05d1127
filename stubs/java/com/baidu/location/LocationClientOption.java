// Stand-in for the location SDK's LocationClientOption; not the SDK itself.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
