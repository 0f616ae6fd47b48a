/*
 * Callbacks for a session being established, failing to establish, or being abolished.
 */
package com.caldenex.drug.engine.account;

public interface OnSessionChangeListener {
    void onSessionEstablished(UserInfo userInfo);

    void onSessionEstablishedFail(String msg);

    void onSessionAbolished();
}
