/*
 * Drives the account screens end to end against the stub server: registration, email and password
 * login, Google sign-in results, staying logged in, logout, and the edit-info form with gallery
 * and camera photos. The helpers fill the real form fields and click the real buttons, so every
 * path goes through the app's own checks and network calls. TestSupport's waitFor and awaitAlert
 * block until a server reply finishes a screen or shows an alert. Fresh emails keep the stored
 * users of different tests apart.
 */
package com.syvonix;

import static com.syvonix.TestSupport.awaitAlert;
import static com.syvonix.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.syvonix.activity.LoginActivity;
import com.syvonix.activity.MainActivity;
import com.syvonix.activity.UserRegistrationActivity;
import com.syvonix.model.LoginData;
import com.syvonix.stub.StubServer;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.PhotoCaptureActivity;
import com.syvonix.utility.PreferenceConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void startStub() throws Exception {
        // Runs before every test, because the screens each test opens send their requests to this
        // server.
        StubServer.start();
    }

    @Test
    public void registrationFromLoginScreenOpensLoginWithServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // assertStarted reads the next intent the login screen fired, so this checks that the
        // create-account link opens registration.
        login.findViewById(R.id.tv_create_an_account).performClick();
        assertStarted(UserRegistrationActivity.class, login);

        String email = newEmail();
        UserRegistrationActivity screen = register("Amina", email, "secret", "secret");
        // The screen finishes only after the server's reply, so the toast and the next intent are
        // checked after waitFor.
        waitFor(screen::isFinishing);
        assertEquals("Registration successful. Please log in.", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class, screen);

        // The same email a second time is refused by the server: its message shows in an alert and
        // the screen stays open.
        screen = register("Amina", email, "other", "other");
        assertEquals("This email is already registered.", awaitAlert());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registrationMistakesShowTheirAlerts() throws Exception {
        // Each call uses a fresh email, so a duplicate-email reply cannot hide the mistake under
        // test, first an empty name and then a confirmation that differs.
        register("", newEmail(), "secret", "secret");
        assertEquals(text(R.string.no_user_name), awaitAlert());
        register("Amina", newEmail(), "secret", "secret2");
        assertEquals(text(R.string.msg_password_not_same_C), awaitAlert());
    }

    @Test
    public void loginByDoneActionOpensMainAndSavesTheUser() throws Exception {
        String email = registered("Amina");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edt_email_id, email);
        type(screen, R.id.edt_password, "secret");
        ((EditText) screen.findViewById(R.id.edt_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action on the password field logs in without the button; the screen finishing
        // marks the server's reply.
        waitFor(screen::isFinishing);

        assertStarted(MainActivity.class, screen);
        // The stored user, the logged-in flag and the saved login id must all agree with what
        // registration sent.
        LoginData user = CommonMethods.getUser(screen);
        assertEquals("Amina", user.getUserName());
        assertEquals(email, user.getEmailID());
        assertTrue(PreferenceConfiguration.isUserLoggedIn(screen));
        assertEquals(user.getUserID(), PreferenceConfiguration.getLoginId(screen));
    }

    @Test
    public void loginMistakesShowTheirAlerts() throws Exception {
        String email = registered("Amina");
        // Each row holds an email, a password and the expected alert. The first three alerts are
        // resource texts from the form's checks, and a lone space counts as no password. The last
        // is the server's reply to a wrong password.
        String[][] cases = {{"", "secret", text(R.string.no_email)},
                {"amina@", "secret", text(R.string.invalid_email)},
                {email, " ", text(R.string.no_password)},
                {email, "wrong", "Invalid email or password."}};
        for (String[] mistake : cases) {
            LoginActivity screen = login(mistake[0], mistake[1]);
            assertEquals(mistake[2], awaitAlert());
            assertFalse(screen.isFinishing());
            // The alert is dismissed so it cannot be read again as the next case's alert.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // With no active network the app must show the no-internet alert.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login(email, "secret");
        assertEquals(text(R.string.no_internet), awaitAlert());
    }

    @Test
    public void staysLoggedInUntilLogout() throws Exception {
        // After one real login, a fresh login screen finishes at once and opens main, which shows
        // the logged-in state persisted.
        LoginActivity first = login(registered("Amina"), "secret");
        waitFor(first::isFinishing);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertStarted(MainActivity.class, again);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout must open login and clear the stored user, and a new login screen must then stay
        // open.
        main.findViewById(R.id.nav_logout).performClick();
        assertStarted(LoginActivity.class, main);
        assertNull(CommonMethods.getUser(main));
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void googleSignInResultOpensMainOnlyOnSuccess() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-in button must start Google sign-in for a result with the RC_SIGN_IN code.
        // Clearing the started intents afterwards makes later checks see only what the results
        // start.
        screen.findViewById(R.id.btn_sign_in).performClick();
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(screen.getResources().getInteger(R.integer.RC_SIGN_IN), request.requestCode);
        shadowOf(screen).clearNextStartedActivities();

        // A cancelled status must start nothing. An account result must open main, finish login
        // and store a user.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        assertStarted(MainActivity.class, screen);
        assertTrue(screen.isFinishing());
        assertTrue(PreferenceConfiguration.isUserLoggedIn(screen));
        assertNotNull(CommonMethods.getUser(screen));
    }

    @Test
    public void editInfoShowsTheUserAndPostsChangesWithCameraPhoto() throws Exception {
        String email = registered("Amina");
        // Logs in through the form so main's edit-info page has a stored user to fill in.
        waitFor(login(email, "secret")::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_edit_info).performClick();
        ShadowLooper.idleMainLooper();
        EditText name = main.findViewById(R.id.edt_name_ep);
        assertEquals("Amina", name.getText().toString());

        name.setText("");
        // An emptied name is refused with the same alert as registration.
        main.findViewById(R.id.btn_submit_ep).performClick();
        assertEquals(text(R.string.no_user_name), awaitAlert());
        ShadowDialog.getLatestDialog().dismiss();

        // Photo, then Gallery: the picked image shows as the profile picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView picture = main.findViewById(R.id.iv_profile);
        picture.performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview)).performItemClick(null, 1, 0);
        IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://gallery/images/7");
        // The picked content URI is backed by a fake cursor that gives column 0 for any name and
        // the path of a bundled image for any string. Whatever column the app reads therefore
        // resolves the URI to a real file.
        String file = Paths.get(getClass().getResource("/stubdata/placeholder.png").toURI()).toString();
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return file; }
            @Override public void close() { }
        });
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Finishes once the picture is drawn as the circular drawable that ImageUtils builds.
        waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDrawable);

        // Photo, then Camera: PhotoCaptureActivity asks the camera app and hands back the file.
        picture.performClick();
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        sheet.performItemClick(null, 0, 0);
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // The capture activity is built from the intent main fired, so it carries main's
        // RETURN_CODE. Its own camera request is then answered with a 4x4 bitmap in "data".
        PhotoCaptureActivity photo = Robolectric.buildActivity(PhotoCaptureActivity.class, capture.intent).setup().get();
        IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565)));
        assertTrue(photo.isFinishing());
        // Main gets exactly the result code and intent that the capture activity set.
        shadowOf(main).receiveResult(capture.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        name.setText("Amina K");
        main.findViewById(R.id.btn_submit_ep).performClick();
        // Submit pops the edit page, so an empty back stack marks that the update went through.
        waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);

        main.findViewById(R.id.nav_logout).performClick();
        // Logging in again loads the user as the server now holds it.
        waitFor(login(email, "secret")::isFinishing);
        LoginData user = CommonMethods.getUser(main);
        assertEquals("Amina K", user.getUserName());
        // The profile picture's URL must serve the same bytes as the captured file, which shows
        // that the last photo chosen, the camera one, was uploaded.
        try (InputStream in = new URL(user.getProfilePic()).openStream()) {
            byte[] sent = Files.readAllBytes(Paths.get(shadowOf(photo).getResultIntent().getStringExtra("image_path")));
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    private static String newEmail() {
        // The nanoTime suffix gives each call a new address, so earlier registrations do not
        // collide with it.
        return "user" + System.nanoTime() + "@example.com";
    }

    /** A new user with password "secret", registered through the registration screen. */
    private static String registered(String name) throws Exception {
        String email = newEmail();
        // Waits until the reply finishes the screen, so the user exists before any login.
        waitFor(register(name, email, "secret", "secret")::isFinishing);
        return email;
    }

    /**
     * Fills every field, with a fixed mobile number, and submits without waiting. Callers wait for
     * the finish or an alert themselves.
     */
    private static UserRegistrationActivity register(String name, String email, String password, String confirm) {
        UserRegistrationActivity screen = Robolectric.buildActivity(UserRegistrationActivity.class).setup().get();
        type(screen, R.id.edt_name, name);
        type(screen, R.id.edt_email_user, email);
        type(screen, R.id.edt_mobile, "0501234567");
        type(screen, R.id.edt_password, password);
        type(screen, R.id.edt_confrom_password, confirm);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    private static LoginActivity login(String email, String password) {
        // Fills the form and clicks login without waiting for the reply.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edt_email_id, email);
        type(screen, R.id.edt_password, password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void assertStarted(Class<? extends Activity> expected, Activity from) {
        // getNextStartedActivity consumes the intent it returns, so successive calls check
        // launches in order. If nothing was started, the null intent makes the check fail.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
