package com.lanbebex.dragonsanguo.logic;

import android.content.Intent;
import android.view.View;

final class LoginClickListener2 implements View.OnClickListener {

    private RegisterFailHandler owner;

    LoginClickListener2(RegisterFailHandler owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        Intent lIntent = new Intent();
        lIntent.setClass(owner.forgetActivity, LoginActivity.class);
        owner.forgetActivity.startActivity(lIntent);
        owner.forgetActivity.finish();
    }
}
