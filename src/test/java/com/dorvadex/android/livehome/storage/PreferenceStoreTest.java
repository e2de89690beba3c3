/*
 * Writes login data through one PreferenceStore and reads it back through a second one on the same
 * context, so the values must outlive the object that wrote them. The account is expected under
 * two getters, and the mobile number and email share one slot, with the later write winning.
 */
package com.dorvadex.android.livehome.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the login stores is what the later screens read, under their own names. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void loginDataRoundTrip() {
        PreferenceStore login = new PreferenceStore(RuntimeEnvironment.getApplication());
        login.setAccount("alice");
        login.setUserLoginPassword("secret1");
        login.setUserId("42");
        login.setEmail("alice@mail.example");

        PreferenceStore later = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals("alice", later.getUserName());
        assertEquals("alice", later.getAccount());
        assertEquals("secret1", later.getPassword());
        assertEquals("42", later.getUserId());
        assertEquals("alice@mail.example", later.getMobileEmail());
        // Writing a mobile number replaces the email that getMobileEmail returned just before.
        later.setMobile("5550100");
        assertEquals("5550100", later.getMobileEmail());
    }
}
