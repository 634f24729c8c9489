/*
 * Collects a loan offer from the form (an amount typed as text plus choices from two spinners),
 * builds one message that ends with the saved email, and uploads it as JSON in an asynchronous
 * POST. checkPrefs copies name, email, phone and country from the default shared preferences into
 * static fields, and addPost and the response handler read those fields. The country is appended
 * to the server path and also decides where a successful post goes next: the Kenya payment screen,
 * or a browser page for the user's email. addItemsOnSpinner2 fills spinner2 from the rows returned
 * by DBController.readArea.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostLender extends Activity{

	/**
	 * These static fields are shared by every instance and are overwritten on each checkPrefs
	 * call; they hold "" until the first call, or when a preference key is missing.
	 */
	public static String Myname = "";
	public static String Myemail = "";
	public static String Myphone = "";

	private Button btnSubmit;
	EditText content, email;
	ProgressDialog prgDialog;

	private Spinner spinner1, spinner2, spinner3;

	DBController controller = new DBController(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_loan);

		// Get references to the input fields
		content = findViewById(R.id.etContent);
		email = findViewById(R.id.etEmail);

		// Instantiate Progress Dialog object
		prgDialog = new ProgressDialog(this);
		// Set Progress Dialog Text
		prgDialog.setMessage(getString(R.string.PostMyApplication));
		// Set Cancelable as False
		prgDialog.setCancelable(false);

		// Only spinner1 gets a listener here; spinner2 is looked up later, in addPost or
		// addItemsOnSpinner2.
		addListenerOnSpinnerItemSelection();

	}

	public void addPost(View view) {
		// Both spinners are looked up again here because onCreate assigns only spinner1.
		spinner1 = findViewById(R.id.spinner1);
		spinner2 = findViewById(R.id.spinner2);

		String postAmount = content.getText().toString();
		// String.valueOf turns a missing selection into the text "null" rather than throwing.
		String postInterest = String.valueOf(spinner1.getSelectedItem());
		String postSecurity = String.valueOf(spinner2.getSelectedItem());
		// This must run before Myphone and Myemail are read, so they hold the current preference
		// values and not stale ones.
		checkPrefs(); 
		String postTelephone = Myphone;
		String postEmail = Myemail;

		// The amount is spliced in as raw text, for example "5000" between LContent1 and
		// LContent2; the message is built even when the amount is empty.
		String postContent = getString(R.string.LContent1) + postAmount + getString(R.string.LContent2) + postInterest + getString(R.string.LContent3) + postSecurity + getString(R.string.Content4) + postEmail;

		// Only the amount is checked, so an empty email or phone from preferences is still sent.
		if (!content.getText().toString().isEmpty()) {

			// Upload to server
			SendPost(postContent, postTelephone, postEmail);
		}
		else 
			Toast.makeText(getApplicationContext(), getString(R.string.EnterAmount), Toast.LENGTH_LONG).show();
	}
	public void callHomeActivity(View view) {
		// If the extra is absent this is null, and null is forwarded to MainActivity.
		String su = getIntent().getStringExtra("sukey");
		Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
		objIntent.putExtra("sukey", su);
		startActivityForResult(objIntent, 0);
	}

	public void cancelPost(View view) {
		callHomeActivity(view);
	}

	/**
	 * The progress dialog is shown before the request starts and hidden in both callbacks, so
	 * neither path leaves it on screen.
	 */
	public void SendPost(String postContent, String postTelephone, String postEmail) {
		// Create AsycHttpClient object
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		// Show ProgressBar
		prgDialog.show();
		// Attach the post as JSON
		params.put("renJSON", composeJSON(postContent, postTelephone, postEmail));

		// Preferences are reloaded so Login.Mycountry is current, because the country is appended
		// directly after the fixed path prefix.
		checkPrefs();

		client.post("https://acme-portal.example/openloans" + Login.Mycountry + "/postmessage.php", params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				// Hide ProgressBar
				prgDialog.hide();
				Toast.makeText(getApplicationContext(), getString(R.string.PostSuccess), Toast.LENGTH_LONG).show();	

				checkPrefs();
				// checkPrefs defaults the country to "", so it is never null here; any value other
				// than "kenya" opens the browser.
				if (Login.Mycountry.equals("kenya")) {
					Intent objIntent = new Intent(getApplicationContext(), PaymentKenyaLender.class);
					startActivityForResult(objIntent, 0);
				} else {
					String postEmail = Myemail;

					// The email is encoded so characters such as @ or + do not break the query
					// string.
					String postUrl = "https://www.acme-portal.example/openloans" + Login.Mycountry + "/lenders.php?user=" + Uri.encode(postEmail);

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
					startActivity(browserIntent);
				}

			}

			// When error occured
			@Override
			public void onFailure(int statusCode, Throwable error,
					String content) {
				// Hide ProgressBar
				prgDialog.hide();
				// Only 404 and 500 get their own messages; every other status, including a network
				// failure, shows Error3.
				if (statusCode == 404) {
					Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
				} 
				// When Http response code is '500'
				else if (statusCode == 500) {
					Toast.makeText(getApplicationContext(),getString(R.string.Error2), Toast.LENGTH_LONG).show();
				} 
				// When Http response code other than 404, 500
				else {
					Toast.makeText(getApplicationContext(),getString(R.string.Error3), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Builds a one-element array of one object, for example
	 * [{"content":...,"telephone":...,"email":...}]; HashMap does not fix the key order.
	 */
	public String composeJSON(String postContent, String postTelephone, String postEmail){
		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", postContent);
		map.put("telephone", postTelephone);
		map.put("email", postEmail);
		wordList.add(map);
		Gson gson = new GsonBuilder().create();
		//Use GSON to serialize Array List to JSON
		return gson.toJson(wordList);
	}


	public void checkPrefs() 
	{ 
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		Myname = sp.getString("Name", "");
		Myemail = sp.getString("Email", "");
		Myphone = sp.getString("Phone", "");
		// The country goes into Login's static field, so other screens see the value loaded here.
		Login.Mycountry = sp.getString("Country", "");

	}


	public void addListenerOnSpinnerItemSelection() {
		spinner1 = findViewById(R.id.spinner1);
		spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener());
	}

	/**
	 * Each row's columns, except its last two, are added in row order; for example, 3 rows of 4
	 * columns give 6 spinner entries.
	 */
	public void addItemsOnSpinner2() {

		spinner2 = findViewById(R.id.spinner2);
		List<String> list = new ArrayList<String>();
		// The old adapter is removed before the list is rebuilt.
		spinner2.setAdapter(null);
		DBController sqlcon = new DBController(this);

		Cursor cursor;
		cursor = sqlcon.readArea();
		int rows = cursor.getCount();
		// The last two columns are left out of the list
		int cols = cursor.getColumnCount() -2;

		// On an empty cursor rows is 0, so the loop never reads from the failed move.
		cursor.moveToFirst();

		for (int i=0; i<rows; i++) {

			for (int j=0; j<cols; j++) {
				String holder = cursor.getString(j);
				list.add(holder);
			}
			cursor.moveToNext();
		}	
		// The cursor and database are closed after copying, since the adapter keeps only the
		// copied strings.
		cursor.close();
		sqlcon.close();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(dataAdapter);
	}
}
