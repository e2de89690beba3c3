/*
 * Robolectric tests that open each screen from Home's menu the way the app does, then drive that
 * screen by its clicks, typing and toasts. Home comes from StartScreensTest.homeFromStart, and
 * fromMenu clicks a menu view and takes the activity Home started. The tests then use the shared
 * helpers type, toast and waitFor, and check screens, preferences, the user session and the
 * database. The Stands rule from StartScreensTest wraps every test, and the offline test builds
 * Home directly so that no connection is up.
 */
package com.dorvadex.android.livehome.activity;

import static com.dorvadex.android.livehome.activity.StartScreensTest.homeFromStart;
import static com.dorvadex.android.livehome.activity.StartScreensTest.next;
import static com.dorvadex.android.livehome.activity.StartScreensTest.toast;
import static com.dorvadex.android.livehome.activity.StartScreensTest.type;
import static com.dorvadex.android.livehome.activity.StartScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorvadex.android.livehome.pushinfo.PushinfoActivity;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.oem.android.ecold.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens of Home's menu, each opened from Home as the app opens it, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Portal address passed to UserSession.init, so a sign-in with the old and then the new
     * password shows the saved changes.
     */
    private static final String URL = "http://portal.example:6819/PortalServer/Server";

    @Rule
    public final StartScreensTest.Stands stands = new StartScreensTest.Stands();

    /** The screen Home's menu item opens. */
    private static <T extends Activity> T fromMenu(HomeActivity home, int item, Class<T> screen) throws InterruptedException {
        // The click starts the screen through Home, so the started intent is the one the app
        // itself builds.
        home.findViewById(item).performClick();
        // next, from StartScreensTest, yields the screen of the given class that Home started.
        return next(home, screen);
    }

    @Test
    public void personInfoRefusesABadEmailAndUnequalPasswordsThenSavesBoth() throws Exception {
        PersonInfoActivity screen = fromMenu(homeFromStart(true), R.id.personal_info_layout, PersonInfoActivity.class);
        // The screen opens filled in with the signed-in account's name and email.
        assertEquals("carol", ((EditText) screen.findViewById(R.id.personinfo_account_edit)).getText().toString());
        assertEquals("carol@home.example", ((EditText) screen.findViewById(R.id.personinfo_mobile_email_edit)).getText().toString());
        // Clicks the edit control before any field is typed into.
        screen.findViewById(R.id.personinfo_editor_text).performClick();
        type(screen, R.id.personinfo_mobile_email_edit, "carol-at-home");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        // An address with no at-sign is refused by a toast, and the screen stays open for the next
        // try.
        toast(screen.getString(R.string.error_invalid_user_email));

        type(screen, R.id.personinfo_mobile_email_edit, "carol@new.example");
        screen.findViewById(R.id.personinfo_change_password_layout).performClick();
        type(screen, R.id.person_information_old_password_edit, "secret3");
        type(screen, R.id.person_information_new_password_edit, "better3");
        type(screen, R.id.person_information_confirmed_password_edit, "better4");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        // New and confirmed passwords differ by one character, so the save is refused before any
        // request.
        toast(screen.getString(R.string.error_password_match));
        // Signs the session in with the current password just before the save that should succeed.
        UserSession.init("carol", "secret3", URL);

        type(screen, R.id.person_information_confirmed_password_edit, "better3");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        // A successful save closes the screen, so waiting for finishing waits for the whole
        // request.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.success_modify_user), ShadowToast.getTextOfLatestToast());
        // The new email is kept locally in preferences as well as on the portal side.
        assertEquals("carol@new.example", new PreferenceStore(screen).getMobileEmail());
        // Signing in with the new password works and returns the new email, so both changes
        // reached the portal.
        assertEquals("carol@new.example", UserSession.init("carol", "better3", URL).getEmail());
    }

    @Test
    public void surveySendsTheRatingAndText() throws Exception {
        CustomerSurvey screen = fromMenu(homeFromStart(true), R.id.user_survey_layout, CustomerSurvey.class);
        ((RatingBar) screen.findViewById(R.id.user_rating_bar)).setRating(4);
        screen.findViewById(R.id.user_survey_submit_btn).performClick();
        // A rating alone is refused at once because the comment text is empty; no request is made.
        assertEquals(screen.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.user_survey_input_content, "Works well");
        screen.findViewById(R.id.user_survey_submit_btn).performClick();
        toast(screen.getString(R.string.submit_success));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homesVersionCheckOffersTheUpgradeWhichDownloadsTheNamedPackage() throws Exception {
        HomeActivity home = homeFromStart(true);
        // Advances the main looper's clock by one second so Home's posted work runs before the
        // dialog is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> home.confirmDialog != null);
        home.confirmDialog.findViewById(R.id.confirm).performClick();
        UpgradeActivity screen = next(home, UpgradeActivity.class);
        // The upgrade screen shows the version the check found.
        assertTrue(shows(screen, "1.1"));
        // Marks external storage as mounted before the download is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.upgrade_yes).performClick();
        // The yes button is disabled as soon as the download starts, so a second tap cannot start
        // another.
        assertFalse(screen.findViewById(R.id.upgrade_yes).isEnabled());

        // The installer intent is started only after the download completes, on another thread, so
        // it is polled for.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent installer = shadowOf(screen).getNextStartedActivity();
        // File name is built from the package name and the version, in the download directory
        // UpgradeDownloader reports.
        File apk = new File(UpgradeDownloader.getDownloadDir(), "ecold-smartlife-aircon-1.1.apk");
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertEquals("Stand-in upgrade package of ecold-smartlife-aircon 1.1\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The progress bar ends at 100 once the whole package is written.
        assertEquals(100, screen.upgradeController.progressBar.getProgress());
    }

    /** The agreement opened from Home's first-run dialog, closed by this view of it; its result handed back. */
    private static int agreement(HomeActivity home, int view) throws InterruptedException {
        // The agreement button sits in Home's first-run dialog, which stays open while the
        // agreement screen is shown.
        home.agreementDialog.findViewById(R.id.register_agreement_bt).performClick();
        // Peeks, rather than takes, the started intent, because next consumes it and receiveResult
        // needs it to match the request.
        Intent asked = shadowOf(home).peekNextStartedActivity();
        UseAgreeActivity agree = next(home, UseAgreeActivity.class);
        agree.findViewById(view).performClick();
        // Robolectric does not hand a finished screen's result to its caller, so it is delivered
        // to Home here by hand.
        shadowOf(home).receiveResult(asked, shadowOf(agree).getResultCode(), shadowOf(agree).getResultIntent());
        return shadowOf(agree).getResultCode();
    }

    @Test
    public void helpPagesOpenFromHomeAndTheAgreementReturnsItsAnswer() throws Exception {
        HomeActivity home = homeFromStart(false);
        // The back view answers 211 and leaves the first-run dialog showing.
        assertEquals(211, agreement(home, R.id.agreement_back_bt));
        assertTrue(home.agreementDialog.isShowing());
        // Checking the box answers 210; Home closes the dialog and stores the agreement flag read
        // below.
        assertEquals(210, agreement(home, R.id.agreement_checkBox));
        assertFalse(home.agreementDialog.isShowing());
        assertTrue(home.getSharedPreferences("user_agreement_pre", 0).getBoolean("is_show_agreement", false));

        // Home itself carries the menu, so its labels are on screen.
        assertTrue(shows(home, "Personal information"));
        Activity faq = fromMenu(home, R.id.frequently_questions, FrequentlyQuestionsActivity.class);
        assertTrue(shows(faq, "Frequently asked questions"));
        faq.findViewById(R.id.frequently_questions_back_layout).performClick();
        assertTrue(faq.isFinishing());
        Activity service = fromMenu(home, R.id.custom_service_layout, CustomServiceInfoActivity.class);
        assertTrue(shows(service, "Customer service"));
        service.findViewById(R.id.custom_service_back_layout).performClick();
        assertTrue(service.isFinishing());
        // Nothing in the app starts SlidingMenuActivity; it shows the same menu as Home.
        assertTrue(shows(Robolectric.buildActivity(SlidingMenuActivity.class).setup().get(), "Personal information"));
    }

    @Test
    public void webPagesLoadTheirAddressesAndCloseByTheirButtons() throws Exception {
        HomeActivity home = homeFromStart(true);
        LineServiceActivity repair = fromMenu(home, R.id.ll_sliding_service, LineServiceActivity.class);
        // The repair page's address carries the signed-in user's id as a query parameter.
        assertEquals("http://repair.example:6819/SA_OSS_WEB/APP_Repairs/vendor/fault.jsp?userId=carol",
                shadowOf(repair.webView).getLastLoadedUrl());
        repair.findViewById(R.id.onlineRepair_return_text).performClick();
        assertTrue(repair.isFinishing());

        NoviceTutorialsActivity tutorials = fromMenu(home, R.id.novice_tutorials, NoviceTutorialsActivity.class);
        WebView page = tutorials.findViewById(R.id.pdf_webview);
        // The tutorials screen loads a fixed page into its web view.
        assertEquals("http://tutorials.example:6819/app/AppHtml-EN", shadowOf(page).getLastLoadedUrl());
        ((ViewGroup) page.getParent()).getChildAt(0).performClick();
        assertTrue(tutorials.isFinishing());
    }

    @Test
    public void pushInboxListsTheUsersMessages() throws Exception {
        // Messages are written straight into the database before the inbox opens, one for each of
        // two users.
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertMessageRecord(message("carol", "1", "Filter", "Clean the filter"));
        db.insertMessageRecord(message("kate", "2", "Update", "A new version is out"));
        PushinfoActivity inbox = fromMenu(homeFromStart(true), R.id.push_info_services_layout, PushinfoActivity.class);
        // The inbox is told which screen opened it through this extra.
        assertEquals("HomeActivity", inbox.getIntent().getStringExtra("ACTIVITY_NAME_KEY"));
        ListView list = inbox.findViewById(R.id.push_info_list);
        // Only the signed-in user's message is listed; the other user's is left out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Filter", ((Map) list.getAdapter().getItem(0)).get("title"));
        inbox.findViewById(R.id.push_info_back_layout).performClick();
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void offlineHomeReturnsToLoginAndRefusesTheOnlineMenuItems() throws Exception {
        // With wifi off and no mobile network info, the app sees no connection at all.
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Built directly rather than from the start screens, so no user is signed in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Offline, Home at once starts the login screen; taking it here empties the queue of
        // started activities.
        next(home, LoginActivity.class);
        for (int item : new int[] { R.id.personal_info_layout, R.id.user_survey_layout, R.id.push_info_services_layout,
                R.id.soft_version, R.id.ll_sliding_service, R.id.novice_tutorials }) {
            // Cleared before each click so every item's toast is checked on its own.
            ShadowToast.reset();
            home.findViewById(item).performClick();
            assertEquals(home.getString(R.string.offline_unuse), ShadowToast.getTextOfLatestToast());
        }
        // None of the six items started a screen after the login.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Keys are the message record's column names; only user, id, title and content matter to the
     * inbox test.
     */
    private static Map<String, String> message(String user, String id, String title, String content) {
        Map<String, String> m = new HashMap<>();
        m.put("user_id", user);
        m.put("detail_id", id);
        m.put("icon_id", "");
        m.put("type_id", "1");
        m.put("time_id", "2026-01-01 08:00");
        m.put("title", title);
        m.put("content", content);
        return m;
    }

    /** Whether a view of the screen shows these words. */
    private static boolean shows(Activity a, String words) {
        ArrayList<View> views = new ArrayList<>();
        // Collects every view whose shown text contains the words; an empty list means the screen
        // does not show them.
        a.getWindow().getDecorView().findViewsWithText(views, words, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
