/*
 * Holds the current UserInfo for the whole process behind defaultSession, persisting every change
 * through its SessionIdCache and notifying registered listeners. At construction the cached user
 * is restored, so a signed-in user is visible right after a restart. setUserInfo and abolish both
 * update memory first, then the cache, then call listeners in registration order.
 */
package com.caldenex.drug.engine.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user of the app; kept across restarts by its SessionIdCache.
 */
public class Session {

    private static Session sDefaultSession;

    private final SessionIdCache mCache;
    private final List<OnSessionChangeListener> mListeners = new ArrayList<OnSessionChangeListener>();
    private UserInfo mUserInfo;

    public static synchronized Session defaultSession(Context context) {
        if (sDefaultSession == null) {
            // Built with the application context, so the static singleton holds no activity.
            sDefaultSession = new Session(new PreferencesSessionIdCache(context.getApplicationContext()));
        }
        return sDefaultSession;
    }

    private Session(SessionIdCache cache) {
        mCache = cache;
        mUserInfo = cache.restore();
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getUserId() {
        // Null when nobody is signed in; callers use that as the signed-out test.
        return mUserInfo == null ? null : mUserInfo.getUserid();
    }

    /** 登录成功：保存用户并通知监听者 */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        mCache.save(userInfo);
        // Iterates over a copy so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnSessionChangeListener listener : new ArrayList<OnSessionChangeListener>(mListeners)) {
            listener.onSessionEstablished(userInfo);
        }
    }

    /** 退出登录 */
    public void abolish() {
        mUserInfo = null;
        mCache.clear();
        for (OnSessionChangeListener listener : new ArrayList<OnSessionChangeListener>(mListeners)) {
            listener.onSessionAbolished();
        }
    }

    public void addOnSessionChangedListener(OnSessionChangeListener listener) {
        // Registering the same listener twice is ignored, so each listener is notified once per
        // change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnSessionChangedListener(OnSessionChangeListener listener) {
        mListeners.remove(listener);
    }
}
