package com.ixnoria.openloansglobal.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A drawer and button target: it shows its title.
 */
public class ViewDiscountBuyers extends AppCompatActivity {
}
