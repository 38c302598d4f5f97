// Stand-in for the Facebook Audience Network Ad interface.
package com.facebook.ads;

/** Marks an ad handed to listeners. */
public interface Ad {
}
