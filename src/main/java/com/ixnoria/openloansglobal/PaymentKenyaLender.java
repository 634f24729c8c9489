/*
 * Shows a screen whose exit is guarded by an interstitial ad from the Google Mobile Ads library.
 * onCreate initialises the SDK with APP_ID, creates the interstitial and requests it. cancelPost
 * shows the ad when it has loaded. Closing the ad requests another one and opens MainActivity with
 * the received 'sukey' extra; without a loaded ad, cancelPost opens MainActivity directly.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class PaymentKenyaLender extends Activity {
    
    private static final String APP_ID = "INSERT_APP_ID_HERE";
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    
    private Button mShowVideoButton;
    private Button mRetryButton;
    private long mTimeRemaining;

   com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentkenyalender);
        
        MobileAds.initialize(this, APP_ID);
        
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        requestNewInterstitial();
        
        // Once the interstitial is closed, load the next one and return to the home screen.
        mInterstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
          	
          	requestNewInterstitial();
          	
          	String sukey = getIntent().getStringExtra("sukey");
              
          	Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
              objIntent.putExtra("sukey", sukey);
          	startActivityForResult(objIntent, 0);	
          	
          }
        });
        
        requestNewInterstitial();
        
    }

    private void requestNewInterstitial() {
    	
    	// A new request is built for every load; each call replaces the pending or finished ad
    	// inside mInterstitialAd.
    	AdRequest adRequest = new AdRequest.Builder().addTestDevice("AdRequest.DEVICE_ID_EMULATOR").build();
    	
      mInterstitialAd.loadAd(adRequest);
    }
    

    /**
     * Opens MainActivity without forwarding 'sukey', unlike cancelPost and onAdClosed, so
     * MainActivity gets no such extra from this path.
     */
    public void callHomeActivity(View view){
    	
    	Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(objIntent, 0);	
	
	    }
    
    public void cancelPost(View view){
    	
    	// isLoaded is the only gate. After show, the listener's onAdClosed does the navigation, so
    	// this branch does not open MainActivity itself.
    	if (mInterstitialAd.isLoaded()) {
    		mInterstitialAd.show();
    		    		
        } else {
        	String sukey = getIntent().getStringExtra("sukey");
            
        	Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
            objIntent.putExtra("sukey", sukey);
        	startActivityForResult(objIntent, 0);	
        }
	
    }
    
    
   @Override
   public void onPause() {
           super.onPause();
     
   }
   
   @Override
   public void onResume() {
           super.onResume();
      
   }

	
	/**
	 * Copies Name, Email and Phone, but not Country, from the default preferences into Login's
	 * static fields, with the empty string for any key never saved.
	 */
	public void checkPrefs(){
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Login.Myname = sharedPrefs.getString("Name", "");
		
		Login.Myemail = sharedPrefs.getString("Email", "");
		
		Login.Myphone = sharedPrefs.getString("Phone", "");
		
	}

}
