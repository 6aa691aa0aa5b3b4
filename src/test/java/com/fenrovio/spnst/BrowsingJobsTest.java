/*
 * Checks the screens that show temple data rather than take bookings: the main screen and its
 * tabs, the pooja and event lists, the gallery, the asset web pages, the account and history
 * views, and the standalone calendar. Views that read the static TempleData.templeDetails are
 * tested once with details loaded through MainActivity, and once with them missing or replaced.
 * The account tests first sign a user in and create two paid baskets through ServerRepository, so
 * the order lists have known rows. They then drive the account tab's headers and dialogs and check
 * toasts, list counts and stored preferences.
 */
package com.fenrovio.spnst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.spnst.activities.CalendarActivity;
import com.fenrovio.spnst.activities.ContactUsActivity;
import com.fenrovio.spnst.activities.DarshanActivity;
import com.fenrovio.spnst.activities.DonationActivity;
import com.fenrovio.spnst.activities.EventActivity;
import com.fenrovio.spnst.activities.FaqActivity;
import com.fenrovio.spnst.activities.HundiActivity;
import com.fenrovio.spnst.activities.LoginActivity;
import com.fenrovio.spnst.activities.MainActivity;
import com.fenrovio.spnst.activities.PoojaActivity;
import com.fenrovio.spnst.activities.PublicationsActivity;
import com.fenrovio.spnst.activities.TermsActivity;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.model.TempleDetails;
import com.fenrovio.spnst.fragments.AccountFragment;
import com.fenrovio.spnst.fragments.CartFragment;
import com.fenrovio.spnst.fragments.GalleryFragment;
import com.fenrovio.spnst.fragments.HistoryFragment;
import com.fenrovio.spnst.fragments.HomeFragment;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Main screen, poojas list, events, gallery, publications, account, history and calendar. */
public class BrowsingJobsTest extends AppTest {

