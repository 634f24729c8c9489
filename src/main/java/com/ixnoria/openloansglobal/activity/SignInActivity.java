/*
 * Reads the name and email from the sign-in form and requires a non-empty email. It then calls
 * FirebaseAuth's signIn with both values and starts MainActivity in place of this screen.
 */
package com.ixnoria.openloansglobal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnoria.openloansglobal.MainActivity;
import com.ixnoria.openloansglobal.R;

/**
 * Signs the user in by the name and email typed, then opens MainActivity.
 */
public class SignInActivity extends Activity {

    EditText name, email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);

        name = findViewById(R.id.etName);
        email = findViewById(R.id.etEmail);
    }

    public void signIn(View view) {
        String postEmail = email.getText().toString().trim();
        // Only the email is checked, so a blank name is passed on as an empty string.
        if (postEmail.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.your_email), Toast.LENGTH_LONG).show();
            return;
        }
        FirebaseAuth.getInstance().signIn(name.getText().toString().trim(), postEmail);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // finish drops this screen, so Back from MainActivity does not return to the form.
        finish();
    }
}
