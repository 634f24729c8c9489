/*
 * Walks a new user from the manifest's launcher activity through sign-in, home and the Login
 * registration screen. It checks each started intent in turn and what registration writes to the
 * default shared preferences. Signed in but not registered, home starts Login with a sukey extra.
 * Once Name, Email, Phone and Country are saved, home opens no other screen. A second test checks
 * that an empty phone saves nothing and starts nothing.
 */
package com.ixnoria.openloansglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnoria.openloansglobal.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInRegistrationTest extends AppTestSupport {

    @Test
    public void newUserSignsInRegistersAndReachesHome() {
        // The launcher intent is read from the package manager, so the test also proves that
        // MainActivity is the manifest's launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity start = launch(launcher, MainActivity.class);
        // With nobody signed in, MainActivity starts SignInActivity.
        Intent signIn = next(start);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        SignInActivity signInScreen = launch(signIn, SignInActivity.class);
        ((EditText) signInScreen.findViewById(R.id.etName)).setText("Mary Borrower");
        ((EditText) signInScreen.findViewById(R.id.etEmail)).setText("mary.borrower@mail.example");
        click(signInScreen, R.string.sign_in);
        // Sign-in takes only a name and an email. The FirebaseAuth current user then carries that
        // email.
        assertEquals("mary.borrower@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        Intent home = next(signInScreen);
        MainActivity homeScreen = launch(home, MainActivity.class);
        BottomNavigationView navigation = homeScreen.findViewById(R.id.navigation);
        assertEquals(5, navigation.getMenu().size());
        assertTrue(navigation.getMenu().findItem(R.id.navigation_main).isChecked());
        assertNotNull(AppTestSupport.find(homeScreen.getWindow().getDecorView(), homeScreen.getString(R.string.apply)));
        // Although home renders its content, a user with no saved registration is still sent on to
        // Login.
        Intent login = next(homeScreen);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertTrue(login.hasExtra("sukey"));

        Login loginScreen = launch(login, Login.class);
        Spinner countries = loginScreen.findViewById(R.id.spinner1);
        // Spinner position 0 is the country that is saved as kenya below.
        countries.setSelection(0);
        ((EditText) loginScreen.findViewById(R.id.etPhone)).setText("0712345678");
        click(loginScreen, R.string.register);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loginScreen);
        assertEquals("Mary Borrower", prefs.getString("Name", ""));
        assertEquals("mary.borrower@mail.example", prefs.getString("Email", ""));
        assertEquals("0712345678", prefs.getString("Phone", ""));
        assertEquals("kenya", prefs.getString("Country", ""));
        assertTrue(toasted(loginScreen.getString(R.string.RegistrationSuccess)));
        assertEquals(MainActivity.class.getName(), next(loginScreen).getComponent().getClassName());

        // show_number toasts the phone number that was just saved.
        click(loginScreen, R.string.show_number);
        assertTrue(toasted("0712345678"));

        // Registered now: home opens no other screen.
        assertNull(next(launch(MainActivity.class)));
    }

    @Test
    public void emptyPhoneSavesNothing() {
        // Signs in directly, without the sign-in screen, so Login opens with a current user but no
        // saved phone.
        FirebaseAuth.getInstance().signIn("Mary Borrower", "mary.borrower@mail.example");
        Login loginScreen = launch(Login.class);
        click(loginScreen, R.string.register);
        assertTrue(toasted(loginScreen.getString(R.string.EnterNumber)));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(loginScreen).getString("Phone", ""));
        assertNull(next(loginScreen));
    }
}
