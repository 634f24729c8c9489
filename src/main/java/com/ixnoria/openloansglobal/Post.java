/*
 * Collects a loan request and sends it as JSON to a country-specific server script, then routes
 * the user to a payment screen. The amount is typed in, interest and security come from spinners,
 * and name, email and phone come from saved preferences. addPost checks the amount and calls
 * SendPost, which builds the payload with composeJSON and posts it asynchronously behind a
 * progress dialog. On success, the stored country selects PaymentKenya for "kenya" and Payment for
 * anything else; on any failure goPay opens Payment. checkPrefs refreshes the static fields that
 * these steps read.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

public class Post extends Activity {
	
    EditText content;
    EditText email;
    
    ProgressDialog prgDialog;
    /**
     * Static, so the values outlive this instance and are shared by all code reading Post's
     * fields; checkPrefs overwrites all four from preferences.
     */
    public static String Myname = "";
    public static String Myemail = "";
    public static String Myphone = "";
    public static String Mycountry = "";
    private Spinner spinner1, spinner2, spinner3;
	private Button btnSubmit;
    DBController controller = new DBController(this);
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_post);
       
        content = findViewById(R.id.etContent);
        email = findViewById(R.id.etEmail);
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage(getString(R.string.PostMyApplication));
        // Set Cancelable as False
        prgDialog.setCancelable(false);
        addListenerOnSpinnerItemSelection();
       
    }
  
    /**
     * Only the amount text is checked, and only for emptiness, so whitespace or non-numeric text
     * is sent as typed. Spinner selections go through String.valueOf(Object), which gives the
     * string "null" when a spinner has no selected item.
     */
    public void addPost(View view){
    	
    		spinner1 = findViewById(R.id.spinner1);
    		spinner2 = findViewById(R.id.spinner2);
    		String postAmount = content.getText().toString();
    		String postInterest = String.valueOf(spinner1.getSelectedItem());
    		String postSecurity = String.valueOf(spinner2.getSelectedItem());
		    // Runs before the three user values below are read, so they reflect the current
		    // preferences and are the empty string if never saved.
		    checkPrefs();
    		String postTelephone = Myphone;
    		String postEmail = Myemail;
    		String postName = Myname;
    
		    if(content.getText().toString().isEmpty()){
			    Toast.makeText(getApplicationContext(),getString(R.string.EnterAmount), Toast.LENGTH_LONG).show();
		    }else{
			   SendPost(postName, postAmount, postInterest, postSecurity, postTelephone, postEmail);
		}
	}
    /**
     * Forwards this activity's 'sukey' extra (null if absent) to MainActivity; cancelPost
     * delegates here, so both buttons behave the same.
     */
    public void callHomeActivity(View view){
    	
    	String sukey = getIntent().getStringExtra("sukey");
        
    	Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
        objIntent.putExtra("sukey", sukey);
    	startActivityForResult(objIntent, 0);	
	
	    }
    
    public void cancelPost(View view){
    	callHomeActivity(view);
	
    }
    
    
    // Posts the loan application to the server, then opens the payment page
    public void SendPost(String postName, String postAmount, String postInterest, String postSecurity, String postTelephone, String postEmail){
        // A new client is created per call. The post is asynchronous, so SendPost returns
        // immediately and all follow-up happens in the handler callbacks.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Show ProgressBar
        prgDialog.show();
        // Make Http call to postmessagex.php
        
        params.put("renJSON", composeJSON(postName, postAmount, postInterest, postSecurity, postTelephone, postEmail));
 
        checkPrefs();		
		checkPrefs();		
        // The stored country is appended to the base path with no separator, so "kenya" selects a
        // kenya-suffixed script directory and an empty country selects the unsuffixed one.
        client.post("https://portal.example/openloans" + Mycountry + "/postmessagex.php",params, new AsyncHttpResponseHandler() {
            // When the response returned by REST has Http response code '200'
            
            @Override
            public void onSuccess(String response) {
            	System.out.println(response);
                
                // Hide ProgressBar
                prgDialog.hide();
                	Toast.makeText(getApplicationContext(), getString(R.string.PostSuccess), Toast.LENGTH_LONG).show();
                	
                	checkPrefs();
                	Toast.makeText(getApplicationContext(), Mycountry, Toast.LENGTH_LONG).show();
                	// The comparison is exact and case-sensitive: only "kenya" opens PaymentKenya,
                	// while "Kenya" or an empty country opens Payment.
                	if(Mycountry.equals("kenya")){
                		Intent objIntent = new Intent(getApplicationContext(),PaymentKenya.class);
                		startActivityForResult(objIntent, 0);
                	}else{
                		Intent objIntent = new Intent(getApplicationContext(),Payment.class);
                		startActivityForResult(objIntent, 0);
                	}
                
            }
            
            // When the response returned by REST has Http response code other than '200' such as '404', '500' or '403' etc
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // Hide ProgressBar
                prgDialog.hide();

                // The branches differ only in their message. All three end in goPay, which opens
                // Payment even when the stored country is "kenya".
                if(statusCode == 404) {
                	Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                	goPay();
                	                	
                }else if(statusCode == 500){
                	Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                	goPay();
                	
                }else{
                	Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();	
                	goPay();
                }
            }

        });
    }
    
    
    /**
     * Wraps the six values in one map inside a list, so Gson emits a one-element JSON array such
     * as [{"amount":"500",...}]. Key order follows HashMap iteration, not the order of the put
     * calls.
     */
    public String composeJSON(String postName, String postAmount, String postInterest, String postSecurity, String postTelephone, String postEmail){
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("name", postName);
        map.put("amount", postAmount);
        map.put("interest", postInterest);
        map.put("security", postSecurity);
        map.put("telephone", postTelephone);
        map.put("email", postEmail);

        wordList.add(map);
        Gson gson = new GsonBuilder().create();
        return gson.toJson(wordList);
    }
    
 	
 	/**
 	 * Reads the four preference keys into the static fields, using the empty string for any key
 	 * never saved.
 	 */
 	public void checkPrefs(){
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Myname = sharedPrefs.getString("Name", "");
		
		Myemail = sharedPrefs.getString("Email", "");
		
		Myphone = sharedPrefs.getString("Phone", "");
		
		Mycountry = sharedPrefs.getString("Country", "");
	}
 	public void addListenerOnSpinnerItemSelection() {
		  spinner1 = findViewById(R.id.spinner1);
		  spinner1.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		  }

	/**
	 * Rebuilds spinner2's items from DBController.readArea, adding each column except the last two
	 * of every row as a separate item. For example, 3 rows of 4 columns give 6 items; with two or
	 * fewer columns, or no rows, the list stays empty.
	 */
	public void addItemsOnSpinner2() {
		  
		  spinner2 = findViewById(R.id.spinner2);
		  List<String> list = new ArrayList<String>();
		  spinner2.setAdapter(null);
		DBController sqlcon = new DBController(this);

		  Cursor cursor = sqlcon.readArea();

		  //here we find out count of rows
		  int rows= cursor.getCount();
		  //here we find out count of columns, leaving out the last two
		  int cols= cursor.getColumnCount()-2;

		  cursor.moveToFirst();
		  String holder;
		  for(int i=0;i<rows;i++)
		  {
		      for(int j=0;j<cols;j++)
		      {
		          holder=cursor.getString(j);
		          list.add(holder);
		      }
		      cursor.moveToNext();
		  }
		  // Cursor and database are closed only after every value has been copied into list, so
		  // the adapter built below does not depend on them.
		  cursor.close();
		  sqlcon.close();
		  
		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		    android.R.layout.simple_spinner_item, list);
		  dataAdapter
		    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner2.setAdapter(dataAdapter);
		 }
 	
 	/**
 	 * Opens Payment with no extras, whatever country is stored.
 	 */
 	public void goPay(){
 		Intent objIntent = new Intent(getApplicationContext(),Payment.class);
		startActivityForResult(objIntent, 0);
 	}
}
