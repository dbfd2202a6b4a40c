// Stand-in for Wooboo's listener (com.wooboo.adlib_android.AdListener), not the SDK: WoobooAdapter
// implements none of its callbacks, so it has none.
package com.wooboo.adlib_android;

public interface AdListener {
}
