package com.ixnoria.openloansglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen for borrowers: it shows its title.
 */
public class ViewBorrowers extends AppCompatActivity {
}
