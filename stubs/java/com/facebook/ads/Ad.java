// Stand-in for the Facebook Audience Network SDK class, for this project's build and host; it delivers no ad.
package com.facebook.ads;

/** The ad. */
public interface Ad {
}
