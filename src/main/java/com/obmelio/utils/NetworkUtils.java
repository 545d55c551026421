/*
 * Wraps ConnectivityManager for the active network and turns every connectivity broadcast into a
 * dispatch of the network changed signal. The receiver is registered once, in the constructor. The
 * payload is the active NetworkInfo read at delivery time, not taken from the broadcast's extras.
 */
package com.obmelio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obmelio.signal.Signal;
import com.obmelio.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The device's network state; connectivity broadcasts feed the network changed signal. */
@Singleton
public class NetworkUtils
{
	private final ConnectivityManager _connectivityManager;
	private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

	@Inject
	public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory)
	{
		_connectivityManager = connectivityManager;
		_networkChangedSignal = signalFactory.createSignal();
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				// The payload is null when the device has no active network, for example just
				// after losing its last connection.
				_networkChangedSignal.dispatch(getNetworkInfo());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public NetworkInfo getNetworkInfo()
	{
		return _connectivityManager.getActiveNetworkInfo();
	}

	public boolean isOnline()
	{
		NetworkInfo info = getNetworkInfo();
		// Null means no active network, and a network that is still connecting counts as offline.
		return info != null && info.isConnected();
	}

	public Signal<NetworkInfo> getNetworkChangedSignal()
	{
		return _networkChangedSignal;
	}
}
