// Stand-in for the Baidu location SDK (com.baidu.location): reads the device's last known
// location from LocationManager, names its province and city with Geocoder when the option asks
// for an address, and reports to the listeners on the main thread, again every scan span until stop.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation result = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(result);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(requestTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(requestTask);
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(requestTask);
        return 0;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                if (option.isOpenGps()) {
                    location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (location == null) {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        if (location == null) {
            result.setLocType(BDLocation.TypeServerError);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Latitude and longitude are the device's own fix, and the option's coordinate type and
        // location mode are never read, unlike the Baidu SDK, which returns coordinates in the
        // requested system such as gcj02.
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        if (option.isNeedAddress()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.setProvince(addresses.get(0).getAdminArea());
                    result.setCity(addresses.get(0).getLocality());
                }
            } catch (Exception e) {
                // no address: province and city stay null
            }
        }
        return result;
    }
}
