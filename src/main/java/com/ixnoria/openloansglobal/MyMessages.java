/*
 * Shows the user's message thread from a local SQLite table, keeps it in step with a remote
 * server, and lets the user post a message to the recipient named in the launching intent's
 * extras. On create it asks the server for messages, sending the local row count and the stored
 * email. The reply replaces the local table through updateSQLite, and BuildTable redraws the list
 * with a reply button per row that relaunches this screen with that sender as recipient.
 * Navigation, posting and sharing go through an interstitial ad whenever one is loaded: the caller
 * records a destination in MainActivity.myTarget and the ad's close callback opens it through
 * myredirect, otherwise the destination opens at once. State is shared through static fields of
 * MainActivity and Login, which checkPrefs refreshes from the default shared preferences before
 * each request URL is built.
 */
package com.ixnoria.openloansglobal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessages extends Activity {

    private TextView mTextMessage;
    /**
     * Non-cancelable progress dialog shown only by SendPost; the success and failure callbacks of
     * both SendPost and syncSQLiteMySQLDB hide it, so whichever of those replies arrives first
     * takes it down.
     */
    ProgressDialog prgDialog;
    /**
     * Same view as mMessageEditText, since both come from R.id.messageEditText; addPost reads the
     * message text from it.
     */
    EditText content;
    /**
     * Row buffer for updateSQLite, replaced by a new map for each server row before it is passed
     * to insertMessage.
     */
    HashMap<String, String> queryValues;
    /**
     * Created as a field, before onCreate runs; updateSQLite uses it to clear and refill the
     * message table, while BuildTable and syncSQLiteMySQLDB open their own DBController instances.
     */
    DBController controller = new DBController(this);
    /**
     * Shows the recipient name passed in the "mylender" extra.
     */
    private TextView mTextAdd;

    public BannerView bannerView;
    /**
     * Built once in onCreate; the same object is reloaded by loadInterstitial after every show.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set true only by adListener.onAdLoaded and back to false by showInterstitial; every
     * navigation, post, share and timer path tests it to choose between showing the ad first and
     * acting at once.
     */
    private Boolean mCanShowAd = false;
    // Runs the ad timers; cancelled when the screen is destroyed.
    private final Timer timer = new Timer();

    /**
     * With onResume, onStop and onRestart below, keeps the shared MainActivity.isActivityFound
     * flag true while this screen is in the foreground and false once it is paused or stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.isActivityFound = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.isActivityFound = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        MainActivity.isActivityFound = false;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        MainActivity.isActivityFound = true;
    }
    /**
     * Cancelling the timer drops both ad tasks so they no longer post work to a destroyed
     * activity; a cancelled Timer cannot be rescheduled, and each new instance creates its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_messages);

        // At 500 both timer tests below (under 2 and under 3) fail, and this class only ever
        // raises the counter, so its timers show no ad while the value stays that high.
        MainActivity.ADCOUNTER = 500;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdId("YOUR_AD_UNIT_ID");
        // The listener must be attached before loadInterstitial, because the load reports back
        // only through adListener.onAdLoaded.
        interstitialAd.setAdListener(adListener);
        loadInterstitial();
        // mCanShowAd starts false and only onAdLoaded sets it, so this just logs whether that
        // callback has already fired; the load started above finishes asynchronously.
        if(mCanShowAd){
            System.out.println("Alala can show");
        }else{
            System.out.println("Alala ads not showing yet");
        }

        // Default destination for myredirect: an ad shown by a timer or by addPost sets no target,
        // so closing it reopens this screen unless a tab tap changed the value.
        MainActivity.myTarget = "messages";
        content = findViewById(R.id.messageEditText);
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage(getString(R.string.PostMyMessage));
        // Not cancelable, so the user cannot dismiss it; only the HTTP callbacks hide it.
        prgDialog.setCancelable(false);

        mTextMessage = findViewById(R.id.message);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.getMenu().getItem(0).setChecked(false);
        navigation.getMenu().getItem(1).setChecked(false);
        navigation.getMenu().getItem(2).setChecked(false);
        // Of the five menu items only the fourth is marked checked; the other four are cleared
        // explicitly.
        navigation.getMenu().getItem(3).setChecked(true);
        navigation.getMenu().getItem(4).setChecked(false);
        // Runs after the checked states are set, since it re-applies each item's checked state
        // while turning off shifting.
        disableShiftMode(navigation);


        // Recipient name supplied by a reply button in BuildTable; the intents started from the
        // tabs and from myredirect carry no extras, so after those it is null.
        String mylender = getIntent().getStringExtra("mylender");
        mTextAdd = findViewById(R.id.textViewAdd);
        mTextAdd.setText(mylender);


        // The sync request is asynchronous, so BuildTable right after draws the current local rows
        // at once; the sync callbacks redraw the list when the server answers.
        syncSQLiteMySQLDB();
        BuildTable();


        // Subscribes this device to the "friendly_engage" messaging topic on every create.
        FirebaseMessaging.getInstance().subscribeToTopic("friendly_engage");

        /**
         * Adding background Timer that updates every five minutes
         */
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First task: starts after 30 seconds and repeats every 300000 ms, doing
                        // its work on the UI thread where the ad and toast calls belong. A counter
                        // of 0 becomes 2 and 1 becomes 3, so it fires an ad at most once until the
                        // counter drops below 2 again.
                        if(MainActivity.ADCOUNTER < 2){
                            MainActivity.ADCOUNTER = MainActivity.ADCOUNTER + 2;

                            if(mCanShowAd){
                                showInterstitial();
                                loadInterstitial();
                            }
                        }
                    }
                });
            }
        }, 30000, 300000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Second task: first run at 89 seconds, then hourly (3600000 ms). Starting
                        // from 0, the first task lifts the counter to 2 at 30 seconds and this one
                        // lifts it to 3 at 89 seconds, after which neither test passes.
                        if(MainActivity.ADCOUNTER < 3){
                            MainActivity.ADCOUNTER++;
                            if(mCanShowAd){
                                showInterstitial();
                                loadInterstitial();
                            }
                        }
                    }
                });
            }
        }, 89000, 3600000);

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each tab stores its destination in MainActivity.myTarget first; with an ad loaded
            // the ad is shown and the next one requested, and the destination opens only when
            // onAdClosed calls myredirect, otherwise the activity starts directly. Returning true
            // marks the tab selected; unknown ids return false.
            switch (item.getItemId()) {
                case R.id.navigation_main:
                    MainActivity.myTarget = "mainactivity";
                    if(mCanShowAd){
                        showInterstitial();
                        loadInterstitial();
                    }else{
                        Intent objIntentb = new Intent(getApplicationContext(), MainActivity.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_lenders:
                    MainActivity.myTarget = "viewlenders";
                    if(mCanShowAd){
                        showInterstitial();
                        loadInterstitial();
                    }else{
                        Intent objIntentb = new Intent(getApplicationContext(), ViewLenders.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_borrowers:
                    MainActivity.myTarget = "viewborrowers";
                    if(mCanShowAd){
                        showInterstitial();
                        loadInterstitial();
                    }else{
                        Intent objIntentb = new Intent(getApplicationContext(), ViewBorrowers.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_messages:
                    MainActivity.myTarget = "messages";
                    if(mCanShowAd){
                        showInterstitial();
                        loadInterstitial();
                    }else{
                        // Opens a new copy of this screen with no extras, so it has no recipient
                        // for addPost.
                        Intent objIntentb = new Intent(getApplicationContext(), MyMessages.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_defaulters:
                    MainActivity.myTarget = "defaulters";
                    if(mCanShowAd){
                        showInterstitial();
                        loadInterstitial();
                    }else{
                        Intent objIntentb = new Intent(getApplicationContext(), Defaulters.class);
                        startActivityForResult(objIntentb, 0);
                    }

                    return true;
            }
            return false;
        }
    };

    //-- add new post
    public void addPost(View view){
        // Get message from UI
        String postContent = content.getText().toString();

        // Capture user credentials (email) from prefs
        checkPrefs();

        //Recieve lender passed values
        String mylenderemail = getIntent().getStringExtra("mylenderemail");
        // Both extras are null when this screen was opened from a tab or from myredirect.
        String mylender = getIntent().getStringExtra("mylender");

        // checkPrefs just reloaded MainActivity.Myemail and Myname from preferences, so the sender
        // fields hold the stored profile, or empty strings if nothing is stored.
        String postTo = mylenderemail;
        String postFrom = MainActivity.Myemail;
        String postToName = mylender;
        // After SendPost the sync request is sent without waiting for the post's reply, so the two
        // replies may come back in either order.
        String postFromName = MainActivity.Myname;


        // Only send when a message was entered
        if(!content.getText().toString().isEmpty()){
            // Call synchronization for posting message
            SendPost(postContent, postTo, postFrom, postToName, postFromName);

            // Find Reference to UI element
            mMessageEditText = findViewById(R.id.messageEditText) ;
            // Set UI for message display
            mMessageEditText.setText("");

            // Perform synchronization of local SQLite DB data with Remote MySQL DB
            syncSQLiteMySQLDB();

            //rebuild table
            BuildTable();

        }else{
            // Only an exactly empty string is refused; a message made of spaces passes the isEmpty
            // test and is sent.
            Toast.makeText(getApplicationContext(), getString(R.string.EnterMessage), Toast.LENGTH_LONG).show();
        }

        // Runs whether or not a message was sent; with myTarget left at "messages", closing the ad
        // reopens this screen without extras.
        if(mCanShowAd){
            showInterstitial();
            loadInterstitial();
        }

    }


    //-- send post to remote mysql db
    public void SendPost(String postContent, String postTo, String postFrom, String postToName, String postFromName){

        // Create AsycHttpClient instance
        AsyncHttpClient client = new AsyncHttpClient();

        // AsycHttpClient params to pass message data to sendmessage.php for insertion in MySQL table
        RequestParams params = new RequestParams();

        // Display progress dialog before sending request
        prgDialog.show();

        // Put Http parameter for JSON request
        params.put("renJSON", composeJSON(postContent, postTo, postFrom, postToName, postFromName));

        // Get Params
        checkPrefs();

        // Invoke RESTful Web Service with Http parameters
        client.post("https://api-host.example/openloans" + Login.Mycountry + "/sendmessage.php",  params ,new AsyncHttpResponseHandler() {

            // The request URL was built after checkPrefs, so it ends with the stored Country
            // preference appended to the base path; an empty Country gives the bare base path. The
            // message travels as one JSON string in the renJSON form field.
            @Override
            public void onSuccess(String response) {
                System.out.println(response);    // Hide progress dialog
                // hide keeps the dialog object, so SendPost can show it again on the next post.
                prgDialog.hide();
				
                // The body is only printed; reaching this callback alone counts as a successful
                // send.
                Toast.makeText(getApplicationContext(), getString(R.string.SendSuccess), Toast.LENGTH_LONG).show();
            }

            // When message failed
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // Hide progress dialog
                prgDialog.hide();

                // When Http response code is '404'
                if (statusCode == 404) {
                    // Status codes map to messages: 404 gives Error1, 500 gives Error2, and every
                    // other code gives Error3.
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                }

                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                }

                // When Http response code other than 404, 500
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();
                }
            }


        });
    }


    /**
     * Assigned in addPost; refers to the same view as content.
     */
    private EditText mMessageEditText;

    //-- composing json data
    public String composeJSON(String postContent, String postTo, String postFrom, String postToName, String postFromName){
        // The single map is wrapped in a list, so the server receives a one-element JSON array of
        // the five fields, such as
        // [{"message":...,"tox":...,"fromx":...,"toname":...,"fromname":...}], with keys in
        // HashMap order.
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("message", postContent);
        map.put("tox", postTo);
        map.put("fromx", postFrom);
        map.put("toname", postToName);
        map.put("fromname", postFromName);

        wordList.add(map);

        Gson gson = new GsonBuilder().create();
        //Use GSON to serialize Array List to JSON
        return gson.toJson(wordList);
    }


    //-- check Params
    public  void checkPrefs(){
        // Copies the stored profile into shared static fields, overwriting whatever they held; a
        // missing key becomes an empty string. The request methods call it before building a URL
        // because the URL includes Login.Mycountry.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.Myname   = prefs.getString("Name", "");
        MainActivity.Myemail   = prefs.getString("Email", "");
        MainActivity.Myphone   = prefs.getString("Phone", "");
        Login.Mycountry   = prefs.getString("Country", "");
    }

    //-- sync SQLite with mysql
    public void syncSQLiteMySQLDB(){
        // Create AsycHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();
        // Create RequestParams object
        RequestParams params = new RequestParams();
        // Get SQLite DB object
        DBController sqlcon = new DBController(this);
        // Get all messages stored locally
        ArrayList<HashMap<String, String>> shareList =  sqlcon.getAllMessages();

        // Count of local rows as text; for example, 7 stored messages give "7".
        String messageNumber = Integer.toString(shareList.size());

        //Get user email to appear on the selection
        checkPrefs();
        String userEmail = MainActivity.Myemail;
        System.out.println(userEmail);

        System.out.println(messageNumber);

        System.out.println("My country is " + Login.Mycountry);
        //Send message count and user email to the server
        params.put("renJSON", composeJSON(messageNumber, userEmail));
        // Get Params
        checkPrefs();
        // Same URL scheme as SendPost, built after checkPrefs from the stored Country.
        client.post("https://api-host.example/openloans" + Login.Mycountry + "/getmessages.php",  params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Hide Progress Dialog
                prgDialog.hide();
                System.out.println(response);
                // The reply replaces the local table before the list is redrawn, so BuildTable
                // shows the server's rows.
                updateSQLite(response);
                BuildTable();
            }
            // When error occured
            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                // Hide Progress Dialog
                prgDialog.hide();
                // When Http response code is '404'
                if(statusCode == 404){
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if(statusCode == 500){
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else{
                    Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();
                }
                // On failure the list is still redrawn from whatever the local table already
                // holds.
                BuildTable();
            }
        });
    }
    /**
     * A response that is not a JSON array throws in the JSONArray constructor, before
     * deleteMessages, so the local rows survive. A row missing one of the six keys throws from
     * obj.get after the table was cleared, leaving only the rows inserted before it; the exception
     * is printed and the method returns.
     */
    public void updateSQLite(String response){
        ArrayList<HashMap<String, String>> dealsynclist;
        dealsynclist = new ArrayList<HashMap<String, String>>();
        System.out.println("Alala within messages update");
        try {
            JSONArray arr = new JSONArray(response);
            //Clean up existing records on SQLite dB, now that the server has answered with a list
            controller.deleteMessages();
            System.out.println(arr.length());
            System.out.println("Alala above is array length");
            // An empty array [] still clears the table, leaving nothing to show.
            if(arr.length() != 0){
                for (int i = 0; i < arr.length(); i++) {
                    // Each element must be a JSON object, since the cast expects one.
                    JSONObject obj = (JSONObject) arr.get(i);
                    System.out.println(obj.get("date"));
                    System.out.println(obj.get("message"));
                    System.out.println(obj.get("tox"));
                    System.out.println(obj.get("fromx"));
                    System.out.println(obj.get("toname"));
                    System.out.println(obj.get("fromname"));

                    queryValues = new HashMap<String, String>();

                    // toString turns a JSON null into the text "null" and numbers into their
                    // decimal form, so every stored value is a string.
                    queryValues.put("date", obj.get("date").toString());

                    queryValues.put("message", obj.get("message").toString());
                    queryValues.put("tox", obj.get("tox").toString());
                    queryValues.put("fromx", obj.get("fromx").toString());
                    queryValues.put("toname", obj.get("toname").toString());
                    queryValues.put("fromname", obj.get("fromname").toString());
                    controller.insertMessage(queryValues);

                    //Create an Hashmap for updating to MySQl dB
                    HashMap<String, String>  map = new HashMap<String, String> ();
                    map.put("message", obj.get("message").toString());
                    map.put("status", "1");
                    dealsynclist.add(map);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Update Sync status to MySQL DB
    public void updateMySQLSyncSts(String json){
        System.out.println(json);
        // Create AsycHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();
        // Create RequestParams object
        RequestParams params = new RequestParams();
        params.put("syncsts", json);
        // Get Params
        checkPrefs();
        // Invoke Web Service
        client.post("https://api-host.example/openloans" + Login.Mycountry + "/msgupdatesyncsts.php",  params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
            }
            // When error occured
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
            }
        });
    }


    /**
     * Redraws the whole list from readMessage: for each row it adds one TextView per column,
     * styled by column index, and then a reply button. With an empty cursor the list is only
     * cleared.
     */
    private void BuildTable() {

        DBController sqlcon = new DBController(this);
        Cursor c = sqlcon.readMessage();
        int rows = c.getCount();
        int cols = c.getColumnCount();

        // A fresh cursor sits before the first row; on an empty result this returns false, and the
        // loop below runs zero times.
        c.moveToFirst();

        LinearLayout ll = findViewById(R.id.linearLayout3);
        // BuildTable runs several times, in onCreate and in each sync callback, and without
        // clearing every call would append duplicate rows.
        ll.removeAllViews();

        // outer for loop
        for (int i = 0; i < rows; i++) {

            // inner for loop
            for (int j = 0; j < cols; j++) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CLIP_HORIZONTAL);

                //Using Columns to styles

                switch (j)
                {
                    // Column 0 is labelled as the sender and column 1 as the recipient on a blue
                    // background; column 2 is plain small text and column 3 is the message in a
                    // bubble. Any further column gets an invisible view, which still takes up
                    // space.
                    case 0:
                        tv.setTextSize(10);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(5, 10, 5, 10);
                        tv.setText(getString(R.string.MessageFrom) + c.getString(j));
                        break;
                    case 1:
                        tv.setTextSize(10);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(5, 10, 5, 10);
                        tv.setText(getString(R.string.MessageTo) + c.getString(j));
                        tv.setBackgroundResource(android.R.color.holo_blue_bright);
                        break;
                    case 2:
                        tv.setTextSize(10);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(c.getString(j));
                        break;
                    case 3:
                        tv.setTextSize(18);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(5, 5, 5, 5);
                        tv.setBackgroundResource(R.drawable.bubble);
                        tv.setText(c.getString(j));
                        break;
                    default:
                        tv.setVisibility(View.INVISIBLE);
                }

                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.requestFocus();

                // add table cell to table
                ll.addView(tv);
            }

            // Captured as finals for the click listener: column 0, the sender shown as "From",
            // becomes the reply recipient, and column 5 is compared with the user's email, so it
            // must be non-null for equalsIgnoreCase.
            final String mylender = c.getString(0);
            final String mylenderemail = c.getString(5);

            // Refreshes MainActivity.Myemail for the comparison below; it runs once per row.
            checkPrefs();
		
			Button btn = new Button(this);
                // Row index as view id, so the buttons get ids 0 to rows-1.
                btn.setId(i);
            btn.setText("Reply to " + mylender);
			btn.setBackgroundResource(android.R.color.holo_blue_light);
			btn.setTextSize(10);
			ll.addView(btn);
            // No reply button for the user's own messages
            if (mylenderemail.equalsIgnoreCase(MainActivity.Myemail)){
                btn.setVisibility(View.GONE);}
                btn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {

                        Toast.makeText(view.getContext(), getString(R.string.SendMessageTo) + mylender + " - " + mylenderemail, Toast.LENGTH_SHORT).show();

                        // A reply relaunches this screen with the sender's name and email as
                        // extras, which addPost then uses as the recipient.
                        Intent objIntent = new Intent(getApplicationContext(), MyMessages.class);
                        objIntent.putExtra("mylenderemail", mylenderemail);
                        objIntent.putExtra("mylender", mylender);
                        startActivityForResult(objIntent, 0);

                    }

                });

            // move to next row
            c.moveToNext();
        }
        // The cursor is closed first, then the DBController opened for this redraw.
        c.close();
        sqlcon.close();
    }

    //-- composing json data
    public String composeJSON(String messageNumber, String userEmail){
        // Builds a one-element array such as [{"messagenumber":"7","useremail":...}], which
        // getmessages.php receives in renJSON.
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagenumber", messageNumber);
        map.put("useremail", userEmail);
        wordList.add(map);

        Gson gson = new GsonBuilder().create();
        //Use GSON to serialize Array List to JSON
        return gson.toJson(wordList);
    }

    public void shareApp(View view) {

        // With an ad loaded, the SMS composer opens only after the ad closes, through the "share"
        // case in myredirect; setting myTarget after showInterstitial is in time because
        // onAdClosed runs only once the user closes the ad.
        if(mCanShowAd){
            showInterstitial();
            loadInterstitial();

            MainActivity.myTarget = "share";

        }else{
            // Opens an SMS composer with the share text prefilled; startActivity throws
            // ActivityNotFoundException if no installed app handles this intent.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", getString(R.string.ShareText));
            startActivity(sendIntent);
        }
    }

    /**
     * Turns off shifting on the bottom bar by writing the private mShiftingMode field through
     * reflection, then turns it off on each item. If the field does not exist the exception is
     * logged, the loop is skipped and the bar keeps its default look. The annotation covers the
     * restricted setShifting and getItemData calls.
     */
    @SuppressLint("RestrictedApi")
    private void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    private void loadInterstitialAd(){
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdId("YOUR_AD_UNIT_ID");
    }

    /**
     * Starts an asynchronous load with default parameters; the result comes back only through
     * adListener, which is why onCreate attaches the listener first and callers request a new ad
     * right after each show.
     */
    private void loadInterstitial(){
        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }

    /**
     * Only two callbacks act: onAdLoaded enables the ad paths and onAdClosed performs the pending
     * navigation. A failed load leaves mCanShowAd false, so navigation then goes direct.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(){
            /* Ad loaded successfully. */
            /* Can display an ad. */
            mCanShowAd = true;
        }

        @Override
        public void onAdFailed(int errorCode){
        }

        @Override
        public void onAdOpened() {}

        @Override
        public void onAdClicked() {}

        @Override
        public void onAdLeave() {

        }

        @Override
        public void onAdClosed(){
            // Opens the destination saved in MainActivity.myTarget by whichever caller showed the
            // ad.
            myredirect();
        }

        @Override
        public void onAdImpression() {}
    };

    /**
     * Clears mCanShowAd once the ad is shown, so callers act directly until the next onAdLoaded;
     * if the ad is not ready only a toast appears.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            mCanShowAd = false;
        } else {
            Toast.makeText(MyMessages.this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    private  void myredirect() {
        // Maps the target string to a screen; "messages" opens a new copy of this screen without
        // extras, and "share" opens the SMS composer. An unknown value is only logged.
        switch (MainActivity.myTarget) {
            case "mainactivity":
                Intent objIntenta = new Intent(getApplicationContext(), MainActivity.class);
                startActivityForResult(objIntenta, 0);
                break;
            case "viewborrowers":
                Intent objIntentb= new Intent(getApplicationContext(), ViewBorrowers.class);
                startActivityForResult(objIntentb, 0);
                break;
            case "viewlenders":
                Intent objIntentc = new Intent(getApplicationContext(), ViewLenders.class);
                startActivityForResult(objIntentc, 0);
                break;
            case "messages":
                Intent objIntentd = new Intent(getApplicationContext(), MyMessages.class);
                startActivityForResult(objIntentd, 0);
                break;
            case "defaulters":
                Intent objIntente = new Intent(getApplicationContext(), Defaulters.class);
                startActivityForResult(objIntente, 0);
                break;
            case "share":
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("sms_body", getString(R.string.ShareText));
                startActivity(sendIntent);
                break;
            default:
                Log.e("", "no case");
        }
    };
}
