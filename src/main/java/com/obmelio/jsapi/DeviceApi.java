/*
 * Tells the JavaScript side about the device and its network. getInitJson sends a snapshot of
 * device id, OS, device name, purchasing availability and network state under the service path.
 * onActivate then subscribes to network change signals and pushes the new online state and network
 * type on each change. Both paths use the same injected utilities.
 */
package com.obmelio.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;
import com.obmelio.purchasing.PurchasingServiceFactory;
import com.obmelio.signal.Signal;
import com.obmelio.utils.DeviceUtils;
import com.obmelio.utils.NetworkType;
import com.obmelio.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DeviceApi is used to send messages between the native code and javascript code about
 * device and application details like deviceId, os version and network state
 */

@Singleton
public class DeviceApi extends JsApiService{
    DeviceUtils _deviceUtils;
    NetworkUtils _networkUtils;
    PurchasingServiceFactory _purchasingServiceFactory;

    /**
     * Signal handler for network state changes
     */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

    @Inject
    DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory) {
        this._deviceUtils = deviceUtils;
        this._networkUtils = networkUtils;
        this._purchasingServiceFactory = purchasingServiceFactory;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject update = new JSONObject();
            json.put("path", getName());


            // The same device id is sent a second time below under another key.
            update.put("deviceId", _deviceUtils.getDeviceId());
            update.put("os", "Android " + Build.VERSION.RELEASE);
            update.put("deviceName", _deviceUtils.getDeviceName());
            // Purchasing counts as enabled whenever the factory returns any service.
            update.put("isPurchasingEnabled", (_purchasingServiceFactory.getPurchasingService()!=null));
            update.put("isOnline", _networkUtils.isOnline());
            update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
            update.put("omnitureVisitorId", _deviceUtils.getDeviceId());

            json.put("update", update);
        }
        catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }
        return json;
    }

    @Override
    public JSONObject onActivate() {
        _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
            @Override
            public void onDispatch(NetworkInfo networkInfo) {
                // A null NetworkInfo counts as disconnected; for example, a null dispatch sends
                // networkType UNKNOWN and isOnline false.
                boolean networkConnected = false;
                if (networkInfo != null) {
                    networkConnected = networkInfo.isConnected();
                }

                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();
                try {
                    // When disconnected, the type is forced to UNKNOWN instead of being derived
                    // from the info.
                    update.put("networkType", networkConnected ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
                    update.put("isOnline", networkConnected);
                    json.put("update", update);
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }

                // Sent even if a put failed, so the script may get an update with fewer keys; this
                // message carries no path key.
                sendUpdate(json);
            }
        };
        // Registered before the superclass activation runs, so network changes from this point on
        // are pushed.
        _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

        return super.onActivate();
    }
}
