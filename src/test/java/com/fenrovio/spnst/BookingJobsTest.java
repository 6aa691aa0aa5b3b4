/*
 * Drives the booking screens with Robolectric and checks the toasts they show and the Cart entries
 * they leave in the static CartData.cartList. Each test first signs a user in and starts
 * MainActivity so TempleData.templeDetails is filled, because the booking screens read their pooja
 * lists from it. The private helpers build on one another: openPooja goes through the pooja list's
 * add button, selectPoojaDevoteeWithTwo adds a second devotee before that, and pickPoojaDates,
 * bookSingle, bookDarshan and bookHundi fill a screen and press its basket button. The cart and
 * payment tests stack several of these bookings, then open MainActivity on its cart tab and check
 * out.
 */
package com.fenrovio.spnst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.spnst.activities.DarshanActivity;
import com.fenrovio.spnst.activities.DonationActivity;
import com.fenrovio.spnst.activities.HundiActivity;
import com.fenrovio.spnst.activities.MainActivity;
import com.fenrovio.spnst.activities.PoojaActivity;
import com.fenrovio.spnst.activities.SelectPoojaDevotee;
import com.fenrovio.spnst.service.model.Cart;
import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Poojas, darshan, hundi, donation, add devotee, cart, checkout and payment result. */
public class BookingJobsTest extends AppTest {

    /**
     * A saved address as a JSON string. One postal test writes it under Constants.KEY_ADDRESS
     * before the screen opens, then checks that the booking's address starts with the house field
     * and contains the pincode.
     */
    private static final String ADDRESS = "{\"house\":\"Rose Villa\",\"line1\":\"Temple Road\",\"line2\":\"\",\"city\":\"Guruvayur\","
            + "\"state\":\"Kerala\",\"country\":\"India\",\"landmark\":\"East gate\",\"pincode\":\"680101\"}";

    /** Signs a new user in and loads the temple's details as the main screen does. */
    private static void signedInWithTemple() {
        signedInUser();
        start(MainActivity.class);
        // TempleData.templeDetails is static and stays null until the main screen's load finishes,
        // so every booking test waits on it before opening a pooja screen.
        waitFor(() -> TempleData.templeDetails != null);
    }

