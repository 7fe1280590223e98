// Stand-in for the xUtils library (not served by a registry); holds only the members this app calls.
package com.lidroid.xutils.bitmap.callback;

/** Where a bitmap was loaded from. */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
