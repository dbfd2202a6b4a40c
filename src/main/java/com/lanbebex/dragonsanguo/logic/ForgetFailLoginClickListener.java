/*
 * Click listener that leaves the owning handler's forget activity. It starts LoginActivity from
 * that activity and then finishes it, so the forget screen is removed rather than left underneath.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class ForgetFailLoginClickListener implements View.OnClickListener {

    private ForgetFailHandler owner;

    ForgetFailLoginClickListener(ForgetFailHandler owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        Intent lIntent = new Intent();
        lIntent.setClass(owner.forgetActivity, LoginActivity.class);
        owner.forgetActivity.startActivity(lIntent);
        owner.forgetActivity.finish();
    }
}
