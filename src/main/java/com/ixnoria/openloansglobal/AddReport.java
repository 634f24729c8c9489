package com.ixnoria.openloansglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen for reporting a defaulter: it shows its title.
 */
public class AddReport extends AppCompatActivity {
}
