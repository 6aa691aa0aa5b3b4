/*
 * Drives the account screens under Robolectric as a user would, typing into fields and clicking
 * buttons, then checks toasts, started intents and saved preferences. Server replies arrive off
 * the main thread, so every step that waits on the server goes through waitFor, while form checks
 * are asserted at once. The server lives for the whole JVM, so accounts persist between tests. The
 * signUps counter and signedInUser's own counter give each test a fresh address, and server.otpOf
 * reads the code the server issued for an address.
 */
package com.fenrovio.spnst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenrovio.spnst.activities.AlertActivity;
import com.fenrovio.spnst.activities.ChangePasswordActivity;
import com.fenrovio.spnst.activities.LoginActivity;
import com.fenrovio.spnst.activities.MainActivity;
import com.fenrovio.spnst.activities.PasswordOTPActivity;
import com.fenrovio.spnst.activities.SignUpActivity;
import com.fenrovio.spnst.activities.VerifyOTPActivity;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.google.gson.JsonObject;
import com.hololo.library.otpview.OTPView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Start, sign up, OTP, sign in and forgot password, against the API server stand-in. */
public class AccountJobsTest extends AppTest {

    /**
     * Shared by newEmail and the direct sign-up test; being static, it keeps counting across
     * tests, so no address repeats while the server keeps earlier accounts.
     */
    private static int signUps;

