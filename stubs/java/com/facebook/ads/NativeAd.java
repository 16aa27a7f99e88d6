// Stand-in for the Facebook Audience Network SDK class, for this project's build and host; it delivers no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: none is ever delivered, so the listener, if any, gets the no-fill error. */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /** Title. */
    public String getAdTitle() {
        return null;
    }

    /** Body. */
    public String getAdBody() {
        return null;
    }

    /** Call to action. */
    public String getAdCallToAction() {
        return null;
    }

    /** Social context. */
    public String getAdSocialContext() {
        return null;
    }

    /** Icon: none, as no ad is delivered. */
    public Image getAdIcon() {
        return null;
    }

    /** Shows the image in the view; with no image the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
        }
    }

    /** Registers the views for interaction: nothing to do without an ad. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** An ad image. */
    public static class Image {
    }
}
