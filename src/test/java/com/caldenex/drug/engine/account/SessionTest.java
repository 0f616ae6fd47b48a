/*
 * Checks that a signed-in user stored through Session survives a restart and that abolish removes
 * it for later sessions. restart clears the private static sDefaultSession by reflection, so each
 * defaultSession call builds a fresh instance that can only know the user if the user was
 * persisted.
 */
package com.caldenex.drug.engine.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static Session restart(Context context) throws Exception {
        Field f = Session.class.getDeclaredField("sDefaultSession");
        f.setAccessible(true);
        f.set(null, null);
        return Session.defaultSession(context);
    }

    @Test
    public void signedInUserSurvivesRestartAndLogoutClearsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserid("42");
        user.setNickname("小王");
        restart(context).setUserInfo(user);

        Session session = restart(context);
        assertEquals("42", session.getUserId());
        assertEquals("小王", session.getUserInfo().getNickname());

        session.abolish();
        assertNull(restart(context).getUserInfo());
    }
}
