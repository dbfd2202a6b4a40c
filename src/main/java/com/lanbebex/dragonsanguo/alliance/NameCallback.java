/*
 * Copies the text entered by the player into the owning create screen's unionName field, replacing
 * any earlier value.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class NameCallback implements StringCallback {

    NameCallback(UnionCreateScreen unionCreatePage) {
        owner = unionCreatePage;
    }

    @Override
    public final void showText(String s) {
        owner.unionName = s;
    }

    private UnionCreateScreen owner;
}
