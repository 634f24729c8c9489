package com.ixnoria.openloansglobal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The references of a defaulter: the name and phone that Defaulters hands on.
 */
public class Details extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView details = new TextView(this);
        details.setPadding(16, 16, 16, 16);
        details.setText(getString(R.string.Name) + getIntent().getStringExtra("mybname") + "\n"
                + getString(R.string.Telephone) + getIntent().getStringExtra("mybphone"));
        setContentView(details);
    }
}
