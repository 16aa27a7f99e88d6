// Stand-in for the Google Mobile Ads SDK class, for this project's build and host; it delivers no ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
