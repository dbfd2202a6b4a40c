// Stand-in for Domob's listener (cn.domob.android.ads.DomobAdListener), not the SDK: DomobAdapter
// implements none of its callbacks, so it has none.
package cn.domob.android.ads;

public interface DomobAdListener {
}
