package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStandIn;

/** The screens of Home's menu: account, survey and upgrade against the portal stand-in, help and web pages, push inbox. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String URL = "http://portal.example:6819/PortalServer/Server";
    private static PortalStandIn portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalStandIn.start();
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    @After
    public void close() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
    }

    /** Signs the user up and in, with the login the start screens leave in the preferences. */
    private static UserSession signIn(String user, String password, String email) throws Exception {
        UserSession.init(user, password, "", email, URL);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setAccount(user);
        prefs.setEmail(email);
        prefs.setUserId(user);
        return UserSession.getInstance();
    }

    /** Runs the main looper until the condition holds (the screens work on their own threads). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void personInfoSavesTheNewEmail() throws Exception {
        signIn("erin", "secret5", "erin@home.example");
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals("erin", ((EditText) screen.findViewById(R.id.personinfo_account_edit)).getText().toString());
        assertEquals("erin@home.example", ((EditText) screen.findViewById(R.id.personinfo_mobile_email_edit)).getText().toString());

        screen.findViewById(R.id.personinfo_editor_text).performClick();
        type(screen, R.id.personinfo_mobile_email_edit, "erin@new.example");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        waitFor(screen::isFinishing);

        assertEquals(screen.getString(R.string.success_modify_user), ShadowToast.getTextOfLatestToast());
        assertEquals("erin@new.example", new PreferenceStore(screen).getMobileEmail());
        assertEquals("erin@new.example", UserSession.init("erin", "secret5", URL).getEmail());
    }

    @Test
    public void personInfoRefusesABadEmailAndUnequalPasswordsThenChangesThePassword() throws Exception {
        signIn("fred", "secret6", "fred@home.example");
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        screen.findViewById(R.id.personinfo_editor_text).performClick();
        type(screen, R.id.personinfo_mobile_email_edit, "fred-at-home");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        waitForToast(screen.getString(R.string.error_invalid_user_email));

        type(screen, R.id.personinfo_mobile_email_edit, "fred@home.example");
        screen.findViewById(R.id.personinfo_change_password_layout).performClick();
        type(screen, R.id.person_information_old_password_edit, "secret6");
        type(screen, R.id.person_information_new_password_edit, "better6");
        type(screen, R.id.person_information_confirmed_password_edit, "better7");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        waitForToast(screen.getString(R.string.error_password_match));
        UserSession.init("fred", "secret6", URL);

        type(screen, R.id.person_information_confirmed_password_edit, "better6");
        screen.findViewById(R.id.personinfo_enter_button).performClick();
        waitFor(screen::isFinishing);
        assertEquals("fred", UserSession.init("fred", "better6", URL).getUserId());
    }

    @Test
    public void surveySendsTheRatingAndText() throws Exception {
        signIn("gina", "secret7", "gina@home.example");
        CustomerSurvey screen = Robolectric.buildActivity(CustomerSurvey.class).setup().get();
        ((RatingBar) screen.findViewById(R.id.user_rating_bar)).setRating(4);
        screen.findViewById(R.id.user_survey_submit_btn).performClick();
        assertEquals(screen.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.user_survey_input_content, "Works well");
        screen.findViewById(R.id.user_survey_submit_btn).performClick();
        waitForToast(screen.getString(R.string.submit_success));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void upgradeDownloadsTheNamedPackageAndOpensTheInstaller() throws Exception {
        java.util.HashMap info = signIn("hank", "secret8", "hank@home.example").getAppVersionInfo("1.0", "ecold-smartlife-aircon");
        UpgradeActivity.setUpgradeInfo("1.0", (String) info.get("app_version"), (String) info.get("version_comment"),
                (String) info.get("release_date"), (String) info.get("storge_path"), (String) info.get("is_update"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        Button yes = screen.findViewById(R.id.upgrade_yes);
        yes.performClick();
        assertTrue(!yes.isEnabled());
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent installer = shadowOf(screen).getNextStartedActivity();
        File apk = new File(UpgradeDownloader.getDownloadDir(), "ecold-smartlife-aircon-1.1.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertEquals("Stand-in upgrade package of ecold-smartlife-aircon 1.1\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals(100, screen.upgradeController.progressBar.getProgress());
    }

    @Test
    public void helpPagesShowTheirTextAndCloseByTheirBackLayout() {
        Activity faq = Robolectric.buildActivity(FrequentlyQuestionsActivity.class).setup().get();
        assertTrue(shows(faq, "Frequently asked questions"));
        faq.findViewById(R.id.frequently_questions_back_layout).performClick();
        assertTrue(faq.isFinishing());

        Activity service = Robolectric.buildActivity(CustomServiceInfoActivity.class).setup().get();
        assertTrue(shows(service, "Customer service"));
        service.findViewById(R.id.custom_service_back_layout).performClick();
        assertTrue(service.isFinishing());

        Activity menu = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        assertTrue(shows(menu, "Personal information"));
    }

    @Test
    public void webPagesLoadTheirAddressesAndCloseByTheirButtons() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).setAccount("ivy 1");
        LineServiceActivity repair = Robolectric.buildActivity(LineServiceActivity.class).setup().get();
        assertEquals("http://repair.example:6819/SA_OSS_WEB/APP_Repairs/vendor/fault.jsp?userId=ivy%201",
                shadowOf(repair.webView).getLastLoadedUrl());
        repair.findViewById(R.id.onlineRepair_return_text).performClick();
        assertTrue(repair.isFinishing());

        NoviceTutorialsActivity tutorials = Robolectric.buildActivity(NoviceTutorialsActivity.class).setup().get();
        WebView page = tutorials.findViewById(R.id.pdf_webview);
        assertEquals("http://tutorials.example:6819/app/AppHtml-EN", shadowOf(page).getLastLoadedUrl());
        ((ViewGroup) page.getParent()).getChildAt(0).performClick();
        assertTrue(tutorials.isFinishing());
    }

    @Test
    public void pushInboxListsTheUsersMessages() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertMessageRecord(message("jack", "1", "Filter", "Clean the filter"));
        db.insertMessageRecord(message("kate", "2", "Update", "A new version is out"));
        new PreferenceStore(RuntimeEnvironment.getApplication()).setUserId("jack");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PushinfoActivity.class).putExtra("ACTIVITY_NAME_KEY", "HomeActivity");
        PushinfoActivity inbox = Robolectric.buildActivity(PushinfoActivity.class, open).setup().get();
        ListView list = inbox.findViewById(R.id.push_info_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Filter", ((Map) list.getAdapter().getItem(0)).get("title"));
        inbox.findViewById(R.id.push_info_back_layout).performClick();
        assertTrue(inbox.isFinishing());
    }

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
        a.getWindow().getDecorView().findViewsWithText(views, words, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