    /**
     * Adds a devotee straight through ServerRepository rather than through a dialog, and returns
     * the devoId from the reply. The userId is read from shared preferences, so a user must be
     * signed in first; in the devotee lists opened later, this devotee shows in row 1, after the
     * user.
     */
    private static int addDevotee(String name) {
        JsonObject devotee = new JsonObject();
        devotee.addProperty("devoName", name);
        devotee.addProperty("devoContryCode", "91");
        devotee.addProperty("devoStar", "Thiruvathira");
        devotee.addProperty("devoPhoneNumber", "9812345678");
        devotee.addProperty("userId", AppPreferences.getIntValueFromSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), Constants.KEY_USER_ID));
        devotee.addProperty("devoUserRelation", "Mother");
        devotee.addProperty("devoAddress", "");
        return reply(new ServerRepository(org.robolectric.RuntimeEnvironment.getApplication()).addDevotee(devotee)).get("devoId").getAsInt();
    }

    /** Opens a pooja's booking screen from the pooja list, as its add button does. */
    private static Activity openPooja(int listId, int position) {
        PoojaActivity poojas = start(PoojaActivity.class);
        // Each list row has its own add button, so the button is found inside the chosen row;
        // next(poojas) yields the screen that click launched.
        row(poojas, listId, position).findViewById(R.id.btnAddPooja).performClick();
        return next(poojas);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Activity selectPoojaDevoteeWithTwo() {
        addDevotee("Lakshmi");
        // Position 1 of the normal list is the several-devotee pooja, confirmed by its title.
        // Waiting for the devotee list's adapter keeps the row clicks from running before the
        // devotees have loaded.
        Activity select = openPooja(R.id.recycleNormal, 1);
        assertEquals("PAL PAYASAM", text(select, R.id.txtPoojaTitle));
        waitFor(() -> ((RecyclerView) select.findViewById(R.id.recycleDevotees)).getAdapter() != null);
        return select;
    }

    /** Books the several-devotee pooja for the user on two days and a second devotee on one of them. */
    private static void pickPoojaDates(Activity select) {
        // Row 0 is the signed-in user and is chosen from the start, since the screen shows 1 Items
        // before any click. Clicking row 1's container chooses the second devotee as well.
        row(select, R.id.recycleDevotees, 1).findViewById(R.id.layoutContainer).performClick();
        row(select, R.id.recycleDevotees, 0).findViewById(R.id.txtChooseDate).performClick();
        // The user gets days 10 and 11 and the second devotee day 11, which makes 3 devotee-days
        // but only 2 distinct days; the postal fare is later counted on the distinct days.
        pickDaysNextMonth(10, 11);
        row(select, R.id.recycleDevotees, 1).findViewById(R.id.txtChooseDate).performClick();
        pickDaysNextMonth(11);
    }

    @Test
    public void poojaForSeveralDevoteesGoesToCart() {
        signedInWithTemple();
        Activity select = selectPoojaDevoteeWithTwo();
        assertEquals("1 Items", text(select, R.id.txtNoItems));
        pickPoojaDates(select);
        assertEquals("2 Items", text(select, R.id.txtNoItems));
        // The total is 3 devotee-days × 60 = 180, with no postal fare in it yet.
        assertEquals("\u20B9 180", text(select, R.id.txtTotalAmount));

        // Choosing postal collection lets the address dialog be opened from txtAddAddress.
        click(select, R.id.radioPostal);
        click(select, R.id.txtAddAddress);
        Dialog address = latestDialog();
        // Each required field gets text built from its own id, so the assertions below can find
        // that field's value inside the joined address string.
        for (int[] field : new int[][]{{R.id.edtHouseNo}, {R.id.edtLine1}, {R.id.edtCity}, {R.id.edtState}, {R.id.edtPincode}}) {
            ((EditText) address.findViewById(field[0])).setText("x" + field[0]);
        }
        address.findViewById(R.id.btnSave).performClick();
        // Choosing postal again shows the saved address, pincode included
        click(select, R.id.radioTemple);
        click(select, R.id.radioPostal);
        // The devotee rows hold views of the same id, so the address is looked up in its section
        String postalAddress = ((TextView) select.findViewById(R.id.layoutPostal).findViewById(R.id.txtAddress)).getText().toString();
        assertTrue(postalAddress.startsWith("x" + R.id.edtHouseNo));
        assertTrue(postalAddress.contains("x" + R.id.edtPincode));
        click(select, R.id.chkConditions);
        click(select, R.id.btnAddBasket);

        // This booking is the only cart entry. Collection mode 3 is postal, as in the
        // single-devotee postal test, and the stored address must equal the text shown on screen.
        Cart cart = CartData.cartList.get(0);
        assertEquals(2, cart.getDevoteesList().size());
        // 3 devotee-days at 60, and the postal fare for each of the 2 distinct days
        assertEquals(3 * 60 + 2 * Constants.POSTAL_FARE, cart.getAmount());
        assertEquals(3, cart.getPrasadamCollectionMode());
        assertEquals(postalAddress, cart.getPrasadamPostalAddress());
        // Adding to the basket launches a screen with showCart set, which is the same extra
        // cartTab uses.
        assertTrue(shadowOf(select).getNextStartedActivity().getBooleanExtra("showCart", false));
    }

    @Test
    public void devoteeRowsKeepTheirDatesAndAddress() {
        signedInWithTemple();
        addDevotee("Lakshmi");
        PoojaActivity poojas = start(PoojaActivity.class);
        row(poojas, R.id.recycleNormal, 1).findViewById(R.id.btnAddPooja).performClick();
        // The launch intent is reused with isAddressInclude set to true, which gives each devotee
        // row its own txtAddress view.
        Activity select = start(SelectPoojaDevotee.class, shadowOf(poojas).getNextStartedActivity().putExtra("isAddressInclude", true));
        RecyclerView list = select.findViewById(R.id.recycleDevotees);
        waitFor(() -> list.getAdapter() != null);
        pickPoojaDates(select);
        // Only row 1 gets an address; row 0 keeps its placeholder, so a mix-up between the rows
        // would show up after rebinding.
        row(select, R.id.recycleDevotees, 1).findViewById(R.id.txtAddress).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edtAddress)).setText("Rose Villa, Guruvayur");
        dialog.findViewById(R.id.btnSave).performClick();
        // The rows are bound again, as when they scroll out and back
        list.getAdapter().notifyDataSetChanged();
        // Expected text per row after rebinding: row 0 has 2 days and no address, row 1 has 1 day
        // and the entered address.
        String[][] shown = {{"2 Days Selected", "Enter Delivery Address"}, {"1 Days Selected", "Rose Villa, Guruvayur"}};
        for (int i = 0; i < shown.length; i++) {
            View devotee = row(select, R.id.recycleDevotees, i);
            assertEquals(shown[i][0], ((TextView) devotee.findViewById(R.id.txtChooseDate)).getText().toString());
            assertEquals(shown[i][1], ((TextView) devotee.findViewById(R.id.txtAddress)).getText().toString());
        }
    }

    @Test
    public void poojaForSeveralDevoteesChecksEachChoice() {
        signedInWithTemple();
        // Without a valid session the devotee list does not load
        String token = AppPreferences.getValueFromSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), Constants.KEY_AC_TK);
        AppPreferences.setValueInSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), Constants.KEY_AC_TK, "expired");
        // With the expired token the devotee list never loads, so pressing the basket button finds
        // no devotee and shows the first complaint.
        Activity unloaded = openPooja(R.id.recycleNormal, 1);
        click(unloaded, R.id.btnAddBasket);
        assertEquals("Please select at least one devotee for adding to basket", ShadowToast.getTextOfLatestToast());
        // The real token goes back before the next screen opens, so that screen can load its two
        // devotees.
        AppPreferences.setValueInSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), Constants.KEY_AC_TK, token);
        Activity select = selectPoojaDevoteeWithTwo();
        // The checks run in a fixed order: dates, then at least one devotee, then postal address,
        // then terms. Each step fixes only the last complaint, so the next message can show.
        click(select, R.id.btnAddBasket);
        assertEquals("Please select dates for selected devotees.", ShadowToast.getTextOfLatestToast());
        // Clicking row 0's container unchooses the preselected user, which leaves no devotee
        // chosen; the second click chooses it again.
        row(select, R.id.recycleDevotees, 0).findViewById(R.id.layoutContainer).performClick();
        click(select, R.id.btnAddBasket);
        assertEquals("Please select at least one devotee for adding to basket", ShadowToast.getTextOfLatestToast());
        row(select, R.id.recycleDevotees, 0).findViewById(R.id.layoutContainer).performClick();
        pickPoojaDates(select);
        click(select, R.id.radioPostal);
        click(select, R.id.btnAddBasket);
        // The postal choice needs an address before anything else is checked; switching back to
        // temple collection moves on to the terms check.
        assertEquals("Please enter the shipping address for prasadam delivery", ShadowToast.getTextOfLatestToast());
        click(select, R.id.radioTemple);
        click(select, R.id.btnAddBasket);
        assertEquals("Please agree to the Terms & Conditions before adding to basket.", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may put anything in the cart.
        assertTrue(CartData.cartList.isEmpty());
    }

    /** Books the popular pooja at this position for the first devotee on the 12th of next month. */
    private static Activity bookSingle(int position, int radio) {
        // Popular rows are single-devotee poojas. The wait on txtDevoteeName lets the screen
        // prefill its first devotee before a date is picked.
        Activity select = openPooja(R.id.recyclePopular, position);
        waitFor(() -> !text(select, R.id.txtDevoteeName).isEmpty());
        click(select, R.id.txtPoojaDate);
        pickDaysNextMonth(12);
        // A radio of 0 means keep the screen's default collection choice; any other id is clicked
        // before the terms are ticked.
        if (radio != 0) {
            click(select, radio);
        }
        click(select, R.id.chkConditions);
        click(select, R.id.btnAddBasket);
        return select;
    }

    @Test
    public void poojaForOneDevoteeAllowsOneUdayastamanaPerCart() {
        signedInWithTemple();
        bookSingle(0, 0);
        // Position 0 is the UDAYASTAMANA pooja: 5000, vazhipadId 101, and collection mode 1 when
        // no radio is clicked.
        Cart cart = CartData.cartList.get(0);
        assertTrue(cart.isSingleDevotee());
        assertEquals("Hari Nair", cart.getSingleDevotee());
        assertEquals(5000, cart.getAmount());
        assertEquals(101, cart.getSingleDevoteeObject().get("vazhipadId").getAsInt());
        assertEquals(1, cart.getSingleDevoteeObject().get("collectionMode").getAsInt());

        // A second booking of the same pooja is refused with a toast, and the cart keeps its
        // single entry.
        bookSingle(0, 0);
        assertEquals("Pooja is already in Cart; You can book only one UDAYASTAMANA POOJA per one Cart", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CartData.cartList.size());
    }

    @Test
    public void poojaForOneDevoteeByPostSendsTheAddress() {
        signedInWithTemple();
        // The saved address is in place before bookSingle opens the screen, so choosing postal
        // fills it in without a dialog.
        AppPreferences.setValueInSharedPreference(org.robolectric.RuntimeEnvironment.getApplication(), Constants.KEY_ADDRESS, ADDRESS);
        Activity select = bookSingle(1, R.id.radioPostal);
        JsonObject booking = CartData.cartList.get(0).getSingleDevoteeObject();
        // Position 1 costs 150, and the single date adds one postal fare.
        assertEquals(150 + Constants.POSTAL_FARE, CartData.cartList.get(0).getAmount());
        assertEquals(3, booking.get("collectionMode").getAsInt());
        assertTrue(booking.get("address").getAsString().startsWith("Rose Villa"));
        assertTrue(booking.get("address").getAsString().contains("680101"));
        assertEquals(text(select, R.id.txtAddress), booking.get("address").getAsString());
    }

    @Test
    public void poojaCalendarHeadersShowTheCalendarYear() {
        // Weeks start on Monday here, so a January can begin in the last week of the year before
        inLocale(Locale.UK, () -> {
            signedInWithTemple();
            Activity select = openPooja(R.id.recyclePopular, 1);
            click(select, R.id.txtPoojaDate);
            // The next-month control is the view whose text is ">", and the month title is taken
            // as child 1 of the same parent, so this lookup depends on that layout.
            View next = withText(latestDialog().findViewById(R.id.calendar_view), ">");
            TextView title = (TextView) ((android.view.ViewGroup) next.getParent()).getChildAt(1);
            Calendar month = Calendar.getInstance();
            // Sixty months span five year ends. Each title must read MMMM, yyyy using the calendar
            // year of the month itself; a week-based year would differ for months that begin in a
            // week belonging to another year.
            for (int i = 0; i < 60; i++) {
                assertEquals(new SimpleDateFormat("MMMM, yyyy", Locale.UK).format(month.getTime()), title.getText().toString());
                next.performClick();
                month.add(Calendar.MONTH, 1);
            }
        });
    }

    /**
     * Swaps the JVM default locale for the duration of the action. The finally block puts the old
     * one back even when an assertion inside fails, so later tests run in the original locale.
     */
    private static void inLocale(Locale locale, Runnable action) {
        Locale before = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            action.run();
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The devotees that the screen's devotee dialog offers. */
    private static android.widget.ListAdapter devoteeChoices(Activity activity) {
        // Opens the devotee dialog only to read its choices. The dialog is dismissed at once so no
        // dialog stays open, and its ListView adapter is still read after the dismissal.
        click(activity, R.id.txtDevoteeName);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) latestDialog();
        dialog.dismiss();
        return dialog.getListView().getAdapter();
    }

    private static DarshanActivity darshanScreen() {
        DarshanActivity darshan = start(DarshanActivity.class);
        // devoteeChoices reopens the dialog on each check, so the wait ends once the loaded
        // devotees appear in it.
        waitFor(() -> devoteeChoices(darshan).getCount() > 0);
        return darshan;
    }

    private static void bookDarshan() {
        DarshanActivity darshan = darshanScreen();
        // The helper chooses the first darshan and the first devotee, two people, three days next
        // month, and both required conditions.
        click(darshan, R.id.txtDarshan);
        choose(0);
        click(darshan, R.id.txtDevoteeName);
        choose(0);
        ((EditText) darshan.findViewById(R.id.edtNoOfDevotee)).setText("2");
        click(darshan, R.id.edtSelectDate);
        // Three dates produce three darshan rows inside a single cart entry.
        pickDaysNextMonth(10, 11, 12);
        click(darshan, R.id.chkConditions);
        click(darshan, R.id.chkConditionsHindu);
        click(darshan, R.id.btnAddBasket);
    }

    @Test
    public void darshanGoesToCartOneItemPerDate() {
        signedInWithTemple();
        // A language whose digits are not ASCII
        inLocale(Locale.forLanguageTag("ar-EG"), BookingJobsTest::bookDarshan);
        // The amount is 3 dates × 2 people × 200 = 1200. Each date must still be written with
        // ASCII digits as yyyy-MM-dd, even though this locale's own digits are not ASCII.
        Cart cart = CartData.cartList.get(0);
        assertTrue(cart.isDarshan());
        assertEquals(3, cart.getDarshanArray().size());
        assertEquals(3 * 2 * 200, cart.getAmount());
        assertEquals(2, cart.getDarshanArray().get(0).getAsJsonObject().get("noOfPeople").getAsInt());
        assertTrue(cart.getDarshanArray().get(0).getAsJsonObject().get("darshanDate").getAsString().matches("[0-9]{4}-[0-9]{2}-[0-9]{2}"));
    }

    @Test
    public void darshanChecksEachChoice() {
        signedInWithTemple();
        DarshanActivity darshan = darshanScreen();
        // Each press shows the message for the first missing choice, and the loop then supplies
        // only that choice: step 0 the darshan, step 1 the devotee, step 2 the number of people
        // and a date. The conditions are never ticked, so the cart stays empty.
        String[] messages = {"Select a darshan to continue..", "Select any devotee to continue..",
                "Please select/fill all required fields..", "Please accept all required conditions for continuing.."};
        for (int step = 0; step < messages.length; step++) {
            click(darshan, R.id.btnAddBasket);
            assertEquals(messages[step], ShadowToast.getTextOfLatestToast());
            if (step < 2) {
                click(darshan, step == 0 ? R.id.txtDarshan : R.id.txtDevoteeName);
                choose(0);
            } else if (step == 2) {
                ((EditText) darshan.findViewById(R.id.edtNoOfDevotee)).setText("1");
                click(darshan, R.id.edtSelectDate);
                pickDaysNextMonth(10);
            }
        }
        assertTrue(CartData.cartList.isEmpty());
    }

    /** Enters the address through its dialog, whose required fields are checked; a saved one is prefilled. */
    private static void enterAddress(Activity activity) {
        // An empty city field means no address has been saved yet. In that case saving first fails
        // with a toast, and then the five required fields get text made from their ids. A
        // prefilled dialog is saved as it stands, and either way the dialog must close.
        click(activity, R.id.txtAddress);
        Dialog dialog = latestDialog();
        if (((EditText) dialog.findViewById(R.id.edtCity)).getText().length() == 0) {
            dialog.findViewById(R.id.btnSave).performClick();
            assertEquals("Enter required address fields", ShadowToast.getTextOfLatestToast());
            int[] required = {R.id.edtHouseNo, R.id.edtLine1, R.id.edtCity, R.id.edtState, R.id.edtPincode};
            for (int id : required) {
                ((EditText) dialog.findViewById(id)).setText("Field " + id);
            }
        }
        dialog.findViewById(R.id.btnSave).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Fills the hundi screen: female, occasion index 1, an address and the given amount, then
     * presses the basket button; the caller checks the result.
     */
    private static HundiActivity bookHundi(String amount) {
        HundiActivity hundi = start(HundiActivity.class);
        waitFor(() -> !text(hundi, R.id.txtDevoteeName).isEmpty());
        click(hundi, R.id.radioFemale);
        click(hundi, R.id.txtOccasion);
        // Index 1 is the occasion the request later reports as Birthday.
        choose(1);
        enterAddress(hundi);
        ((EditText) hundi.findViewById(R.id.txtAmount)).setText(amount);
        click(hundi, R.id.btnAddBasket);
        return hundi;
    }

    @Test
    public void hundiGoesToCartFromTenRupees() {
        signedInWithTemple();
        // 9 is below the minimum of 10, so the toast shows and nothing is added.
        bookHundi("9");
        assertEquals("Minimum acceptable amount is Rs 10", ShadowToast.getTextOfLatestToast());
        assertTrue(CartData.cartList.isEmpty());

        // 101 passes the minimum and becomes the cart amount unchanged; this save also stores the
        // address that the next dialog prefills.
        HundiActivity hundi = bookHundi("101");
        JsonObject request = CartData.cartList.get(0).getHundiObject();
        assertEquals("female", request.get("gender").getAsString());
        assertEquals("Birthday", request.get("occassion").getAsString());
        assertEquals(101, CartData.cartList.get(0).getAmount());
        // The saved address fills the dialog next time
        click(hundi, R.id.txtAddress);
        assertEquals("Field " + R.id.edtCity, ((TextView) latestDialog().findViewById(R.id.edtCity)).getText().toString());
    }

    @Test
    public void donationAnnadaanamPackageIsTwentyThousand() {
        signedInWithTemple();
        DonationActivity donation = start(DonationActivity.class);
        waitFor(() -> !text(donation, R.id.txtDevoteeName).isEmpty());
        click(donation, R.id.txtDonationType);
        // Index 4 is the type the cart later titles Donation: Others. An amount of a lone dot is
        // refused with the same minimum-amount toast.
        choose(4);
        click(donation, R.id.radioMale);
        enterAddress(donation);
        ((EditText) donation.findViewById(R.id.txtAmount)).setText(".");
        click(donation, R.id.btnAddBasket);
        assertEquals("Minimum acceptable amount is Rs 10", ShadowToast.getTextOfLatestToast());
        click(donation, R.id.txtDonationType);
        // Index 0 is Annadaanam, which shows a package option. Ticking it disables the amount
        // field and books the fixed 20000, with donationType 1 in the request.
        choose(0);
        assertEquals(View.VISIBLE, donation.findViewById(R.id.layoutPackage).getVisibility());
        click(donation, R.id.chkPackage);
        assertFalse(donation.findViewById(R.id.txtAmount).isEnabled());
        click(donation, R.id.btnAddBasket);
        Cart cart = CartData.cartList.get(0);
        assertEquals(20000, cart.getAmount());
        assertEquals(1, cart.getDonationObject().get("donationType").getAsInt());
        assertEquals("Annadaanam", cart.getDonationType());
    }

    @Test
    public void addDevoteeChecksFieldsAndReloadsList() {
        signedInWithTemple();
        HundiActivity hundi = start(HundiActivity.class);
        // At first the list holds only the signed-in user. The add dialog refuses until name,
        // phone, star and relationship are all set, so leaving out the relationship still shows
        // the toast.
        waitFor(() -> devoteeChoices(hundi).getCount() == 1);
        click(hundi, R.id.btnAddDevotee);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.btn_add_devotee).performClick();
        assertEquals("Please fill the fields.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.devotee_name)).setText("Lakshmi");
        ((EditText) dialog.findViewById(R.id.devotee_phone)).setText("9812345678");
        ((Spinner) dialog.findViewById(R.id.devotee_star_sign)).setSelection(6);
        dialog.findViewById(R.id.btn_add_devotee).performClick();
        assertEquals("Please fill the fields.", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.devotee_relationship)).setSelection(2);
        dialog.findViewById(R.id.btn_add_devotee).performClick();
        // Once the new devotee is saved, the screen reloads its list. The new entry is second,
        // labelled as name - relationship (star).
        waitFor(() -> devoteeChoices(hundi).getCount() == 2);
        assertEquals("Lakshmi - Mother (Thiruvathira)", devoteeChoices(hundi).getItem(1));
    }

    private static MainActivity cartTab() {
        // Starts MainActivity with showCart set, the extra that opens it on the cart tab.
        return (MainActivity) start(MainActivity.class, new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showCart", true));
    }

    @Test
    public void cartRemovesRowsAndChecksOutUnpaid() {
        // Fills the cart in this order: several-devotee pooja 180, darshan 1200, hundi 50, single
        // pooja 150 and donation 500. The cart titles checked below follow the same order.
        signedInWithTemple();
        pickPoojaDatesAndAdd();
        bookDarshan();
        bookHundi("50");
        bookSingle(1, 0);
        DonationActivity donation = start(DonationActivity.class);
        waitFor(() -> !text(donation, R.id.txtDevoteeName).isEmpty());
        click(donation, R.id.txtDonationType);
        choose(4);
        click(donation, R.id.radioMale);
        enterAddress(donation);
        ((EditText) donation.findViewById(R.id.txtAmount)).setText("500");
        click(donation, R.id.btnAddBasket);
        MainActivity main = cartTab();
        // Laying out the screen gives the nested RecyclerViews their child views;
        // findViewByPosition returns only rows that have been laid out.
        layOut(main);
        android.view.ViewGroup items = main.findViewById(R.id.layoutCartItems);
        String[] titles = {"PAL PAYASAM", "Darshan: Special Darshan", "Hundi: Birthday", "GANAPATHI HOMAM", "Donation: Others"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) items.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        // The total is 180 + 1200 + 50 + 150 + 500 = 2080.
        assertEquals("Total: \u20B9 " + (180 + 1200 + 50 + 150 + 500), text(main, R.id.txtTotalAmount));

        // The second devotee's one day goes: 2 days at 60 remain
        View pooja = items.getChildAt(0);
        ((RecyclerView) pooja.findViewById(R.id.rvItems)).getLayoutManager().findViewByPosition(1).findViewById(R.id.btnRemove).performClick();
        // In the pooja's inner list, position 1 is the second devotee's single day; removing it
        // leaves 2 × 60.
        assertEquals(120, CartData.cartList.get(0).getAmount());
        // One darshan date goes: 2 dates x 2 people x 200
        layOut(main);
        View darshan = items.getChildAt(1);
        ((RecyclerView) darshan.findViewById(R.id.rvItems)).getLayoutManager().findViewByPosition(0).findViewById(R.id.btnRemove).performClick();
        // The remaining darshan amount is 2 dates × 2 people × 200 = 800, and the total becomes
        // 120 + 800 + 50 + 150 + 500 = 1620.
        assertEquals(800, CartData.cartList.get(1).getAmount());
        assertEquals("Total: \u20B9 " + (120 + 800 + 50 + 150 + 500), text(main, R.id.txtTotalAmount));
        // The hundi goes whole
        items.getChildAt(2).findViewById(R.id.btnRemove).performClick();
        // Removing the hundi takes its whole entry, so 5 entries become 4.
        assertEquals(4, CartData.cartList.size());

        // Checkout creates a basket on the server, so basketId must be above 0. With no payment
        // reported, the status reads BOOKING FAILED and the cart keeps all 4 entries.
        click(main, R.id.btnCheckout);
        waitFor(() -> main.findViewById(R.id.txtStatus) != null);
        assertTrue(CartData.basketId > 0);
        assertEquals("Status: BOOKING FAILED", text(main, R.id.txtStatus));
        assertEquals(4, CartData.cartList.size());
    }

    private static void pickPoojaDatesAndAdd() {
        Activity select = selectPoojaDevoteeWithTwo();
        pickPoojaDates(select);
        click(select, R.id.chkConditions);
        click(select, R.id.btnAddBasket);
    }

    @Test
    public void paymentSuccessRecordsThePaidBasket() {
        signedInWithTemple();
        pickPoojaDatesAndAdd();
        bookHundi("50");
        MainActivity main = cartTab();
        click(main, R.id.btnCheckout);
        waitFor(() -> main.findViewById(R.id.txtStatus) != null);

        // The payment callback is called directly with a transaction id. On success the status
        // screen shows the basket and transaction ids, and the cart is emptied.
        main.onPaymentSuccess("pay_123");
        waitFor(() -> text(main, R.id.txtStatus).endsWith("SUCCESS"));
        assertEquals("Basket Id: " + CartData.basketId, text(main, R.id.txtBasketId));
        assertEquals("Transaction Id: pay_123", text(main, R.id.txtTransactionId));
        assertTrue(CartData.cartList.isEmpty());

        int userId = AppPreferences.getIntValueFromSharedPreference(main, Constants.KEY_USER_ID);
        // The paid basket shows in the user's past orders. getOrderRows gives one row per
        // devotee-day and per item: 3 pooja rows (2 for the user, 1 for the second devotee, who
        // heads row 2) plus the hundi makes 4.
        JsonArray orders = reply(new ServerRepository(main).getPastOrders(userId)).getAsJsonArray("pastOrder");
        List<JsonObject> rows = com.fenrovio.spnst.fragments.AccountFragment.getOrderRows(orders);
        assertEquals(4, rows.size());
        assertEquals("Lakshmi", rows.get(2).get("heading").getAsString());
        assertEquals("PAL PAYASAM", rows.get(0).get("subheading1").getAsString());
        assertEquals("Hundi (Birthday)", rows.get(3).get("subheading1").getAsString());
        assertNotNull(main);
    }
}
