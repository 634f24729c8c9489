/*
 * Registers the user locally. registerme takes the display name and email of the currently
 * signed-in Firebase user, the phone typed on screen and the country chosen in the spinner, and
 * saves them under the Name, Email, Phone and Country keys of the default shared preferences.
 * Other screens, such as Defaulters through checkPrefs, read those keys back. After saving, it
 * starts MainActivity and passes on the sukey extra this screen was started with.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class Login extends Activity {
    Button registerButton;
    EditText emailEdit, phoneEdit;
    private Spinner spinner1;

    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Name = "nameKey";
    public static final String Email = "emailKey";
    public static final String Phone = "phoneKey";

    public static String Myname = "";
    public static String Myemail = "";
    public static String Myphone = "";
    /**
     * Set by Defaulters.checkPrefs from the saved country and used there in server paths.
     */
    public static String Mycountry = "";

    SharedPreferences sharedpreferences;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        emailEdit=findViewById(R.id.etEmail);
        phoneEdit=findViewById(R.id.etPhone);
        registerButton=findViewById(R.id.btnRegister);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

    }

    public void registerme(View view){

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        String name = mFirebaseUser.getDisplayName();
        String email = mFirebaseUser.getEmail();
        String phone = phoneEdit.getText().toString();

        spinner1 = findViewById(R.id.spinner1);
        // String.valueOf turns a null selection into the text null rather than failing.
        String postCountry = String.valueOf(spinner1.getSelectedItem());


        // Only the phone is checked for content, and whitespace alone counts as empty.
        if (phoneEdit.getText().toString().trim().length() != 0 )
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("Name", name);
            editor.commit();

            editor.putString("Email", email);
            editor.commit();

            editor.putString("Phone", phone);
            editor.commit();

            editor.putString("Country", postCountry);
            editor.commit();

            Toast.makeText(Login.this, getString(R.string.RegistrationSuccess), Toast.LENGTH_LONG).show();

            // Forwarded unchanged to MainActivity; it is null if this screen was started without
            // it.
            String su = getIntent().getStringExtra("sukey");

            Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);

            objIntent.putExtra("sukey", su);

            startActivityForResult(objIntent, 0);

        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.EnterNumber), Toast.LENGTH_LONG).show();
        }
    }

    public void showNumber(View view) {

        // Reads back the saved phone, or an empty string before registration.
        String myphone = PreferenceManager.getDefaultSharedPreferences(this).getString("Phone","");

        Toast.makeText(Login.this, myphone,Toast.LENGTH_LONG).show();

    }


}
