/*
 * Carries device, network and app details as a mutable bean: a caller fills it through the setters
 * and reads it back through the matching getters, and nothing here checks or converts a value.
 * Unset text fields stay null. The two int fields, os and versionCode, stay 0 until set, so a 0
 * can't be told apart from a value never set.
 */
package com.aldano.h5sdk.model;

/** The device, network and app fields sent with every game-centre request. */
public class NJDeviceInfo {
    private String deviceName;
    private String deviceOsVer;
    private String androidId;
    private String mac;
    private String sdkver;
    /**
     * A plain int, so os reads 0 until setOs is called.
     */
    private int os;
    private String source;
    private String imei;
    private String screenpx;
    private String nettype;
    private String net_market;
    private String packageName;
    private String versionName;
    /**
     * Like os, versionCode starts at 0 rather than null.
     */
    private int versionCode;
    private String thirdToken;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceOsVer() {
        return deviceOsVer;
    }

    public void setDeviceOsVer(String deviceOsVer) {
        this.deviceOsVer = deviceOsVer;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getScreenpx() {
        return screenpx;
    }

    public void setScreenpx(String screenpx) {
        this.screenpx = screenpx;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getNet_market() {
        return net_market;
    }

    public void setNet_market(String net_market) {
        this.net_market = net_market;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    @Override
    public String toString() {
        // Prints only five of the fifteen fields (androidId, source, screenpx, nettype and
        // versionName), so a logged device shows no imei, mac or thirdToken. A null field prints
        // as the word null.
        return "NJDeviceInfo{androidId=" + androidId + ", source=" + source + ", screenpx=" + screenpx + ", nettype=" + nettype + ", versionName=" + versionName + "}";
    }
}
