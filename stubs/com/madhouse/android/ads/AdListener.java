// Stand-in for Madhouse's listener (com.madhouse.android.ads.AdListener), not the SDK:
// MadhouseAdapter implements none of its callbacks, so it has none.
package com.madhouse.android.ads;

public interface AdListener {
}
