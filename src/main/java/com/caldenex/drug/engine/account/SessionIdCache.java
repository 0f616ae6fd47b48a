/*
 * Contract for saving, restoring and clearing the stored user session info.
 */
package com.caldenex.drug.engine.account;

public interface SessionIdCache {
    void save(UserInfo userInfo);

    UserInfo restore();

    void clear();
}
