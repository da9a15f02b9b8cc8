/*
 * Checks that a user stored through UserSession.updateUser survives losing the in-memory
 * singleton. The test clears the static instance field by reflection to mimic a new process, then
 * expects getInstance() to rebuild the session from what was stored.
 */
package com.norvatra.altitude.gauge.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatra.altitude.gauge.loginAndVip.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void signedInUserSurvivesARestart() throws Exception {
        // The test assumes no login is stored yet, which the fresh application state of each
        // Robolectric test provides.
        assertFalse(UserSession.getInstance().isLoggedIn());
        User user = new User();
        user.setId("42");
        user.setUsername("walker");
        UserSession.getInstance().updateUser(user);

        // A new process: no session in memory, only what was stored.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null forces getInstance() to build a new session, which can
        // only know the user from storage.
        instance.set(null, null);

        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("42", session.getUserId());
        assertEquals("walker", session.getUser().getUsername());
        // The stored User had no VIP data set, so the restored session reports no VIP.
        assertFalse(session.isVip());
    }
}
