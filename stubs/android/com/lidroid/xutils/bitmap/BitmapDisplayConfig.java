// Stand-in for the xUtils library (not served by a registry); holds only the members this app calls.
package com.lidroid.xutils.bitmap;

/** Display options for a loaded bitmap; the app only passes it through. */
public class BitmapDisplayConfig {
}
