/*
 * Offers a rewarded video and an exit guarded by an interstitial ad, and opens web pages with the
 * user's stored email. The country sent by callHomeActivity is fixed to "kenya", and user details
 * go into static fields on Login. onCreate hides the video button, creates the RewardAd directly
 * and then loads it. It also sets up the interstitial, whose close callback opens MainActivity
 * with the 'sukey' extra this activity received. cancelPost either shows that interstitial or
 * opens MainActivity at once.
 */
package com.ixnoria.openloansglobal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

public class PaymentKenya extends Activity {
    
    private static final String APP_ID = "INSERT_APP_ID_HERE";
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    private RewardedVideoAd mRewardedVideoAd;
    private Button mShowVideoButton;
    private Button mRetryButton;
    private long mTimeRemaining;

    /**
     * Set to true by adListener.onAdLoaded and cleared by showInterstitial after showing.
     * cancelPost tests it to decide whether to show the ad or navigate immediately.
     */
    private Boolean mCanShowAd = false;
    public RewardAd rewardAd;
    public InterstitialAd interstitialAd;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Interstitial Ad monitors an interstitial ad for events, such as load success,
     * load failure, opening, and closing.
     */

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Called when the ad is loaded and can be displayed.
            mCanShowAd = true;
        }

        @Override
        public void onAdFailed(int errorCode) {
            // Called when an ad fails to be loaded.
            System.out.println("Ad failed load");
            System.out.println(errorCode);
        }

        @Override
        public void onAdImpression() {
            // Called when an ad impression is recorded.
        }

        @Override
        public void onAdClicked() {
            // Called when an ad click is recorded.
        }

        @Override
        public void onAdLeave() {
            // Called when a user has left this app to another app, for example, after an ad is clicked, or the home button is touched.
        }

        @Override
        public void onAdOpened() {
            // Called when an ad is opened.
        }

        @Override
        public void onAdClosed() {
            // Called when an ad is closed. Only cancelPost shows one, so go on to the main screen.
            String sukey = getIntent().getStringExtra("sukey");
            // The 'sukey' value comes from the Intent that started this activity and is null if
            // that Intent lacked it.
            Intent objIntent = new Intent(getApplicationContext(), MainActivity.class);
            objIntent.putExtra("sukey", sukey);
            startActivityForResult(objIntent, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentkenya);
        
        mShowVideoButton = findViewById(R.id.watch_video);
        // Hidden until onRewardedLoaded succeeds, so rewardAdShow is reachable from this button
        // only after a rewarded load.
        mShowVideoButton.setVisibility(View.INVISIBLE);
        mShowVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardAdShow();
            }
        });

        // Because rewardAd is assigned here, the null check in loadRewardAd finds an existing
        // object on this first call.
        rewardAd = new RewardAd(this, "YOUR_HMS_REWARD_AD_ID");
        loadRewardAd();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdId("YOUR_HMS_INTERSTITIAL_AD_ID");

        // The listener must be set before loadInterstitial so the first load's success can set
        // mCanShowAd.
        interstitialAd.setAdListener(adListener);

        loadInterstitial();
        
    }


    /**
     * Refreshes Login's static email from preferences and sends it URL-encoded, together with the
     * fixed country "kenya", as query parameters of a page opened in a browser. An email never
     * saved yields an empty user parameter.
     */
    public void callHomeActivity(View view){
    	
    	checkPrefs();
		String email = Login.Myemail;
		String country = "kenya";
		String url = "https://www.portal.example/sa/index.php?user=" + Uri.encode(email) + "&country=" + Uri.encode(country);
        
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
		
	    }
    
    /**
     * With a loaded interstitial, shows it and requests the next one, leaving navigation to
     * adListener.onAdClosed. Otherwise it opens MainActivity directly, forwarding the 'sukey'
     * extra.
     */
    public void cancelPost(View view){
    	
    	if (mCanShowAd) {
    		showInterstitial();    		
    		loadInterstitial();
    		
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
	 * static fields, with the empty string for any missing key.
	 */
	public void checkPrefs(){
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Login.Myname = sharedPrefs.getString("Name", "");
		
		Login.Myemail = sharedPrefs.getString("Email", "");
		
		Login.Myphone = sharedPrefs.getString("Phone", "");
		
	}


	/**
	 * Starts an asynchronous interstitial load; adListener receives the outcome, setting
	 * mCanShowAd on success and printing the error code on failure.
	 */
	private void loadInterstitial() {
        // Load an ad.
        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }

    /**
     * Shows the ad only if the SDK also reports it loaded, then clears mCanShowAd so a repeated
     * cancelPost before the next load goes straight to MainActivity.
     */
    private void showInterstitial() {
        // Display an interstitial ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
            mCanShowAd = false;
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    private void createRewardAd() {
        rewardAd = new RewardAd(this, "YOUR_HMS_REWARD_AD_ID");
    }

    /**
     * Starts a fresh load on the existing RewardAd, creating one only if the field is null. The
     * listener reveals the video button on success and toasts the error code on failure.
     */
    private void loadRewardAd() {
        if(rewardAd == null){
            createRewardAd();
        }
        RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                Toast.makeText(PaymentKenya.this,"onRewardAdFailedToLoad errorCode is :"+errorCode,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRewardedLoaded() {
                Toast.makeText(PaymentKenya.this,"onRewardedLoaded",Toast.LENGTH_SHORT).show();

                mShowVideoButton.setVisibility(View.VISIBLE);

            }
        };
        rewardAd.loadAd(new AdParam.Builder().build(), rewardAdLoadListener);

    }

    /**
     * Ignores the tap when no rewarded ad is loaded; the status listener below handles open,
     * failure, close and reward.
     */
    private void rewardAdShow() {
        if (rewardAd.isLoaded()) {
            rewardAd.show(this, new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    // Callback invoked when a rewarded ad is opened.
                    Toast.makeText(PaymentKenya.this,"onRewardAdOpened",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    // Callback invoked when a rewarded ad failed to open.
                    Toast.makeText(PaymentKenya.this,"onRewardAdFailedToShow errorCode is :"+errorCode,Toast.LENGTH_SHORT).show();

                }


                // Closing the ad triggers a new load whether or not the reward was granted.
                @Override
                public void onRewardAdClosed() {
                    // Callback invoked when a rewarded ad is closed.
                    loadRewardAd();
                }

                @Override
                public void onRewarded(Reward reward){
                    // Callback invoked when the rewarded ad completes playing and its reward is granted.
                    Toast.makeText(PaymentKenya.this,"Watch video show finished, add "+reward.getAmount()+" scores",Toast.LENGTH_SHORT).show();
                    
                	// This class's checkPrefs does not refresh Login.Mycountry, so the country in
                	// the premium URL is whatever another class last stored there.
                	checkPrefs();
                	String email = Login.Myemail;
                	String country = Login.Mycountry;
                	String url = "https://www.portal.example/sa/premium.php?user=" + Uri.encode(email) + "&country=" + Uri.encode(country);
                                    
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                     startActivity(browserIntent);  
                    
                    loadRewardAd();

                }

            });
        }
    }

}
