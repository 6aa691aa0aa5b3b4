package com.fenrovio.spnst;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.stubs.ApiServer;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Urls;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the API server stand-in, started once per JVM on a free
 * loopback port; the base URL is set before the first RetrofitClient.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by all tests in the JVM; only startServer and withServerDown replace it.
     */
    protected static ApiServer server;
    /**
     * Keeps the emails from signedInUser apart from each other across tests.
     */
    private static int accounts;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. The base URL must point there before any
        // RetrofitClient is built.
        if (server == null) {
            server = new ApiServer(0);
            Urls.HTTPS_API_BASE_URL = "http://127.0.0.1:" + server.getPort();
        }
        // The cart and temple data are static, so each test starts with an empty cart and no
        // temple.
        CartData.cartList.clear();
        CartData.basketId = 0;
        TempleData.templeDetails = null;
        // Every test starts with deity 1 selected.
        TempleData.selectedDiety = 1;
    }

    /** Runs the action while the API server is down, as with no network, then starts it again on its port. */
    protected static void withServerDown(Runnable action) throws IOException {
        int port = server.getPort();
        server.stop();
        try {
            action.run();
        } finally {
            // The same port again, since the base URL already names it. Because this is in
            // finally, the server restarts even when the action fails.
            server = new ApiServer(port);
        }
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms give the ten seconds. Sleeping lets the server and network threads
        // work; idling then runs what they posted to the main thread, such as LiveData replies.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "timed out" if the condition still doesn't hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static JsonObject reply(MutableLiveData<JsonObject> liveData) {
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        // observeForever needs no lifecycle owner; the reference carries the value out of the
        // callback.
        liveData.observeForever(reply::set);
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** A new account, signed up, verified and signed in through the app's repository. */
    protected static String signedInUser() {
        String email = "devotee" + (++accounts) + "@example.com";
        ServerRepository repository = new ServerRepository(RuntimeEnvironment.getApplication());
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("firstName", "Hari");
        account.addProperty("lastName", "Nair");
        account.addProperty("starSign", "Rohini");
        account.addProperty("dateOfBirth", "1990-01-15");
        account.addProperty("phoneNumber", "9876543210");
        account.addProperty("password", "secret");
        account.addProperty("roles", "ROLE_USER");
        account.addProperty("countryCode", "91");
        // Signs up, verifies with the OTP from ApiServer, then signs in, all without screens.
        int userId = reply(repository.register(account)).get("userId").getAsInt();
        JsonObject otp = new JsonObject();
        otp.addProperty("id", userId);
        otp.addProperty("otp", server.otpOf(email));
        reply(repository.verifyOTP(otp));
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", "secret");
        String token = reply(repository.authenticate(login)).get("token").getAsString();
        // Saves the id, token and email under the same keys the sign-in test checks after a real
        // sign-in.
        AppPreferences.setIntValueInSharedPreference(RuntimeEnvironment.getApplication(), Constants.KEY_USER_ID, userId);
        AppPreferences.setValueInSharedPreference(RuntimeEnvironment.getApplication(), Constants.KEY_AC_TK, token);
        AppPreferences.setValueInSharedPreference(RuntimeEnvironment.getApplication(), Constants.KEY_EMAIL, email);
        return email;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call moves on to the next
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test rather than forcing a throws clause.
            throw new AssertionError(e);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the list dialog showing now. */
    protected static void choose(int position) {
        ListView list = ((AlertDialog) latestDialog()).getListView();
        // Clicks by position; idling then lets the dialog's handler run.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks days of next month in the calendar dialog showing now, then confirms. */
    protected static void pickDaysNextMonth(int... days) {
        Dialog dialog = latestDialog();
        View calendar = dialog.findViewById(R.id.calendar_view);
        // ">" moves the calendar one month on; each day is then found by the text of its number.
        withText(calendar, ">").performClick();
        for (int day : days) {
            withText(calendar, String.valueOf(day)).performClick();
        }
        dialog.findViewById(R.id.btnSelectDates).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view below root showing exactly this text. */
    protected static View withText(View root, String text) {
        // Searches depth first and returns null when no view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the activity's views out on a phone-sized screen, so that lists make their rows. */
    protected static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Uses fixed 1080 by 1920 sizes, since a RecyclerView makes no rows until it is measured
        // and laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The row at this position of a list on the activity. */
    protected static View row(Activity activity, int listId, int position) {
        layOut(activity);
        RecyclerView list = activity.findViewById(listId);
        // Null when the row at that position is not laid out on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
