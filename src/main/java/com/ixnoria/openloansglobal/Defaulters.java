/*
 * Looks up loan defaulters on a country-specific server and lists the results, and on entry checks
 * whether the user is a registered lender. addPost hands the typed text to syncSQLiteMySQLDB,
 * which posts it. On success, updateSQLite stores each returned row through DBController and
 * reports a sync status, and BuildTable then redraws the list from the local table. checkPrefs
 * copies the saved name, email, phone and country into static fields of MainActivity and Login;
 * those fields feed the request bodies and the server path, so it runs before each request. Bottom
 * navigation records a target in MainActivity.myTarget and, when an interstitial is loaded, leaves
 * the actual screen change to myredirect after the ad closes.
 */
package com.ixnoria.openloansglobal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Defaulters extends Activity {

    /**
     * Used by updateSQLite for its inserts; BuildTable and syncSQLiteMySQLDB open their own
     * DBController instances instead.
     */
    DBController controller = new DBController(this);
    EditText content;
    /**
     * Rebuilt for each array element in updateSQLite, so afterwards it holds only the last
     * inserted row.
     */
    HashMap<String, String> queryValues;
    /**
     * Both network calls show this before posting and hide it in each callback, so it must be
     * created in onCreate before checkLenders runs.
     */
    ProgressDialog prgDialog;

    private TextView mTextMessage;
    public BannerView bannerView;
    public InterstitialAd interstitialAd;
    /**
     * Set true in onAdLoaded and false once that ad is shown, so a tab tap goes through
     * showInterstitial only while an ad is loaded.
     */
    private Boolean mCanShowAd = false;
    //-----------------------------------------------------------------------------------------------------------
    //*********************************** Navigation menu *********************************************************
    //-----------------------------------------------------------------------------------------------------------

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // Each branch first stores its target name, because when an ad is shown the screen change
        // happens later in myredirect, which reads only that name. Returning true marks the tapped
        // item selected; an id outside the five cases returns false. The defaulters tab starts a
        // new copy of this same screen.
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_main:
                    MainActivity.myTarget = "mainactivity";
                    // Example: with an ad loaded, tapping this tab sets the target to
                    // mainactivity, shows the ad and requests the next one; MainActivity opens
                    // only once onAdClosed calls myredirect.
                    if (mCanShowAd) {
                        showInterstitial();
                        loadInterstitial();
                    } else {
                        Intent objIntentb = new Intent(getApplicationContext(), MainActivity.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_lenders:
                    MainActivity.myTarget = "viewlenders";
                    if (mCanShowAd) {
                        showInterstitial();
                        loadInterstitial();
                    } else {
                        Intent objIntentb = new Intent(getApplicationContext(), ViewLenders.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_borrowers:
                    MainActivity.myTarget = "viewborrowers";
                    if (mCanShowAd) {
                        showInterstitial();
                        loadInterstitial();
                    } else {
                        Intent objIntentb = new Intent(getApplicationContext(), ViewBorrowers.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_messages:
                    MainActivity.myTarget = "messages";
                    if (mCanShowAd) {
                        showInterstitial();
                        loadInterstitial();
                    } else {
                        Intent objIntentb = new Intent(getApplicationContext(), MyMessages.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
                case R.id.navigation_defaulters:
                    MainActivity.myTarget = "defaulters";
                    if (mCanShowAd) {
                        showInterstitial();
                        loadInterstitial();
                    } else {
                        Intent objIntentb = new Intent(getApplicationContext(), Defaulters.class);
                        startActivityForResult(objIntentb, 0);
                    }
                    return true;
            }
            return false;
        }

    };

    //*********************************** ******************* *********************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defaulters);

        MainActivity.ADCOUNTER = 500;

        // Interstitial ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdId("m79jn03g8n");
        // The adListener field is assigned during construction, so it is already set here even
        // though it is declared further down.
        interstitialAd.setAdListener(adListener);
        // Requests the first ad now so mCanShowAd can become true before the user taps a tab.
        loadInterstitial();

        JSONObject json = new JSONObject();

        // Contents input
        content = findViewById(R.id.etContent);

        // Highlight the selected item, and item click
        mTextMessage = findViewById(R.id.message);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Only the fifth item ends up checked so this screen's tab shows as active; these calls
        // assume the menu has at least five items.
        navigation.getMenu().getItem(0).setChecked(false);
        navigation.getMenu().getItem(1).setChecked(false);
        navigation.getMenu().getItem(2).setChecked(false);
        navigation.getMenu().getItem(3).setChecked(false);
        navigation.getMenu().getItem(4).setChecked(true);
        // Runs after the checked states are set, because it re-applies each item's checked value
        // while refreshing the item views.
        disableShiftMode(navigation);

        // Initialize Progress Dialog properties
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);
        prgDialog.hide();

        // Check saved user preferences
        checkPrefs();

        // Check whether the user is a registered lender
        checkLenders();

    }

    //-----------------------------------------------------------------------------------------------------------
    //*********************************** Sync SQLite to MySQL DB **************************************************
    //-----------------------------------------------------------------------------------------------------------

    public void syncSQLiteMySQLDB(String defaulter) {

        // Create AsycHttp client object
        AsyncHttpClient client = new AsyncHttpClient();
        // Sends the typed defaulter text to the server and refreshes the list from the reply. The
        // local defaulter table is cleared before the request, so on success or failure BuildTable
        // draws only what readDefaulters returns after that clear plus any rows updateSQLite
        // inserted. The body is composeJSON's one-element array under the renJSON parameter.
        RequestParams params = new RequestParams();

        // Show ProgressBar
        prgDialog.show();

        // Clear stored defaulters in SQLite Database
        DBController sqlcon = new DBController(this);
        sqlcon.deleteDefaulters();

        params.put("renJSON", composeJSON(defaulter));
        Toast.makeText(getApplicationContext(), defaulter, Toast.LENGTH_LONG).show();

        // Refreshes Login.Mycountry just before it becomes part of the request path, so the stored
        // country chooses which server endpoint answers; an empty country leaves only the fixed
        // prefix.
        checkPrefs();
        client.post("https://backend.example/openloans" + Login.Mycountry + "/getdefaulters.php",params ,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                // Hide ProgressBar
                prgDialog.hide();
                // updateSQLite runs first so its inserts are made before BuildTable reads the
                // table.
                updateSQLite(response);
                BuildTable();
            }

            // When error occured
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {

                // Hide ProgressBar
                prgDialog.hide();
                // 404 and 500 each get their own message; every other status gets Error3.
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();
                }
                // The list is still rebuilt after a failure, showing the table as left by the
                // earlier clear.
                BuildTable();
            }
        });
    }

    /**
     * Parses the reply as a JSON array of objects. For each object it copies seven fields into a
     * map passed to controller.insertDefaulters and collects a date-and-status entry for the sync
     * report. A reply that is not a JSON array, or an element missing any of the seven keys,
     * throws JSONException; the catch prints it, rows already inserted stay, later ones are
     * skipped and no sync status is sent. An empty array inserts nothing and sends nothing.
     */
    public void updateSQLite(String response) {
        ArrayList<HashMap<String, String>> dealsynclist;
        dealsynclist = new ArrayList<HashMap<String, String>>();

        // Create GSON object
        Gson gson = new GsonBuilder().create();
        try {
            // Extract JSON array from the response
            JSONArray arr = new JSONArray(response);
            System.out.println(arr.length());
            System.out.println("Alala above is defaulters array length");
            // If no of array elements not zero
            if (arr.length() != 0) {
                // Loop through each array element
                for (int i = 0; i < arr.length(); i++) {
                    // Get JSON object
                    JSONObject obj = (JSONObject) arr.get(i);
                    System.out.println(obj.get("date"));
                    System.out.println(obj.get("name"));
                    System.out.println(obj.get("email"));
                    System.out.println(obj.get("telephone"));
                    System.out.println(obj.get("amount"));
                    System.out.println(obj.get("lendername"));
                    System.out.println(obj.get("lenderemail"));
                    System.out.println("Alala results above");

                    // DB QueryValues Object to insert into SQLite
                    queryValues = new HashMap<String, String>();
                    // Copy the defaulter fields into the Hashmap
                    queryValues.put("date", obj.get("date").toString());
                    queryValues.put("name", obj.get("name").toString());
                    queryValues.put("email", obj.get("email").toString());
                    queryValues.put("telephone", obj.get("telephone").toString());
                    queryValues.put("amount", obj.get("amount").toString());
                    queryValues.put("lendername", obj.get("lendername").toString());
                    queryValues.put("lenderemail", obj.get("lenderemail").toString());
                    controller.insertDefaulters(queryValues);

                    // Prepare array for sync status to MySQL DB
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Example: two returned rows give a sync list of two maps, each with that
                    // row's date and status 1, which Gson serialises into a two-element JSON
                    // array.
                    map.put("date",obj.get("date").toString());
                    map.put("status","1");
                    dealsynclist.add(map);
                }

                // Inform Remote MySQL DB about the completion of Sync activity
                updateMySQLSyncSts(gson.toJson(dealsynclist));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the serialised date-and-status list as the syncsts parameter; success shows SyncMsg
     * and a failure does nothing. This endpoint path is fixed and does not include the stored
     * country, so the checkPrefs call does not change it.
     */
    public void updateMySQLSyncSts(String json) {

        System.out.println(json);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("syncsts", json);
        checkPrefs();
        client.post("https://backend.example/openvotesusa/updatesyncsts.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                Toast.makeText(getApplicationContext(), getString(R.string.SyncMsg), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {

            }
        });
    }

    //-----------------------------------------------------------------------------------------------------------
    //*********************************** Table creation ***********************************************************
    //-----------------------------------------------------------------------------------------------------------

    private void BuildTable() {

        // Create an instance to database
        DBController db = new DBController(this);

        // Get all rows
        Cursor c = db.readDefaulters();

        // Rebuilds the defaulter list from the local table as plain views appended to
        // linearLayout3. For each cursor row it adds one labelled text view per column, a button
        // that opens Details with that row's telephone and name, a button that opens MyMessages
        // with the lender name and email, and a separator line. With zero rows the loop never runs
        // and the layout is left empty.
        int rows = c.getCount();
        int cols = c.getColumnCount();

        c.moveToFirst();

        LinearLayout ll = findViewById(R.id.linearLayout3);
        // Clearing first keeps a second search from stacking its rows under those of the first.
        ll.removeAllViews();


        // One block of views per row
        for (int i = 0; i < rows; i++) {

            for (int j = 0; j < cols; j++) {
                final TextView tv = new TextView(this);

                tv.setGravity(Gravity.CLIP_HORIZONTAL);

                // The label is chosen by column position: 0 date, 1 name, 2 email, 3 telephone, 4
                // amount, 5 lender name, 6 lender email; any further column is shown without a
                // label. Columns 0, 3 and 5 get a blue background to break up each block.
                switch (j) {
                    case 0:  // date

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(5, 10, 5, 10);
                        tv.setText(getString(R.string.MyDate) + c.getString(j));
                        tv.setBackgroundResource(android.R.color.holo_blue_bright);

                        break;

                    case 1:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(getString(R.string.Name) + c.getString(j));

                        break;

                    case 2:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(getString(R.string.Email) + c.getString(j));

                        break;

                    case 3:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(getString(R.string.Telephone) + c.getString(j));
                        tv.setBackgroundResource(android.R.color.holo_blue_bright);

                        break;

                    case 4:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(getString(R.string.MyAmount) + c.getString(j));

                        break;

                    case 5:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(getString(R.string.LenderName) + c.getString(j));
                        tv.setBackgroundResource(android.R.color.holo_blue_bright);

                        break;

                    case 6:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(getString(R.string.LenderEmail) + c.getString(j));

                        break;

                    default:

                        tv.setTextSize(15);
                        tv.setVisibility(View.VISIBLE);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(c.getString(j));

                        break;
                }

                ll.addView(tv);
            }

            final Button btnb = new Button(this);
            btnb.setId(i);

            // These are read into final locals before moveToNext, so each button's listener keeps
            // its own row's values rather than the cursor's later position. Column 3 is the one
            // labelled Telephone and column 1 the one labelled Name.
            final String mybphone = c.getString(3);
            final String mybname  = c.getString(1);
            btnb.setText(getString(R.string.ViewRefs));
            btnb.setBackgroundColor(Color.rgb(0, 0, 90));
            ll.addView(btnb);

            btnb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), getString(R.string.ViewRefs), Toast.LENGTH_SHORT).show();
                    Intent objIntent = new Intent(getApplicationContext(), Details.class);

                    objIntent.putExtra("mybphone", mybphone);
                    objIntent.putExtra("mybname", mybname);

                    startActivityForResult(objIntent, 0);
                }
            });

            final TextView tvb = new TextView(this);
            tvb.setGravity(Gravity.CLIP_HORIZONTAL);
            tvb.setTextSize(18);
            tvb.setPadding(5, 10, 5, 10);
            tvb.setText("________________________________");

            final Button btn = new Button(this);
            btn.setId(i);

            // Column 5 is the lender name shown with the LenderName label, the owner of the
            // lender email in column 6; the button text and message extras are built from them.
            final String mylender = c.getString(5);
            final String mylenderemail = c.getString(6);
            btn.setText(getString(R.string.SendMessageTo)+mylender);
            btn.setBackgroundColor(Color.rgb(70, 80, 90));
            ll.addView(btn);

            btn.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           Toast.makeText(view.getContext(), getString(R.string.SendMessageTo)+mylender+" - "+mylenderemail, Toast.LENGTH_SHORT).show();
                                           Intent objIntent = new Intent(getApplicationContext(), MyMessages.class);

                                           objIntent.putExtra("mylenderemail", mylenderemail);
                                           objIntent.putExtra("mylender", mylender);

                                           startActivityForResult(objIntent, 0);
                                       }
                                   });

            final TextView tv = new TextView(this);
            tv.setGravity(Gravity.CLIP_HORIZONTAL);
            tv.setTextSize(18);
            tv.setPadding(5, 10, 5, 10);
            tv.setText("_________________________________________");

            ll.addView(tv);

            // Advances once per row, after every view and captured value for the current row is
            // done.
            c.moveToNext();

        }
        // Closed only after the loop, since every row's reads need the cursor open.
        c.close();
        db.close();
    }


    //-----------------------------------------------------------------------------------------------------------
    //*********************************** Compose JSON out of SQLite records ***************************************
    //-----------------------------------------------------------------------------------------------------------

    public String composeJSON(String defaulter) {
        // Wraps the search text in a one-element JSON array; for example Smith becomes
        // [{"defaulter":"Smith"}].
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("defaulter", defaulter);

        wordList.add(map);

        Gson gson = new GsonBuilder().create();

        return gson.toJson(wordList);
    }

    //------------------------------------------------------------------------------------------------------------
    //*********************************** Get user preferences *****************************************************
    //------------------------------------------------------------------------------------------------------------

    public void checkPrefs() {
        // Copies four saved values into static fields that other screens also read, defaulting
        // each to an empty string when unset. The keys Name, Email, Phone and Country match those
        // Login.registerme writes to the same default preferences, so before registration every
        // field is empty.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        MainActivity.Myname = preferences.getString("Name", "");

        MainActivity.Myemail = preferences.getString("Email", "");

        MainActivity.Myphone = preferences.getString("Phone", "");

        Login.Mycountry = preferences.getString("Country", "");
    }

    //*********************************** Check whether the user is a registered lender *****************************
    //------------------------------------------------------------------------------------------------------------

    public void checkLenders() {
        // Asks the server whether the saved email and name belong to a registered lender, posting
        // them as renJSON and passing the reply to validateMe. The progress dialog is shown before
        // posting and hidden in both callbacks. On failure the same three-way status toast as the
        // defaulter search appears and validateMe is not called.
        checkPrefs();

        // Create AsycHttp client object
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Show ProgressBar
        prgDialog.show();

        // Read after checkPrefs so the request uses the current saved values rather than whatever
        // another screen last left in these static fields.
        String postEmail = MainActivity.Myemail;
        String postName = MainActivity.Myname;

        checkPrefs();
        params.put("renJSON", composeJSON(postEmail, postName));
        Toast.makeText(getApplicationContext(), getString(R.string.LenderCheck), Toast.LENGTH_LONG).show();
        checkPrefs();
        // The country refreshed just above selects the server path, as in the defaulter search.
        client.post("https://backend.example/openloans" + Login.Mycountry + "/checklendersx.php",params ,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {

                // Hide ProgressBar
                prgDialog.hide();

                validateMe(response);
            }

            // When error occured
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {

                // Hide ProgressBar
                prgDialog.hide();

                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Example: name Ann with her saved email produces a one-element array holding one object with
     * an email key and a name key; the key order comes from the HashMap, so it is not fixed.
     */
    public String composeJSON(String postEmail, String postName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("email", postEmail);
        map.put("name", postName);

        wordList.add(map);

        Gson gson = new GsonBuilder().create();

        return gson.toJson(wordList);
    }

    /**
     * A non-empty array means the server found the user as a lender, and only a success toast
     * follows; an empty array opens PostLender. A reply that is not a JSON array is printed as an
     * exception, and neither of these happens.
     */
    public void validateMe(String response) {
        try {
            // Extract JSON array from the response
            JSONArray arr = new JSONArray (response);
            System.out.println(arr.length());
            System.out.println("Alala above is array length for Checklender");
            // If no of array elements not zero
            if(arr.length() != 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.ValidateSuccess), Toast.LENGTH_LONG).show();
            } else {
                Intent objIntent = new Intent(getApplicationContext(), PostLender.class);
                startActivityForResult(objIntent, 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    //*********************************** Bottom navigation ********************************************************
    //-----------------------------------------------------------------------------------------------------------

    @SuppressLint("RestrictedApi")
    private void disableShiftMode(BottomNavigationView view) {
        // Turns off the bottom bar's shifting animation by writing the private mShiftingMode field
        // of its menu view through reflection, then clears shifting on each item. The cast assumes
        // the navigation view's first child is its menu view. If the field is absent in the
        // library in use, NoSuchFieldException skips the rest of the try block, so the per-item
        // loop does not run and the error is only logged.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // Setting each item's checked state to its current value makes the item redraw
                // with shifting off.
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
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


    //-----------------------------------------------------------------------------------------------------------
    //*********************************** Post to db ***************************************************************
    //-----------------------------------------------------------------------------------------------------------

    public void addPost(View view) {

        // Get text from add text box
        String defaulter = content.getText().toString();

        // Check if content textbox is not empty
        if (content.getText().toString().trim().length() != 0) {

            // Look up the defaulter on the server
            syncSQLiteMySQLDB(defaulter);

        } else {
            // Reached when the text is empty or only whitespace, for example three spaces, which
            // trim to length zero; otherwise the untrimmed text goes to syncSQLiteMySQLDB.
            Toast.makeText(getApplicationContext(), getString(R.string.EnterDefaulter), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the report form; the View argument is unused and only fits the signature of a layout
     * click handler.
     */
    public void addReport(View view) {

        Intent objIntent = new Intent(getApplicationContext(), AddReport.class);
        startActivityForResult(objIntent, 0);
    }

    //------------------------------------------------------------------------------------------------
    //*********************************** Interstitials ********************************
    //------------------------------------------------------------------------------------------------

    private void loadInterstitialAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdId("m79jn03g8n");

    }


    /**
     * Requests a new ad into the shared interstitialAd. The result arrives through adListener,
     * whose onAdLoaded sets mCanShowAd. This runs once in onCreate and again after each show, so a
     * later tab tap can show another ad.
     */
    private void loadInterstitial() {
        // Load an interstitial ad.

        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);

    }


    /**
     * Clears mCanShowAd after showing, so later tab taps navigate directly until onAdLoaded fires
     * for the next requested ad. When no ad is loaded, only a toast appears here.
     */
    private void showInterstitial() {
        // Display an interstitial ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            mCanShowAd = false;

        } else {
            Toast.makeText(this,
                    "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only two callbacks act: onAdLoaded enables an ad on the next tab tap, and onAdClosed
     * performs the deferred navigation; the others do nothing.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            mCanShowAd = true;
        }

        @Override
        public void onAdFailed(int errorCode) {

        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLeave() {

        }

        @Override
        public void onAdClosed() {
            // Navigation waits until the user dismisses the ad and then uses the target stored by
            // the tapped tab.
            myredirect();
        }

        @Override
        public void onAdImpression() {

        }
    };


    /**
     * Maps the stored target name to the screen the tab asked for; any name outside the five only
     * logs no case.
     */
    private void myredirect() {
        switch (MainActivity.myTarget){
            case "mainactivity": {
                Intent objIntenta = new Intent(getApplicationContext(), MainActivity.class);
                startActivityForResult(objIntenta, 0);
                break;
            }
            case "viewborrowers": {
                Intent objIntentb = new Intent(getApplicationContext(), ViewBorrowers.class);
                startActivityForResult(objIntentb, 0);
                break;
            }
            case "viewlenders": {
                Intent objIntentc = new Intent(getApplicationContext(), ViewLenders.class);
                startActivityForResult(objIntentc, 0);
                break;
            }
            case "messages": {
                Intent objIntentd = new Intent(getApplicationContext(), MyMessages.class);
                startActivityForResult(objIntentd, 0);
                break;
            }
            case "defaulters": {
                Intent objIntente = new Intent(getApplicationContext(), Defaulters.class);
                startActivityForResult(objIntente, 0);
                break;
            }
            default:
                Log.e("", "no case");
        }
    }


}
