// Stand-in for the Facebook Audience Network SDK class, for this project's build and host; it delivers no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements a_2 {

    private d listener;

    public NativeAd(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads the ad: none is ever delivered, so the listener, if any, gets the no-fill error. */
    public void c() {
        if (listener != null) {
            listener.a(this, c.NO_FILL);
        }
    }

    /** Title. */
    public String g() {
        return null;
    }

    /** Body. */
    public String h() {
        return null;
    }

    /** Call to action. */
    public String i() {
        return null;
    }

    /** Social context. */
    public String j() {
        return null;
    }

    /** Icon: none, as no ad is delivered. */
    public Image e() {
        return null;
    }

    /** Shows the image in the view; with no image the view is cleared. */
    public static void a(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
        }
    }

    /** Registers the views for interaction: nothing to do without an ad. */
    public void a(View view, List<View> clickableViews) {
    }

    /** An ad image. */
    public static class Image {
    }
}
