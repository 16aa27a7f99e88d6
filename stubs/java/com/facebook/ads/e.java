// Stand-in for the Facebook Audience Network SDK class, for this project's build and host; it delivers no ad.
package com.facebook.ads;

import android.content.Context;

/** The interstitial ad. */
public class e implements a_2 {

    private g listener;

    public e(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(g listener) {
        this.listener = listener;
    }

    /** Loads the ad: none is ever delivered, so the listener, if any, gets the no-fill error. */
    public void a() {
        if (listener != null) {
            listener.a(this, c.NO_FILL);
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the ad: there is none. */
    public void c() {
    }
}
