// Stand-in for the Facebook Audience Network SDK class, for this project's build and host; it delivers no ad.
package com.facebook.ads;

/** An ad error. */
public class AdError {

    /** The only error this stand-in reports: no ad to deliver. */
    public static final AdError NO_FILL = new AdError();
}