    /**
     * Starts the main screen and returns only once its temple load has filled
     * TempleData.templeDetails.
     */
    private static MainActivity mainWithTemple() {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> TempleData.templeDetails != null);
        return main;
    }

    /**
     * Clicks a bottom navigation item, then idles the main looper so the fragment switch has run
     * before the caller looks up views.
     */
    private static void tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainLoadsTempleAndBackFromStatusGoesHome() {
        signedInUser();
        MainActivity main = mainWithTemple();
        assertEquals("Sree Krishna Temple", TempleData.templeDetails.getTempleName());
        // A payment error opens the status view. The first back press returns to home, where the
        // pooja tile is found, without finishing the activity; only the second back press finishes
        // it.
        main.onPaymentError(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.txtStatus));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.layoutPooja));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedTempleLoadLeavesDetailsEmpty() throws IOException {
        // Inside withServerDown the temple call fails, and templeDetails must stay null.
        withServerDown(() -> {
            start(MainActivity.class);
            // The loading dialog closes once the call has failed
            waitFor(() -> !latestDialog().isShowing());
            assertNull(TempleData.templeDetails);
        });
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        // No temple wait is needed here. Each tile is checked only by the intent its click starts,
        // so the two arrays must stay in the same order.
        MainActivity main = start(MainActivity.class);
        int[] tiles = {R.id.layoutPooja, R.id.layoutDarshan, R.id.layoutHundi, R.id.layoutDonation, R.id.layoutEvents, R.id.layoutPublications};
        Class<?>[] screens = {PoojaActivity.class, DarshanActivity.class, HundiActivity.class, DonationActivity.class, EventActivity.class, PublicationsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Counts the adapter's items rather than the child views, so rows that are not laid out still
     * count.
     */
    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void poojaListsFilterByDeity() {
        mainWithTemple();
        PoojaActivity poojas = start(PoojaActivity.class);
        // Unfiltered, each list has 2 poojas. Choosing filter entry 1 (Ganapathy) replaces the
        // normal list with that deity's poojas, whose rows also show how many days ahead they must
        // be booked.
        assertEquals(2, rows(poojas, R.id.recyclePopular));
        assertEquals(2, rows(poojas, R.id.recycleNormal));
        poojas.findViewById(R.id.layoutFilter).performClick();
        choose(1);
        assertEquals("Ganapathy", text(poojas, R.id.txtFilter));
        assertEquals("NEYVILAKKU", text(row(poojas, R.id.recycleNormal, 0), R.id.txtPoojaName));
        assertEquals("UNNIYAPPAM", text(row(poojas, R.id.recycleNormal, 1), R.id.txtPoojaName));
        assertEquals("Book 3 days before", text(row(poojas, R.id.recycleNormal, 1), R.id.txtBookBefore));

        // A temple whose first group lists no normal poojas still shows its popular ones
        TempleData.templeDetails.getMoreVazhipad().get(0).setNormalVazhipadModels(null);
        // The details are shared and static, so nulling group 0's normal list in place is what the
        // newly started screen reads.
        PoojaActivity noNormal = start(PoojaActivity.class);
        assertEquals(2, rows(noNormal, R.id.recyclePopular));
        assertEquals(0, rows(noNormal, R.id.recycleNormal));
    }

    /**
     * Reads a TextView's text inside a given view. It is used on list rows, where every row
     * repeats the same ids.
     */
    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void poojaScreenReloadsMissingTempleDetails() {
        // No MainActivity has loaded details here, so the screen shows its reload view instead of
        // the lists. The reload button fetches the details and swaps the two views.
        PoojaActivity poojas = start(PoojaActivity.class);
        assertEquals(View.VISIBLE, poojas.findViewById(R.id.layoutReload).getVisibility());
        assertEquals(View.GONE, poojas.findViewById(R.id.viewPoojas).getVisibility());
        poojas.findViewById(R.id.btnReload).performClick();
        waitFor(() -> poojas.findViewById(R.id.viewPoojas).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, poojas.findViewById(R.id.layoutReload).getVisibility());
        assertEquals(2, rows(poojas, R.id.recyclePopular));
    }

    @Test
    public void eventsListFestivalsOrSayNone() {
        // Before the main screen loads details, the events screen shows its empty view; afterwards
        // it lists 2 festivals.
        EventActivity none = start(EventActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.layoutEmptyEvents).getVisibility());
        mainWithTemple();
        EventActivity events = start(EventActivity.class);
        assertEquals(View.GONE, events.findViewById(R.id.layoutEmptyEvents).getVisibility());
        assertEquals("Ashtami Rohini", text(row(events, R.id.recycleEvents, 0), R.id.txtEventName));
        assertEquals(2, rows(events, R.id.recycleEvents));
    }

    @Test
    public void galleryShowsOneCellPerPictureOrSaysNone() {
        MainActivity main = mainWithTemple();
        tab(main, R.id.nav_gallery);
        assertEquals(View.GONE, main.findViewById(R.id.layoutEmptyGallery).getVisibility());
        assertEquals(3, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
        // A temple without pictures
        TempleData.setTempleDetails(new TempleDetails());
        tab(main, R.id.nav_home);
        tab(main, R.id.nav_gallery);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutEmptyGallery).getVisibility());
    }

    @Test
    public void pagesShowTheirAssetsAndGoBack() {
        Class<?>[] screens = {PublicationsActivity.class, FaqActivity.class, TermsActivity.class, ContactUsActivity.class};
        String[] pages = {"publications.htm", "faq.htm", "terms.htm", "contactus.htm"};
        for (int i = 0; i < screens.length; i++) {
            // The array holds Class<?>, so each entry is cast to an Activity class before it is
            // started.
            @SuppressWarnings("unchecked")
            Activity page = start((Class<? extends Activity>) screens[i]);
            assertEquals("file:///android_asset/" + pages[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            page.findViewById(R.id.txtExit).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void tabsAndHistoryShowTheirFragments() {
        signedInUser();
        MainActivity main = start(MainActivity.class);
        // After each tab click and looper idle, the fragment in frame_container must be that tab's
        // class. The history button is then pressed from the home tab.
        int[] items = {R.id.nav_cart, R.id.nav_gallery, R.id.nav_account, R.id.nav_home};
        Class<?>[] fragments = {CartFragment.class, GalleryFragment.class, AccountFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            tab(main, items[i]);
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        }
        main.findViewById(R.id.btnHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HistoryFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    /** Two paid baskets: a pooja and a darshan, then a hundi and a donation. */
    private static void pastOrders(int userId) {
        // Each basket string is parsed by Gson's lenient parser, which accepts the unquoted keys
        // and single quotes. It is stamped with the user id, sent as a new basket, and marked paid
        // with the basketId from the reply, giving 4 paid items in all.
        ServerRepository repository = new ServerRepository(RuntimeEnvironment.getApplication());
        String[] baskets = {
                "{vazhipads:[{devoId:" + userId + ",vazhipadId:201,vazhipadDate:'2027-01-10',dieitieId:1,collectionMode:1,address:''}],"
                        + "darshans:[{darshanId:2,devoId:" + userId + ",noOfPeople:1,darshanDate:'2027-01-11'}],hundis:[],donations:[]}",
                "{vazhipads:[],darshans:[],hundis:[{devoId:" + userId + ",gender:'male',address:'x',amount:51,occassion:'Festival'}],"
                        + "donations:[{devoId:" + userId + ",gender:'male',address:'x',amount:500,donationType:2}]}"};
        for (String items : baskets) {
            JsonObject basket = com.google.gson.JsonParser.parseString(items).getAsJsonObject();
            basket.addProperty("userId", userId);
            JsonObject payment = new JsonObject();
            payment.add("basketId", reply(repository.addBasketAction(basket)).get("basketId"));
            payment.addProperty("transaction_id", "pay_1");
            reply(repository.updatePaymentAction(payment));
        }
    }

    /**
     * The orders are created before the main screen starts. The wait covers the profile email and
     * both lists, since they fill independently.
     */
    private static MainActivity accountTab() {
        signedInUser();
        pastOrders(AppPreferences.getIntValueFromSharedPreference(RuntimeEnvironment.getApplication(), Constants.KEY_USER_ID));
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.nav_account);
        waitFor(() -> !text(main, R.id.txtEmail).isEmpty() && ((RecyclerView) main.findViewById(R.id.rvMyOrders)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rvMyDevotees)).getAdapter() != null);
        return main;
    }

    @Test
    public void accountShowsProfileAndOrdersNewestFirst() {
        MainActivity main = accountTab();
        assertEquals("Hari", text(main, R.id.txtFirstName));
        assertEquals("15, Jan 1990", text(main, R.id.txtDob));
        main.findViewById(R.id.layoutHeaderMyOrder).performClick();
        // Newest basket first: the second basket's hundi and donation, then the first basket's
        // pooja and darshan. The first header click expands the orders, and the second hides them
        // again.
        String[] headings = {"Hundi (Festival)", "Donation (Temple Bhadratha Fund)", "PUSHPANJALI", "Darshan (Quick Darshan)"};
        for (int i = 0; i < headings.length; i++) {
            assertEquals(headings[i], text(row(main, R.id.rvMyOrders, i), R.id.txtVazhipadName));
        }
        assertEquals(4, rows(main, R.id.rvMyOrders));
        main.findViewById(R.id.layoutHeaderMyOrder).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.expandableMyOrder).getVisibility());
    }

    @Test
    public void historyShowsTheSameOrders() {
        MainActivity main = accountTab();
        main.findViewById(R.id.btnHistory).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HistoryFragment
                && ((RecyclerView) main.findViewById(R.id.rvMyOrders)).getAdapter() != null);
        assertEquals(4, rows(main, R.id.rvMyOrders));
        assertEquals("Hundi (Festival)", text(row(main, R.id.rvMyOrders, 0), R.id.txtVazhipadName));
    }

    /**
     * Presses the positive button of the newest alert dialog, then idles the looper so the
     * confirmed action runs.
     */
    private static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void devoteeIsDeletedOnlyWhenServerAgrees() {
        MainActivity main = accountTab();
        // A second devotee is added through the server, and the tab is left and reopened so the
        // devotee list reloads with 2 rows.
        int userId = AppPreferences.getIntValueFromSharedPreference(main, Constants.KEY_USER_ID);
        JsonObject devotee = new JsonObject();
        devotee.addProperty("devoName", "Lakshmi");
        devotee.addProperty("devoStar", "Revathi");
        devotee.addProperty("devoUserRelation", "Mother");
        devotee.addProperty("userId", userId);
        ServerRepository repository = new ServerRepository(main);
        int devoId = reply(repository.addDevotee(devotee)).get("devoId").getAsInt();
        tab(main, R.id.nav_home);
        tab(main, R.id.nav_account);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvMyDevotees)).getAdapter() != null && rows(main, R.id.rvMyDevotees) == 2);
        main.findViewById(R.id.layoutHeaderMyDevotees).performClick();

        // The devotee is deleted on the server first, so the screen's own delete of that row
        // fails. The screen must then show the error toast and keep both rows.
        reply(repository.deleteDevotee(devoId));
        row(main, R.id.rvMyDevotees, 1).findViewById(R.id.imgDelete).performClick();
        confirm();
        waitFor(() -> "Error in deleting devotee".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(main, R.id.rvMyDevotees));

        // A delete the server accepts removes the row, leaving 1.
        row(main, R.id.rvMyDevotees, 0).findViewById(R.id.imgDelete).performClick();
        confirm();
        waitFor(() -> rows(main, R.id.rvMyDevotees) == 1);
    }

    @Test
    public void editProfileNeedsEveryFieldAndSaves() {
        MainActivity main = accountTab();
        // Changing only the first name is refused until the id type and id number are filled in as
        // well; id type choice 0 is shown as Aadhaar Card.
        main.findViewById(R.id.btnEdit).performClick();
        android.app.Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.edtFirstName)).setText("Hariharan");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("All fields are mandatory; Please fill all the fields.", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.edtIdType).performClick();
        choose(0);
        ((EditText) edit.findViewById(R.id.edtIdNumber)).setText("1234 5678 9012");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "Hariharan".equals(text(main, R.id.txtFirstName)));
        assertEquals("Profile is updated successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Aadhaar Card", text(main, R.id.txtIdType));
        assertEquals("1234 5678 9012", text(main, R.id.txtIdNumber));
    }

    @Test
    public void accountOpensPagesAndSignsOut() {
        MainActivity main = accountTab();
        int[] links = {R.id.txtFAQs, R.id.txtTerms, R.id.txtContactUs};
        Class<?>[] pages = {FaqActivity.class, TermsActivity.class, ContactUsActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // After the sign-out is confirmed, the access token is stored as an empty string and
        // LoginActivity is started.
        main.findViewById(R.id.btnSignOut).performClick();
        confirm();
        assertEquals("", AppPreferences.getValueFromSharedPreference(main, Constants.KEY_AC_TK));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarToastListsPickedDays() {
        // After moving to the next month, days 10 and 20 are picked. The toast's date format is
        // not checked, only its list prefix and both day numbers.
        CalendarActivity calendar = start(CalendarActivity.class);
        View picker = calendar.findViewById(R.id.calendar_view);
        withText(picker, ">").performClick();
        withText(picker, "10").performClick();
        withText(picker, "20").performClick();
        calendar.findViewById(R.id.btnSelectDates).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("list [") && toast.contains(" 10 ") && toast.contains(" 20 "));
        calendar.findViewById(R.id.btnClose).performClick();
        assertTrue(calendar.isFinishing());
    }
}
