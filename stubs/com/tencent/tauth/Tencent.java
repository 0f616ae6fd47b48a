// Stand-in for Tencent's QQ sign-in SDK entry (com.tencent.tauth.Tencent): never holds a valid session.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    /**
     * appId is ignored here, while the real SDK ties the instance to it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }
}
