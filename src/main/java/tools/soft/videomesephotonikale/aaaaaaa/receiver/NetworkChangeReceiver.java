/*
 * Relays connectivity broadcasts to the screen that created it with the one-argument constructor:
 * onReceive checks the stored context's concrete type and calls that screen's onNetworkChange.
 */
package tools.soft.videomesephotonikale.aaaaaaa.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import tools.soft.videomesephotonikale.aaaaaaa.activities.ExitActivity;
import tools.soft.videomesephotonikale.aaaaaaa.activities.SplashActivity;
import tools.soft.videomesephotonikale.aaaaaaa.activities.SplashActivity2;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

	/**
	 * Null when built with the no-argument constructor; then no instanceof branch matches and
	 * onReceive does nothing.
	 */
	Context owner;

	public NetworkChangeReceiver() {
	}

	public NetworkChangeReceiver(Context owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Forward the connectivity change to the activity that registered this receiver
		if (owner instanceof SplashActivity) {
			((SplashActivity) owner).onNetworkChange();
		} else if (owner instanceof ExitActivity) {
			((ExitActivity) owner).onNetworkChange();
		} else if (owner instanceof SplashActivity2) {
			((SplashActivity2) owner).onNetworkChange();
		}
	}

}
