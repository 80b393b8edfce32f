/*
 * Robolectric tests that drive Login, MainActivity and spinwheel against a SpinServer started
 * afresh for each test. AsyncTask work runs on the calling thread, while results, ad callbacks and
 * wheel turns wait on the paused main looper until idle() drains it. The helpers chain: signIn
 * stores a session, open builds spinwheel, pickNumber chooses a slot, spin forces a draw and lets
 * the wheel stop, and confirm accepts the result and opens the restarted screen so the server's
 * new counts can be read.
 */
package quanevio.com.spintowin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import spinserver.SpinServer;

@RunWith(RobolectricTestRunner.class)
public class SpinToWinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The port comes from the get_info URL, so the app's requests reach this server. A new
        // server per test means user ids start again at "1".
        server = SpinServer.start(Uri.parse(app.getString(R.string.get_info)).getPort());
        // Only the background half runs inline; onPostExecute is still posted to the main looper,
        // so callers must idle() before checking results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void idle() {
        // Ten seconds covers callbacks posted with no delay and the stub wheel's 3000 ms turn.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private Login signIn(String mobile) {
        // setup() runs create, start and resume, so the button listener exists before the click.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.mobile.setText(mobile);
        login.findViewById(R.id.login).performClick();
        idle();
        return login;
    }

    private spinwheel open(Intent intent) {
        // A null intent builds the screen as a fresh launch; confirm passes the intent the
        // finished screen started.
        spinwheel screen = Robolectric.buildActivity(spinwheel.class, intent).setup().get();
        idle();
        return screen;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void goOffline() {
        // With no active network info, the ConnectivityManager reports the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void assertOfflineDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        assertEquals("please,check internet connection!", text(dialog, android.R.id.message));
    }

    private void pickNumber(spinwheel screen, int number) {
        screen.clickimage.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup numbers = (ViewGroup) popup.getContentView();
        // The number shown follows the child's index: chosenNumberFromPopupShowsOnScreen clicks
        // index 11 and expects "11".
        assertEquals(12, numbers.getChildCount());
        numbers.getChildAt(number).performClick();
        assertFalse(popup.isShowing());
    }

    // Signs in, picks a number, presses start with the given draw (often enough for a loss to meet every slot)
    // and returns the screen once the wheel has stopped
    private spinwheel spin(String request, int pick) {
        signIn("9000000001");
        spinwheel screen = open(null);
        pickNumber(screen, pick);
        // Overwrites the draw the server set, so "1" forces a win and any other value a loss.
        screen.request = request;
        for (int press = 0; press < 100; press++) {
            screen.findViewById(R.id.start).performClick();
            // Every press redraws targetnumber. For example, with pick 7 and request "1" it must
            // be 8 each time, and with "0" it must never be 8.
            assertEquals(request.equals("1"), screen.targetnumber == pick + 1);
        }
        // The wheel must already be turning, so that idle() lets it finish and show the result
        // dialog.
        assertNotNull(screen.spinner_wheel.getAnimation());
        idle();
        return screen;
    }

    // Presses OK on the result and opens the screen that it restarts
    private spinwheel confirm(spinwheel screen) {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Pressing OK finishes this screen and starts the next one, whose intent is taken from the
        // shadow.
        assertTrue(screen.isFinishing());
        return open(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void launcherOpensMainActivityWhoseButtonOpensSpinScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is read from the manifest rather than named, so this also checks that
        // MainActivity is the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        main.findViewById(R.id.play).performClick();
        assertEquals(spinwheel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spinScreenOpensFullScreenAndShowsServerCountsOnceAdsAnswer() {
        signIn("9000000001");
        // Only create() is called, so the progress dialog can be seen showing before idle() lets
        // the ad callbacks and server answer dismiss it.
        spinwheel screen = Robolectric.buildActivity(spinwheel.class).create().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressDialog && hud.isShowing());
        idle();
        assertFalse(hud.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.getSupportActionBar().isShowing());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A new user gets SPINS_PER_DAY 5 minus 0 spins used, and 0 coins.
        assertEquals("5", screen.spinnernumber.getText().toString());
        assertEquals("0", screen.totalearning.getText().toString());
        assertEquals(View.VISIBLE, screen.spincountdisplay.getVisibility());
        assertEquals(View.VISIBLE, screen.earncountdisplay.getVisibility());
        assertNotNull(screen.request);
    }

    @Test
    public void signedInScreenOpenedOfflineShowsDialog() {
        signIn("9000000001");
        goOffline();
        spinwheel screen = open(null);
        assertOfflineDialog();
        // When offline the counts are never filled, so their panel stays hidden.
        assertEquals(View.GONE, screen.spincountdisplay.getVisibility());
    }

    @Test
    public void chosenNumberFromPopupShowsOnScreen() {
        spinwheel screen = open(null);
        pickNumber(screen, 11);
        assertEquals("11", screen.spinnercounter.getText().toString());
    }

    @Test
    public void startChecksInCodeOrder() {
        spinwheel signedOut = open(null);
        signedOut.findViewById(R.id.start).performClick();
        // With no stored session, start goes to Login before any other check.
        assertEquals(Login.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("9000000001");
        spinwheel screen = open(null);
        screen.findViewById(R.id.start).performClick();
        assertEquals("Please Select Your Lucky Number.", ShadowToast.getTextOfLatestToast());
        // The first press failed on no number picked while 5 spins were left. Setting 0 spins now
        // gives the spins message instead, so spins are checked before the number.
        screen.spinnernumber.setText("0");
        screen.findViewById(R.id.start).performClick();
        assertEquals("Sorry...Your Today Spin Completed.", ShadowToast.getTextOfLatestToast());
        goOffline();
        // Spins are still 0, yet the offline dialog wins, so connectivity is checked before spins.
        screen.findViewById(R.id.start).performClick();
        assertOfflineDialog();
    }

    @Test
    public void winningSpinLandsOnChosenNumberAndAddsPoints() {
        spinwheel screen = spin("1", 7);
        // A win lands on the slot after the picked index: 7 + 1 = 8.
        assertEquals(8, screen.targetnumber);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hurray!", text(dialog, cn.pedant.SweetAlert.R.id.title_text));
        assertEquals(View.VISIBLE, dialog.findViewById(cn.pedant.SweetAlert.R.id.custom_image).getVisibility());
        assertTrue(screen.paisa == 20 || screen.paisa == 25 || screen.paisa == 30);
        spinwheel next = confirm(screen);
        // The server counted one spin (5 − 1 = 4) and added the reward sent as rs to the coins.
        assertEquals("4", next.spinnernumber.getText().toString());
        assertEquals("" + screen.paisa, next.totalearning.getText().toString());
    }

    @Test
    public void losingSpinLandsElsewhereAndCostsASpin() {
        spinwheel screen = spin("0", 10);
        assertEquals("Can't Target Reached", text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.content_text));
        spinwheel next = confirm(screen);
        // A loss still uses a spin but adds no coins.
        assertEquals("4", next.spinnernumber.getText().toString());
        assertEquals("0", next.totalearning.getText().toString());
    }

    @Test
    public void unreachableServerMakesSpinALoss() {
        signIn("9000000001");
        // Stopping the server before the screen opens makes get_info fail, so the counts stay
        // hidden and the spin ends as a loss.
        server.stop(0);
        spinwheel screen = open(null);
        assertEquals(View.GONE, screen.spincountdisplay.getVisibility());
        pickNumber(screen, 7);
        screen.findViewById(R.id.start).performClick();
        idle();
        assertEquals("Can't Target Reached", text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.content_text));
    }

    @Test
    public void backOpensMainActivity() {
        spinwheel screen = open(null);
        screen.back.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresSessionAndOpensSpinScreen() {
        Login empty = signIn(" ");
        assertEquals("Please Enter Your Mobile Number.", ShadowToast.getTextOfLatestToast());
        // The blank sign-in never reached the server, so the next sign-in below is the server's
        // first user and gets id "1".
        assertNull(shadowOf(empty).getNextStartedActivity());

        Login login = signIn("9000000002");
        assertEquals("9000000002", app.getSharedPreferences("session_data", 0).getString("mobile_no", null));
        assertEquals("1", app.getSharedPreferences("session_data", 0).getString("id", null));
        assertEquals(spinwheel.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Login finishes itself after opening spinwheel, so Back does not return to it.
        assertTrue(login.isFinishing());
    }
}
