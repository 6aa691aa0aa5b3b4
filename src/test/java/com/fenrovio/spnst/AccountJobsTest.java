package com.fenrovio.spnst;

import static org.junit.Assert.assertEquals;

import com.fenrovio.spnst.activities.LoginActivity;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends AppTest {

    @Test
    public void startShowsSignInWithLastEmail() {
        AppPreferences.setValueInSharedPreference(RuntimeEnvironment.getApplication(), Constants.KEY_EMAIL, "last@example.com");
        LoginActivity login = start(LoginActivity.class);
        assertEquals("last@example.com", text(login, R.id.edtUsername));
    }
}
