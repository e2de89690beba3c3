/*
 * Runs UserSession's static registration and login calls, and its appliance calls, against a
 * portal server started once for the whole class. Judged by the failures the tests expect, the
 * five-argument init registers a user and the three-argument one logs in. Failures arrive as
 * PossException, and the tests compare its message text. Each test registers its own user name, so
 * the tests share the server's state without colliding.
 */
package com.dorvadex.android.livehome.smartbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.portal.data.DataRow;
import app.soap.PossException;
import com.alnotec.AlnoTecApi;
import com.product.SaApplianceProductApi;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import portal.PortalStandIn;

/** Account and appliance calls of the session against the portal stand-in. */
public class UserSessionTest {
    /**
     * Every call is given this URL; the server started in startPortal is expected to answer there.
     */
    private static final String URL = "http://portal.example:6819/PortalServer/Server";
    private static PortalStandIn portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        // One server serves every test in the class, and the accounts it holds persist between
        // tests.
        portal = PortalStandIn.start();
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    /**
     * Expects login to be refused with exactly this message; fail is reached only if init returns
     * normally.
     */
    private static void refused(String user, String password, String reason) {
        try {
            UserSession.init(user, password, URL);
            fail("login of " + user + " with " + password + " went through");
        } catch (PossException e) {
            assertEquals(reason, e.getMessage());
        }
    }

    @Test
    public void registerThenLogInAndTheNameIsTaken() throws Exception {
        UserSession.init("Alice", "secret1", "", "alice@home.example", URL);
        // The account was registered with a capital letter but logs in with the lower-case name,
        // and the session reports the lower-case id.
        UserSession session = UserSession.init("alice", "secret1", URL);
        assertEquals("alice", session.getUserId());
        assertEquals("alice@home.example", session.getEmail());
        try {
            // The name is refused even with another password and no email, and the refusal applies
            // to "alice" after "Alice" was registered.
            UserSession.init("alice", "other1", "", "", URL);
            fail("second registration went through");
        } catch (PossException e) {
            assertEquals("User name already registered", e.getMessage());
        }
        refused("alice", "wrong1", "Wrong password");
    }

    @Test
    public void passwordResetGivesTheNewPassword() throws Exception {
        UserSession.init("bob", "secret2", "", "bob@home.example", URL);
        // Besides the "APP" field, only the user name and email positions are filled. The answer
        // is a DataRow tree with the outcome under resultinfo.
        DataRow info = UserSession.query(AlnoTecApi.findPassword("", "APP", "", "", "", "", "bob", "bob@home.example", ""), URL)
                .getChild("resultinfo");
        assertEquals("success", info.getField("result"));
        String password = info.getField("password");
        // The reset hands back a new password, and the old one is refused afterwards.
        assertNotEquals("secret2", password);
        assertEquals("bob", UserSession.init("bob", password, URL).getUserId());
        refused("bob", "secret2", "Wrong password");
    }

    @Test
    public void boundApplianceIsListedUnderItsNickname() throws Exception {
        UserSession session = UserSession.init("carol", "secret3", "", "", URL);
        // Binds the module under the nickname "Kitchen", with "home" in the position that
        // getBindSsid later returns, and "dehumidifier" as its type.
        session.addProduct("AEH-W4A1-0123456789AB", "Kitchen", "DEHUMI00000001000000001", "", "", "", "home", "dehumidifier",
                "e-cold-smartlife", "");
        // The new nickname is passed first, then the old one.
        session.changeNickName("AEH-W4A1-0123456789AB", "Cellar", "Kitchen");
        // The list is read back through a raw query; this user has one appliance, so the first row
        // under resultdata is the one just bound.
        DataRow row = UserSession.query(SaApplianceProductApi.querySmart("", "App", "", "", "", "", "carol", "List", "1", "100"), URL)
                .getChild("resultdata").getChild("row");
        assertEquals("Cellar", row.getField("alias"));
        assertEquals("dehumidifier", row.getField("sa_total_type"));
        // The pro_model stored with the appliance is expected to parse to this list of eight
        // flags.
        assertEquals("1,1,1,1,0,1,1,1", ApplianceParser.parse(row.getField("pro_model")));
    }

    @Test
    public void aRegisteredModuleIsOnlineOnItsRouterAndANewOneIsNeither() throws Exception {
        UserSession session = UserSession.init("dora", "secret4", "", "", URL);
        session.addProduct("AEH-W4A1-0123456789CD", "Hall", "AIRCON00000001000000001", "", "", "", "home", "aircon",
                "e-cold-smartlife", "");
        session.selectDevice("AEH-W4A1-0123456789CD");
        // A module bound to the account is reported online, with the ssid it was bound under.
        assertTrue(session.isOnline());
        assertEquals("home", session.getBindSsid());
        // The portal has no record of a new module: the wizard goes on to its bar code.
        session.selectDevice("AEH-W4A1-0000000000EF");
        // An unknown module gives offline and a null ssid rather than an exception.
        assertFalse(session.isOnline());
        assertNull(session.getBindSsid());
    }
}