    @Test
    public void startShowsSignInWithLastEmail() {
        // The last email is saved beforehand; the sign-in screen is expected to prefill the
        // username field from it.
        AppPreferences.setValueInSharedPreference(RuntimeEnvironment.getApplication(), Constants.KEY_EMAIL, "last@example.com");
        LoginActivity login = start(LoginActivity.class);
        assertEquals("last@example.com", text(login, R.id.edtUsername));
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the sign-up form as a person would, date of birth and star sign through their dialogs. */
    private static SignUpActivity filledSignUp(String email) {
        SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp, R.id.edtFirstName, "Hari");
        type(signUp, R.id.edtLastName, "Nair");
        type(signUp, R.id.edtEmail, email);
        type(signUp, R.id.edtPhoneNumber, "9876543210");
        type(signUp, R.id.edtPassword, "secret");
        type(signUp, R.id.edtPasswordConfirm, "secret");
        // The date of birth and star sign fields open dialogs on click instead of taking typed
        // text.
        signUp.findViewById(R.id.edtDOB).performClick();
        waitFor(() -> latestDialog() instanceof DatePickerDialog);
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        // DatePicker months count from zero, so 0 is January, shown below as Jan 15, 1990.
        datePicker.updateDate(1990, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        signUp.findViewById(R.id.edtStarSign).performClick();
        // Picks the fourth row of the star sign list, which the assertion below expects to read
        // Rohini.
        choose(3);
        assertEquals("Jan 15, 1990", text(signUp, R.id.edtDOB));
        assertEquals("Rohini", text(signUp, R.id.edtStarSign));
        return signUp;
    }

    private static String newEmail() {
        return "signup" + (++signUps) + "@example.com";
    }

    @Test
    public void signUpOpensOtpScreen() {
        // A domain with a hyphen, a digit, capitals and two dots is a valid address
        SignUpActivity signUp = filledSignUp("hari" + (++signUps) + "@Mail.temple-2.co.in");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // Registration replies off the main thread, so the test idles the looper until an activity
        // has been started.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent otp = shadowOf(signUp).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        // A positive userId extra shows that the server's new account id reached the OTP screen.
        assertTrue(otp.getIntExtra("userId", 0) > 0);
        assertEquals("Account is created successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpChecksTheFormBeforeSending() {
        // Each case holds a field name, the bad value and the toast expected for it.
        String[][] cases = {
                {"edtFirstName", "", "All fields are mandatory; Please fill all the fields."},
                {"edtEmail", "not-an-email", "Please enter a valid email address"},
                {"edtPhoneNumber", "98765", "Please enter a valid mobile number"},
                {"edtPasswordConfirm", "other", "Passwords do not match; Please retry."},
                {"edtPassword", "abc", "Password should be at least 4 characters long."},
        };
        for (String[] check : cases) {
            // A fresh, fully valid form per case, so only the one broken field can fail.
            SignUpActivity signUp = filledSignUp(newEmail());
            // Resolves the field's id from its name at run time.
            int id = signUp.getResources().getIdentifier(check[0], "id", signUp.getPackageName());
            type(signUp, id, check[1]);
            // A short password goes into both fields, so the mismatch check cannot fire before the
            // length check.
            if (check[0].equals("edtPassword")) {
                type(signUp, R.id.edtPasswordConfirm, check[1]);
            }
            signUp.findViewById(R.id.btnSignUp).performClick();
            // Read without waitFor: the form check must show its toast synchronously on the click,
            // and assertNull confirms that no screen was started.
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(signUp).getNextStartedActivity());
        }
    }

    @Test
    public void signUpWithUsedEmailFails() {
        // signedInUser registers this address first, so the form sends an email the server already
        // holds.
        String email = signedInUser();
        SignUpActivity signUp = filledSignUp(email);
        signUp.findViewById(R.id.btnSignUp).performClick();
        // Only the prefix Failed is fixed; the rest of the message is not checked.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void dateOfBirthPickerSurvivesRotation() {
        // setup takes the activity through create, start and resume; recreate later simulates a
        // configuration change such as rotation.
        ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
        controller.get().findViewById(R.id.edtDOB).performClick();
        waitFor(() -> latestDialog() instanceof DatePickerDialog);
        controller.recreate();
        SignUpActivity signUp = controller.get();
        // The picker restored without its listener has closed; a new one works
        android.app.Dialog restored = latestDialog();
        assertFalse(restored.isShowing());
        signUp.findViewById(R.id.edtDOB).performClick();
        waitFor(() -> latestDialog() != restored && latestDialog() instanceof DatePickerDialog && latestDialog().isShowing());
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        datePicker.updateDate(1990, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the picker's callback has written the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jan 15, 1990", text(signUp, R.id.edtDOB));
    }

    private static VerifyOTPActivity signedUp(String email) {
        SignUpActivity signUp = filledSignUp(email);
        signUp.findViewById(R.id.btnSignUp).performClick();
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        // next starts the OTP screen from the intent the sign-up screen fired.
        return (VerifyOTPActivity) next(signUp);
    }

    @Test
    public void otpFromServerVerifiesAccount() {
        String email = newEmail();
        VerifyOTPActivity verify = signedUp(email);
        ((OTPView) verify.findViewById(R.id.otp_layout)).setOtp(server.otpOf(email));
        // The code typed above is the one the server issued for this address.
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Activity alert = next(verify);
        assertEquals("Registration Successful", text(alert, R.id.txtAlertTitle));
        // The alert's button is expected to lead to the sign-in screen.
        alert.findViewById(R.id.btnAlertClick).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOtpFailsAndResentOtpWorks() {
        String email = newEmail();
        VerifyOTPActivity verify = signedUp(email);
        OTPView otpView = verify.findViewById(R.id.otp_layout);
        String first = server.otpOf(email);
        // Picks 0000 unless that is the real code, and 1111 otherwise, so the typed code is always
        // wrong.
        otpView.setOtp(first.equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        waitFor(() -> "Failed to verify OTP; Please enter the correct OTP and retry.".equals(ShadowToast.getTextOfLatestToast()));

        verify.findViewById(R.id.txtResendOTP).performClick();
        waitFor(() -> "Please enter the new OTP for verification.".equals(ShadowToast.getTextOfLatestToast()));
        // otpOf is read again after the resend, so the code typed is the one the server holds now.
        otpView.setOtp(server.otpOf(email));
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(AlertActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resendWithoutNetworkSaysItFailed() throws IOException {
        VerifyOTPActivity verify = signedUp(newEmail());
        // The resend runs with the server stopped; the assertion expects the same toast the screen
        // gives for a wrong code.
        withServerDown(() -> {
            verify.findViewById(R.id.txtResendOTP).performClick();
            waitFor(() -> "Failed to verify OTP; Please enter the correct OTP and retry.".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    private static LoginActivity signIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edtUsername, email);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnSignIn).performClick();
        return login;
    }

    @Test
    public void signInSavesUserAndOpensMain() {
        String email = signedInUser();
        // Clearing preferences removes what signedInUser saved, so the values checked below can
        // only come from this sign-in.
        AppPreferences.clear(RuntimeEnvironment.getApplication());
        LoginActivity login = signIn(email, "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPreferences.getIntValueFromSharedPreference(login, Constants.KEY_USER_ID) > 0);
        // The token key must hold a non-empty value after sign-in.
        assertNotEquals("", AppPreferences.getValueFromSharedPreference(login, Constants.KEY_AC_TK));
        assertEquals(email, AppPreferences.getValueFromSharedPreference(login, Constants.KEY_EMAIL));
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        String email = signedInUser();
        // An empty password gives its toast at once, before any request.
        LoginActivity empty = signIn(email, "");
        assertEquals("Please enter username and password for login to account", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        LoginActivity wrong = signIn(email, "wrong");
        // A wrong password goes to the server, so the test waits for the reply's toast.
        waitFor(() -> "Invalid username or password; Please retry".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        String email = signedInUser();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edtUsername, email);
        login.findViewById(R.id.btnForgotPassword).performClick();
        Activity forgot = next(login);
        // The forgot-password screen is expected to carry over the address typed on the sign-in
        // screen.
        assertEquals(email, text(forgot, R.id.edtEmail));
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        // The OTP reaches the phone alone, never the app
        assertFalse(shadowOf(forgot).peekNextStartedActivity().hasExtra("otp"));
        PasswordOTPActivity otp = (PasswordOTPActivity) next(forgot);
        OTPView otpView = otp.findViewById(R.id.otp_layout);
        // A code that differs from the issued one, as in the sign-up test.
        otpView.setOtp(server.otpOf(email).equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btnVerifyOTP).performClick();
        waitFor(() -> "Failed to verify OTP; Please enter the correct OTP and retry.".equals(ShadowToast.getTextOfLatestToast()));
        // Emptied before the resend; the assertion after it checks that the resend leaves the box
        // empty.
        otpView.setOtp("");
        otp.findViewById(R.id.txtResendOTP).performClick();
        waitFor(() -> "Please enter the new OTP for verification.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", otpView.getOtp());
        otpView.setOtp(server.otpOf(email));
        otp.findViewById(R.id.btnVerifyOTP).performClick();
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        ChangePasswordActivity change = (ChangePasswordActivity) next(otp);
        type(change, R.id.edtPassword, "newsecret");
        type(change, R.id.edtRetypePassword, "newsecret");
        change.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        Activity alert = next(change);
        assertEquals("Success", text(alert, R.id.txtAlertTitle));

        // A direct repository call, apart from any screen, shows that the server now accepts the
        // new password and refuses the old one.
        ServerRepository repository = new ServerRepository(alert);
        assertEquals("Success", authenticate(repository, email, "newsecret"));
        assertNotEquals("Success", authenticate(repository, email, "secret"));
    }

    /**
     * Returns the message field of the authenticate reply, which is Success for valid credentials
     * in these tests.
     */
    private static String authenticate(ServerRepository repository, String email, String password) {
        JsonObject login = new JsonObject();
        login.addProperty("email", email);
        login.addProperty("password", password);
        return reply(repository.authenticate(login)).get("message").getAsString();
    }
}
