/*
 * Entry screen. It first checks for a signed-in user, then builds the bottom navigation and loads
 * the saved profile from default shared preferences into static fields. Each tab other than home,
 * and each of the three button handlers, opens its screen through open, which forwards the
 * incoming sukey extra. If no phone is saved, Login is started on top, also carrying sukey.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnoria.openloansglobal.activity.SignInActivity;

/**
 * The start screen and home tab: sends a user who is not signed in to SignInActivity and one with
 * no saved phone to Login, and opens the loan, offer and subscription screens.
 */
public class MainActivity extends Activity {

    /**
     * Static, so the profile loaded by checkPrefs is shared across the process. Empty means the
     * value has not been saved.
     */
    public static String Myname = "";
    public static String Myemail = "";
    public static String Myphone = "";
    /** The tab a screen opens once its interstitial has closed. */
    public static String myTarget = "";
    public static int ADCOUNTER = 0;
    /** True while MyMessages is in the foreground. */
    public static boolean isActivityFound = false;

    /**
     * Returning true marks the item as selected. The home item starts nothing because this screen
     * is home. Unknown ids return false and leave the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_main:
                    return true;
                case R.id.navigation_lenders:
                    open(ViewLenders.class);
                    return true;
                case R.id.navigation_borrowers:
                    open(ViewBorrowers.class);
                    return true;
                case R.id.navigation_messages:
                    open(MyMessages.class);
                    return true;
                case R.id.navigation_defaulters:
                    open(Defaulters.class);
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a user who is not signed in never sees this layout.
        // finish removes this screen, and return skips the rest of setup.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // Not signed in, launch the Sign In activity
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Checks the first menu item so the bar shows this tab as current.
        navigation.getMenu().getItem(0).setChecked(true);

        // Preferences must be loaded before the phone test below; the static fields could
        // otherwise still hold values from earlier in the process.
        checkPrefs();
        // An empty phone, including a Phone key that was never written, sends the user to Login.
        // This screen is not finished, so it stays underneath.
        if ("".equals(Myphone)) {
            String sukey = getIntent().getStringExtra("sukey");
            Intent objIntent = new Intent(getApplicationContext(), Login.class);
            objIntent.putExtra("sukey", sukey);
            startActivityForResult(objIntent, 0);
        }
    }

    public void addNewPost(View view) {
        open(Post.class);
    }

    public void addNewLoan(View view) {
        open(PostLender.class);
    }

    public void subscribe(View view) {
        open(Subscribe.class);
    }

    /**
     * Every screen opened here shares request code 0. The sukey extra is passed on as received,
     * and is null if this screen got none.
     */
    private void open(Class<?> screen) {
        Intent objIntent = new Intent(getApplicationContext(), screen);
        objIntent.putExtra("sukey", getIntent().getStringExtra("sukey"));
        startActivityForResult(objIntent, 0);
    }

    /**
     * Reads the four saved profile keys, each defaulting to empty. It also sets Login.Mycountry,
     * so one call refreshes state on two classes.
     */
    public void checkPrefs() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Myname = preferences.getString("Name", "");
        Myemail = preferences.getString("Email", "");
        Myphone = preferences.getString("Phone", "");
        Login.Mycountry = preferences.getString("Country", "");
    }
}
