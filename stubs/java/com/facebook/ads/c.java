// Stand-in for the Facebook Audience Network SDK class, for this project's build and host; it delivers no ad.
package com.facebook.ads;

/** An ad error. */
public class c {

    /** The only error this stand-in reports: no ad to deliver. */
    public static final c NO_FILL = new c();
}
