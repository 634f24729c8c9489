package com.ixnoria.openloansglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen for lenders: it shows its title.
 */
public class ViewLenders extends AppCompatActivity {
}
