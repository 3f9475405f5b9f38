/*
 * Collects a one-time snapshot of device, SIM, network and app package details into a DeviceInfo
 * object, which other code reads through the public deviceInfo field. The snapshot is built in
 * full inside the private constructor on the first getInstance call.
 * NineShowApplication.appContext must therefore already be set by then. Values that change later,
 * such as the network type, stay as they were at that moment. The channel lookup also writes back
 * to NineShowApplication.appChannel when it finds a different non-empty value.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;
import com.ixvavel.sixninexiu.common.util.deviceid.DeviceIdHelper;

public class DeviceInfoHelper {
	/**
	 * Set on the first getInstance call and returned unchanged afterwards, so the snapshot is
	 * gathered once.
	 */
	private static DeviceInfoHelper instance;
	/**
	 * Public and mutable, so callers can overwrite fields such as oaid after construction.
	 */
	public DeviceInfo deviceInfo;
	private DeviceIdHelper identityHelper;
 
	private DeviceInfoHelper() {
		init();
	}

	public static DeviceInfoHelper getInstance() {
		if (null == instance) {
			instance = new DeviceInfoHelper();
		}
		return instance;
	}

	private void init() {
		deviceInfo = new DeviceInfo();
		identityHelper = new DeviceIdHelper();
		// The telephony service is used twice below, for the network type and for the SIM operator
		// name.
		TelephonyManager tm = (TelephonyManager) NineShowApplication.appContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		deviceInfo.setManufacturer(getManufacturer());
		deviceInfo.setModel(getModel());
		deviceInfo.setOsVersion("Android " + android.os.Build.VERSION.RELEASE);
		// getNetworkType returns an int constant, which is stored as its decimal text; for example
		// 13 becomes "13".
		deviceInfo.setNetworkType(tm.getNetworkType() + "");

		deviceInfo.setUniqueId(identityHelper.getDeviceId(NineShowApplication.appContext));

		DeviceIdentityProvider deviceIdentityProvider = new DeviceIdentityProvider();
		deviceInfo.setSerialNo(deviceIdentityProvider.getSerialNo(NineShowApplication.appContext));
		// A device id already held by the application is used before asking DeviceIdentityProvider
		// for the IMEI, so when one exists, imei equals NineShowApplication.deviceId.
		if(TextUtils.isEmpty(NineShowApplication.deviceId)){
			deviceInfo.setImei(deviceIdentityProvider.getImei(NineShowApplication.appContext));
		}else {
			deviceInfo.setImei(NineShowApplication.deviceId);
		}
		deviceInfo.setAndroidId(deviceIdentityProvider.getAndroidId(NineShowApplication.appContext));

		deviceInfo.setSimOperator(tm.getSimOperatorName());

		// Package details are filled last, so if they fail, the fields set above are kept and only
		// version and channel stay at their defaults.
		fillPackageInfo(deviceInfo);
	}

	private String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Prefixes the brand unless the model already contains it, compared case-sensitively. Brand
	 * "samsung" with model "SM-G9910" gives "samsung_SM-G9910", while brand "Xiaomi" with model
	 * "Xiaomi 12" gives "Xiaomi 12". An empty model yields the brand followed by "_".
	 */
	private String getModel() {
		if (TextUtils.isEmpty(android.os.Build.MODEL)) {
			return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
		}
		if (android.os.Build.MODEL.contains(android.os.Build.BRAND)) {
			return android.os.Build.MODEL;
		}
		return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
	}
 
	private void fillPackageInfo(DeviceInfo deviceInfo) {
		String ch = ChannelUtils.getChannel(NineShowApplication.appContext);
		// A non-empty ChannelUtils channel wins, and a differing value replaces the
		// application-wide appChannel so that later readers see the same channel.
		if(!TextUtils.isEmpty(ch) && !TextUtils.equals(ch,NineShowApplication.appChannel)){
			NineShowApplication.appChannel = ch;
			Logger.logError("info helper = " + ch);
		}
		PackageManager pm = NineShowApplication.appContext
				.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(
					NineShowApplication.appContext.getPackageName(),
					PackageManager.GET_META_DATA);

			String channel ;
			if(!TextUtils.isEmpty(ch)){
				channel = ch;
			} else {
				// Without a ChannelUtils channel, the manifest meta-data entry UMENG_CHANNEL is
				// used. If the manifest has no meta-data block, metaData is null and the catch
				// below leaves the channel at its default.
				channel = appInfo.metaData.getString("UMENG_CHANNEL");
			}

			PackageInfo pi = pm.getPackageInfo(
					NineShowApplication.appContext.getPackageName(), 0);
			deviceInfo.setVersionName(pi.versionName);
			deviceInfo.setVersionCode(pi.versionCode);
			deviceInfo.setChannel(channel);
			Logger.logError("device  ch  = " + channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holder for the snapshot, declared as an inner class so each instance keeps a reference to
	 * its enclosing helper. String fields start as "" except uniqueId, which stays null until set.
	 */
	public class DeviceInfo {
		/**
		 * 版本号
		 */
		private int versionCode;// 1
		/**
		 * 版本
		 */
		public String versionName = "";// 1.1
		/**
		 * 渠道
		 */
		public String channel = "";// 411
		/**
		 * 网络类型
		 */
		public String networkType = "";
		/**
		 * operator
		 */
		public String simOperator = "";
		/**
		 * manufacturer
		 */
		public String manufacturer = "";
		/**
		 * model
		 */
		public String model = "";
		/**
		 * OS 版本号
		 */
		public String osVersion = "";
		/**
		 * 设备 imei
		 */
		public String imei = "";
		/**
		 * ANDROID_ID
		 */
		public String androidId = "";
		/**
		 * serialNo
		 */
		public String serialNo = "";
		/**
		 * 设备 唯一标识
		 */
		private String uniqueId;
		/**
		 * 设备名称
		 */
		public String deviceName = "";

		public String getSimOperator() {
			return simOperator;
		}

		public void setSimOperator(String simOperator) {
			this.simOperator = simOperator;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public String getManufacturer() {
			return manufacturer;
		}

		public void setManufacturer(String manufacturer) {
			this.manufacturer = manufacturer;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getImei() {
			return imei;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getNetworkType() {
			return networkType;
		}

		public void setNetworkType(String networkType) {
			this.networkType = networkType;
		}

		public String getOsVersion() {
			return osVersion;
		}

		public void setOsVersion(String osVersion) {
			this.osVersion = osVersion;
		}

		public String getSerialNo() {
			return serialNo;
		}

		public void setSerialNo(String serialNo) {
			this.serialNo = serialNo;
		}

		public String getUniqueId() {
			return uniqueId;
		}

		public void setUniqueId(String uniqueId) {
			this.uniqueId = uniqueId;
		}

		public String getAndroidId() {
			return androidId;
		}

		public void setAndroidId(String androidId) {
			this.androidId = androidId;
		}

		/**
		 * init never sets oaid or mac, so both read "" until assigned; mac has no setter and can
		 * be changed only through its public field.
		 */
		public String oaid = "";
		public String mac = "";

		public String getOaid() {
			return oaid;
		}

		public void setOaid(String oaid) {
			this.oaid = oaid;
		}

		public String getMac() {
			return mac;
		}

		/** The signed-in account, under which per-account settings are kept ("" when signed out). */
		public String getAccountId() {
			// currentUser is read on every call rather than cached, so the result follows sign-in
			// and sign-out.
			return NineShowApplication.currentUser == null ? "" : String.valueOf(NineShowApplication.currentUser.getUid());
		}

		public String getDeviceName() {
			return deviceName;
		}

		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}

	}

}
