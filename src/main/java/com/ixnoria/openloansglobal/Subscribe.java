/*
 * Opens a browser at a subscription page for the saved email, with the country fixed to "sa".
 * checkPrefs writes the preferences into MainActivity's static fields and Login.Mycountry, and
 * goSubscribe reads the email right after that call. cancelSub returns to MainActivity and
 * forwards the sukey extra.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class Subscribe extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe);

	}

	public void goSubscribe(View view) {

		checkPrefs();
		// This reads MainActivity's static email that checkPrefs has just refreshed, not a field
		// of this class.
		String postEmail = MainActivity.Myemail;
		// The country is fixed here, so the Login.Mycountry value loaded by checkPrefs does not
		// affect the URL.
		String postCountry = "sa";
		String postUrl = "https://www.acme-portal.example/sa/subscribe.php?user=" + Uri.encode(postEmail) + "&country=" + postCountry;

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
		startActivity(browserIntent);
	} 

	public void cancelSub(View view) {
		// A missing extra gives null, which is passed on unchanged.
		String su = getIntent().getStringExtra("sukey");
		Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
		objIntent.putExtra("sukey", su);
		startActivityForResult(objIntent, 0);
	}
	 
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void checkPrefs() 
	{ 
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		MainActivity.Myname = sp.getString("Name", "");
		MainActivity.Myemail = sp.getString("Email", "");
		MainActivity.Myphone = sp.getString("Phone", "");
		Login.Mycountry = sp.getString("Country", "");

	}
}
