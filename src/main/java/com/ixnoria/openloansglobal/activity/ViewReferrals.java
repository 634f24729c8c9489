/*
 * Runs a referrals screen that loads the user's details from default shared preferences into
 * static fields, builds a navigation drawer whose items launch other activities, and draws a loan
 * schedule kept in a local table. One Timer drives the repeating work: a dialog hide, interstitial
 * ad attempts counted in adCounter, hourly schedule refreshes and a drawer auto-close. onDestroy
 * cancels that timer. Schedule data flows from fetchLoanSchedule's POST into saveLoanSchedule,
 * which rewrites the local table, and then into populateLoanSchedule, which rebuilds the views. A
 * photo goes from showImageChooser to onActivityResult (scale, show, Base64 into encodedImage),
 * then through submitPhoto to uploadDocument, whose multipart upload returns a file name that
 * sendImageChat posts as a chat message.
 */
package com.ixnoria.openloansglobal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appodeal.ads.Appodeal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.helper.app.fragment.HomeFragment;
import com.helper.app.fragment.LoginFragment;
import com.helper.app.fragment.MainFragment;
import com.helper.app.fragment.MessagesFragment;
import com.helper.app.fragment.ReviewsFragment;
import com.helper.app.other.ImageTransform;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixnoria.openloansglobal.Defaulters;
import com.ixnoria.openloansglobal.Login;
import com.ixnoria.openloansglobal.MainActivity;
import com.ixnoria.openloansglobal.MyMessages;
import com.ixnoria.openloansglobal.R;
import com.ixnoria.openloansglobal.ViewLenders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements OnConnectionFailedListener so a failed Google Play services connection can be
 * reported to it; the handler only logs and shows a toast.
 */
public class ViewReferrals extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so every instance and the drawer listener share it. It indexes both the drawer menu
     * in checkSelectedNavItem and navTitles in setActionBarTitle, so it must stay a valid index
     * for both. onCreate sets it to 0 on a fresh start, replacing this initial 1.
     */
    public static int currentPosition = 1;
    /**
     * Tag that showCurrentFragment uses to look up and add the fragment in R.id.frame;
     * onBackPressed resets it to "home" together with position 0.
     */
    public static String currentFragmentTag = "home";
    //Defining Variables
    Button uploadButton;
    EditText contentEditText;
    ProgressDialog progressDialog;
    /**
     * Base64 PNG of the chosen photo, set only by encodeImage. submitPhoto treats the empty string
     * as no image chosen, and uploadDocument sends it as the doc1 field.
     */
    private String encodedImage = "";
    /**
     * Assigned only when the fab dialog's upload button swaps in the uploadphoto layout.
     * onActivityResult and uploadDocument read it, so they depend on that path having run first.
     */
    ImageView profileImageView;
    /**
     * Static user fields filled by loadPreferences. The chat, share and schedule builders read
     * them, and each loadPreferences call overwrites them for every instance at once.
     */
    public static String userName = "";
    public static String userEmail = "";
    public static String userPhone = "";

    private TextView messageView;
    /**
     * True after onStart, onRestart and onResume, false after onPause, onStop and onDestroy. The
     * periodic ad task shows an interstitial only while it is true.
     */
    private Boolean isActive = false;
    // Runs the screen's timed tasks; cancelled when the screen is destroyed.
    private final Timer timer = new Timer();
    /**
     * Set to the current activity by initInstance; each new instance replaces the previous one.
     */
    private static ViewReferrals instance;
    /**
     * Created lazily in onOptionsItemSelected the first time the sign-out item is chosen.
     */
    private FirebaseAuth firebaseAuth;

    private ImageView headerProfileImage;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private FloatingActionButton fab;
    private FloatingActionButton voteFab;
    private FloatingActionButton funFab;
    private View headerView;
    private TextView headerWebsiteView;
    private TextView headerNameView;
    private ImageView headerBackground;
    private Toolbar toolbar;
    private String[] navTitles;
    /**
     * Created in bindViews. showCurrentFragment posts its fragment transaction through it, so
     * bindViews must have run before showCurrentFragment is called.
     */
    private Handler fragmentHandler;
    /**
     * populateLoanSchedule replaces this with a fresh Handler on every call, so the instance made
     * in onCreate is replaced before it posts anything.
     */
    private Handler loanHandler;
    /**
     * Gate for the home-reset step in onBackPressed; in the shown code it is never set to anything
     * but true.
     */
    private boolean fragmentBackEnabled = true;
    /**
     * Set to this in onCreate. The drawer listener and the Appodeal calls use it as their context,
     * so they need onCreate to have run.
     */
    Activity activity;
    /**
     * Static count of ad attempts made by startPeriodicTasks. initInstance resets it to 0, and the
     * ad task stops counting and showing ads once it reaches 100.
     */
    public static int adCounter;
    /**
     * Helper built with this activity when the object is constructed; saveLoanSchedule clears and
     * refills the loanschedule table through it.
     */
    DBControllerTwo databaseHelper = new DBControllerTwo(this);
    /**
     * Reassigned for each JSON item in saveLoanSchedule, so after a save it holds the values of
     * the last row.
     */
    HashMap<String, String> scheduleValues;

    /**
     * Shows the fragment for currentPosition after syncing the checked drawer item and the action
     * bar title, both of which are indexed by it. If a fragment tagged currentFragmentTag is
     * already present, only the drawer closes and the fab refreshes, so no second copy is added.
     * Otherwise the replace is posted to fragmentHandler. createFragment, which may start another
     * activity, therefore runs only after this call returns.
     */
    private void showCurrentFragment() {
        checkSelectedNavItem();
        setActionBarTitle();
        //See if the current fragment is already in the container
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fragment != null) {
            drawerLayout.closeDrawers();
            refreshFabs();
            return;
        }
        //Post the fragment transaction through the handler
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                //Init corresponding fragment
                Fragment fragment = createFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, currentFragmentTag);
                // commitAllowingStateLoss lets the posted transaction go through even if it runs
                // after the activity state was saved; the transaction can then be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        fragmentHandler.post(mPendingRunnable);
        refreshFabs();
        drawerLayout.closeDrawers();
        // Rebuilds the options menu, because onCreateOptionsMenu adds extra menus only for
        // positions 0 and 3.
        invalidateOptionsMenu();
    }
    /**
     * Fills the drawer header with fixed name and website text. Glide loads the same remote image
     * twice: once into the background, and once into the profile view with a half-size thumbnail
     * shown first and ImageTransform applied. DiskCacheStrategy.ALL keeps the image on disk so
     * later binds can reuse it.
     */
    private void setupHeaderView() {
        headerNameView.setText("PROPERTY CLUB");
        headerWebsiteView.setText("www.portal.example/app");

        //Load background image
        Glide.with(getApplicationContext())
                .load("https://portal.example/apc/images/iconhouse.png")
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerBackground);

        //Load profile image
        Glide.with(getApplicationContext())
                .load("https://portal.example/apc/images/iconhouse.png")
                .crossFade()
                .thumbnail(0.5f)
                .bitmapTransform(new ImageTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerProfileImage);

        //Show notification dot
        navigationView.getMenu().getItem(4).setActionView(R.layout.menu_dot);
    }
    /**
     * Offers camera, gallery or cancel. The tapped entry is matched by comparing its text with the
     * same string resources. Request code 1 is used for the camera and 2 for the gallery, and
     * onActivityResult branches on exactly these codes.
     */
    private void showImageChooser()
    {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_gallery),
                getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyFB);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals( getString(R.string.take_photo))) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its picture to temp.jpg in external storage through the
                    // FileProvider authority made of the package name plus ".fileprovider";
                    // onActivityResult searches for that same file name.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ViewReferrals.this,
                            getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(cameraIntent, 1);
                } else if (items[item].equals(
                        getString(R.string.choose_from_gallery))) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (items[item].equals( getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * currentPosition must be a valid index into the drawer menu, because getItem selects by
     * position.
     */
    private void checkSelectedNavItem() {
        navigationView.getMenu().getItem(currentPosition).setChecked(true);
    }

    private void setActionBarTitle() {
        // The title comes from navTitles, which bindViews loads, so bindViews must run before
        // this.
        getSupportActionBar().setTitle(navTitles[currentPosition]);
    }

    /**
     * Wires the drawer. Most items start their activity, close the drawer, finish this screen and
     * return true. nav_home starts MainActivity without finishing, nav_invite restarts this same
     * screen, and rating opens the store page without closing anything. Only nav_home and unknown
     * ids fall through to the checked-state step at the end. The toggle then links the drawer to
     * the toolbar's hamburger button.
     */
    private void setupNavigation() {
        //Listener that opens the activity of the selected drawer item
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        // Only this case and default leave the switch; both set the shared
                        // position back to home before the checked-state step below.
                        currentPosition = 0;
                        Intent intentb = new Intent(activity,
                                MainActivity.class);
                        startActivity(intentb);
                        drawerLayout.closeDrawers();
                        break;

                    // Starts a fresh copy of this screen and finishes the current one, so onCreate
                    // and all of its setup run again.
                    case R.id.nav_invite:
                        Intent intenti = new Intent(activity,
                                ViewReferrals.class);
                        startActivity(intenti);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_lenderreviews:
                        Intent intent = new Intent(activity,
                                ViewLenderReviews.class);
                        startActivity(intent);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_myloans:
                        Intent intentaa = new Intent(activity,
                                ViewMyLoans.class);
                        startActivity(intentaa);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_loanapplications:
                        Intent intented = new Intent(activity,
                                ViewLoanApplications.class);
                        startActivity(intented);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_securities:
                        Intent intente = new Intent(activity,
                                ViewDiscountBuyers.class);
                        startActivity(intente);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_hirepurchase:
                        Intent intentf = new Intent(activity,
                                ViewHirePurchase.class);
                        startActivity(intentf);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_projects:
                        Intent intentg = new Intent(activity,
                                Projects.class);
                        startActivity(intentg);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_mp:
                        Intent intenth = new Intent(activity,
                                MPHome.class);
                        startActivity(intenth);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_lenders:
                        Intent intenthh = new Intent(activity,
                                ViewLenders.class);
                        startActivity(intenthh);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_lawyers:
                        Intent intentl = new Intent(activity,
                                ViewLawyers.class);
                        startActivity(intentl);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_legaldocuments:
                        Intent intentai = new Intent(activity,
                                ViewLegalDocuments.class);
                        startActivity(intentai);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_myreferences:
                        Intent intentaj = new Intent(activity,
                                ViewMyReferences.class);
                        startActivity(intentaj);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_defaulters:
                        Intent intentm = new Intent(activity,
                                Defaulters.class);
                        startActivity(intentm);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_debtcollectors:
                        Intent intentn = new Intent(activity,
                                ViewDebtCollectors.class);
                        startActivity(intentn);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_mypayments:
                        Intent intentp = new Intent(activity,
                                ViewPayments.class);
                        startActivity(intentp);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_myreceipts:
                        Intent intentq = new Intent(activity,
                                ViewReceipts.class);
                        startActivity(intentq);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_promoted:
                        Intent intentn1 = new Intent(activity,
                                ViewPromoted.class);
                        startActivity(intentn1);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.messages:
                        Intent intentx = new Intent(activity,
                                MyMessages.class);
                        startActivity(intentx);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_bounties:
                        Intent intentw = new Intent(activity,
                                ViewBounties.class);
                        startActivity(intentw);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_friends:
                        Intent intentf1 = new Intent(activity,
                                AddPal.class);
                        startActivity(intentf1);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    // Settings and privacy both open the Login screen.
                    case R.id.nav_settings:
                        Intent intentf2 = new Intent(activity,
                                Login.class);
                        startActivity(intentf2);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_privacy:
                        Intent intentf3 = new Intent(activity,
                                Login.class);
                        startActivity(intentf3);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.business:
                        Intent intente1 = new Intent(activity,
                                Business.class);
                        startActivity(intente1);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.advertise:
                        Intent intentr = new Intent(activity,
                                Advertise.class);
                        startActivity(intentr);
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    // Opens the app's store listing by URL and returns without closing the drawer
                    // or finishing.
                    case R.id.rating:
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);

                        intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixnoria.openloansglobal"));
                        startActivity(intent2);
                        return true;
                    default:
                        currentPosition = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) menuItem.setChecked(false);
                else menuItem.setChecked(true);
                // Whatever the toggle above did, this line leaves the item checked.
                menuItem.setChecked(true);

                return true;
            }

        });
        //Setup drawer view
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        //setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        //Calling sync state is necessary, or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Shows an interstitial only if one is already loaded; otherwise it does nothing, and no load
     * is requested here.
     */
    private void showInterstitialAd() {
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
        }
    }

    /**
     * Both branches hide the main fab, so it stays hidden whatever the position.
     */
    private void refreshFabs() {
        if (currentPosition == 0) {
            fab.hide();

        } else {
            fab.hide();
        }
    }
    /**
     * Sends the bitmap as a multipart POST through MultipartRequest. Its single part is named
     * "image" and holds the PNG from compressToPng, with a file name made of the current
     * millisecond count plus ".png". On success, the JSON reply's "message" is toasted and its
     * "file_name" is passed to sendImageChat. A reply missing either key logs the JSONException,
     * and no chat message is sent.
     */
    private void uploadImage( final Bitmap bit) {
        //our custom volley request
        MultipartRequest volleyMultipartRequest = new MultipartRequest(Request.Method.POST,
                "https://portal.example/apc/getvolley.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();

                            String filePath = obj.getString("file_name");
                            sendImageChat(filePath);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("GotError", "" + error.getMessage());
                    }
                }) {

            @Override
            protected Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                params.put("image", new MultipartRequest.DataPart(imagename + ".png", compressToPng(bit)));
                return params;
            }
        };

        //adding the request to volley
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
        // Right after queuing the request, the upload layout is replaced by activity_deals and
        // bindViews runs again. That reopens the drawer and schedules one more close task. The
        // upload's callbacks still arrive afterwards.
        setContentView(R.layout.activity_deals);
        bindViews();
    }
    /**
     * Rebuilds the schedule list in R.id.linearLayout3 from the local loanschedule table. The work
     * is posted to a new Handler on the calling thread, so a caller on the UI thread sees it run
     * after it returns. For each row and each column it adds a TextView and an empty ImageView.
     * Columns 0 to 2 get labelled date, credits and early-date text, and any further column gets
     * hidden text of size 1. A final "-" bubble ends the list. For example, 2 rows of 3 columns
     * give 12 views plus the bubble, 13 in all.
     */
    private void populateLoanSchedule() {

        //on UI thread call view mutating methods
        loanHandler = new Handler();
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                DBControllerTwo mDbHelper = new DBControllerTwo(ViewReferrals.this);
                Cursor cursorLoanSummary = mDbHelper.queryTable("loanschedule");
                int rows = cursorLoanSummary.getCount();
                int cols = cursorLoanSummary.getColumnCount();
                // On an empty table rows is 0 and the loop never reads the cursor, so only the
                // closing bubble is drawn.
                cursorLoanSummary.moveToFirst();
                LinearLayout ll = findViewById(R.id.linearLayout3);
                // Clearing first stops repeated refreshes from stacking duplicate rows.
                ll.removeAllViews();
                for (int r =0; r<rows; r++)
                {

                    for (int c = 0; c < cols; c++) {

                        TextView text = new TextView(ViewReferrals.this);
                        text.setGravity(Gravity.CLIP_HORIZONTAL);
                        ImageView img = new ImageView(ViewReferrals.this);

                        switch (c) {

                            case 0:
                                text.setTextSize(11);
                                text.setVisibility(View.VISIBLE);
                                text.setPadding(5, 10, 5, 10);
                                text.setGravity(Gravity.CENTER);
                                // Cells are read by column index, so the labels assume the table's
                                // first three columns come in date, credits, early-date order.
                                text.setText(getString(R.string.original_date) + cursorLoanSummary.getString(c));

                                break;

                            case 1:
                                text.setTextSize(17);
                                text.setVisibility(View.VISIBLE);
                                text.setText(getString(R.string.credits) + cursorLoanSummary.getString(c));
                                text.setBackgroundResource(android.R.color.holo_blue_bright);
                                text.setGravity(Gravity.CENTER);


                                break;

                            case 2:
                                text.setTextSize(17);
                                text.setVisibility(View.VISIBLE);
                                text.setGravity(Gravity.CENTER);
                                text.setText(getString(R.string.early_date) + cursorLoanSummary.getString(c));
                                break;



                            // Any column past the third stays in the layout but is invisible with
                            // size-1 text, so it takes almost no space.
                            default:

                                text.setTextSize(1);
                                text.setVisibility(View.INVISIBLE);
                                text.setGravity(Gravity.CENTER);
                                break;
                        }

                        text.setFocusable(true);
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();
                        ll.addView(text);
                        ll.addView(img);
                    }
                    cursorLoanSummary.moveToNext();



                }
                // The cursor and helper are closed once all rows are read, before the closing
                // bubble is built.
                cursorLoanSummary.close();
                mDbHelper.close();
                TextView text = new TextView(ViewReferrals.this);
                text.setTextSize(32);
                text.setVisibility(View.VISIBLE);
                text.setPadding(5, 5, 5, 5);
                text.setBackgroundResource(R.drawable.bubble);
                text.setText("-");

                text.setFocusable(true);
                text.setFocusableInTouchMode(true);
                // Focus is requested on each new view in turn, so this last request leaves focus
                // on the closing bubble.
                text.requestFocus();
                ll.addView(text);

            }
        };
        loanHandler.post(mPendingRunnable);



    }
    /**
     * Uploads the chosen photo in two requests. The first is a form POST whose doc1 field holds
     * the Base64 encodedImage. Then, without waiting for that reply, the bitmap shown in
     * profileImageView goes to uploadImage as a multipart upload. A progress dialog that outside
     * taps cannot cancel covers the form request until one of its callbacks dismisses it.
     */
    private void uploadDocument() {
        final ProgressDialog pDialog = new ProgressDialog(this);//Grab context here
        pDialog.setMessage("Please Wait...");
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        // Initial timeout of 0 ms and one retry, with Volley's default backoff multiplier.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/alm/getvolley.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed first so that it goes away even if parsing
                            // then fails.
                            pDialog.dismiss();
                            Log.d("JSON", response);
                            // Creating JSONObject from String
                            JSONObject jsonObject = new JSONObject(response);
                            String error = jsonObject.getString("error");
                            // "error" is compared as the string "true", and any other value takes
                            // the success branch. A reply lacking "error" or "msg" throws, the
                            // exception is only logged, and no dialog appears.
                            if (error.equals("true")) {
                                String errorMsg = jsonObject.getString("msg");
                                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                                // set title
                                alertDialogBuilder.setTitle("Vendor Detail");
                                // set dialog message
                                alertDialogBuilder
                                        .setCancelable(false)
                                        .setMessage(errorMsg)
                                        .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                            }
                                        });
                                alertDialogBuilder.show();
                            } else {
                                String errorMsg = jsonObject.getString("msg");
                                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                                // set title
                                alertDialogBuilder.setTitle("Registration");

                                // set dialog message
                                alertDialogBuilder
                                        .setCancelable(false)
                                        .setMessage(errorMsg)
                                        .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // OK after a successful upload swaps the photo
                                                // layout for activity_deals; unlike uploadImage,
                                                // this path does not call bindViews.
                                                setContentView(R.layout.activity_deals);
                                            }
                                        });

                                // show it
                                alertDialogBuilder.show();

                            }

                        } catch (Exception e) {
                            Log.d("Tag", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // The checks run in order. In Volley, NoConnectionError extends
                        // NetworkError, so it has to be tested here, before the NetworkError
                        // branch, to get the "No connection" dialog. An error type not matched by
                        // any branch only dismisses the progress dialog.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                            // set title
                            alertDialogBuilder.setTitle("No connection");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(" Connection time out error please try again ")
                                    .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                        }
                                    });

                            // show it
                            alertDialogBuilder.show();
                        } else if (error instanceof AuthFailureError) {

                            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                            // set title
                            alertDialogBuilder.setTitle("Connection Error");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(" Authentication failure connection error please try again ")
                                    .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                        }
                                    });

                            // show it
                            alertDialogBuilder.show();


                        } else if (error instanceof ServerError) {
                            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                            // set title
                            alertDialogBuilder.setTitle("Connection Error");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Connection error please try again")
                                    .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                        }
                                    });

                            // show it
                            alertDialogBuilder.show();


                        } else if (error instanceof NetworkError) {
                            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                            // set title
                            alertDialogBuilder.setTitle("Connection Error");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Network connection error please try again")
                                    .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                        }
                                    });

                            // show it
                            alertDialogBuilder.show();


                        } else if (error instanceof ParseError) {

                            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ViewReferrals.this, R.style.MyDialogTheme);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

                            // set title
                            alertDialogBuilder.setTitle("Error");

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage("Parse error")
                                    .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                        }
                                    });

                            // show it
                            alertDialogBuilder.show();


                        }



                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only one field is sent: the Base64 string built by encodeImage.
                params.put("doc1", encodedImage);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Add your Requests to the RequestQueue to execute

        postRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(postRequest);

        // The bitmap is read from the drawable that onActivityResult set with setImageBitmap.
        // submitPhoto calls this method only once encodedImage is non-empty, and encodedImage is
        // set right after such a drawable is set, so the cast has a bitmap to unwrap.
        profileImageView.invalidate();
        BitmapDrawable drawable = (BitmapDrawable) profileImageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        uploadImage(bitmap);
    }
    /**
     * Maps currentPosition to the fragment that showCurrentFragment adds. Position 0 and any
     * unknown value give a HomeFragment with no side effect. Positions 1 to 8 also start another
     * activity with request code 0 before returning, and position 7 starts two. For example,
     * position 4 starts MyMessages and returns a MessagesFragment. onActivityResult acts only on
     * codes 1 and 2, so those results are dropped.
     */
    private Fragment createFragment() {
        Fragment fragment = null;
        switch (currentPosition) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                startActivityForResult(new Intent(getApplicationContext(), ViewLenderReviews.class), 0);
                fragment = new ReviewsFragment();
                break;
            case 2:
                startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), 0);
                fragment = new MainFragment();
                break;
            case 3:
                startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), 0);
                fragment = new MainFragment();
                break;

            case 4:
                startActivityForResult(new Intent(getApplicationContext(), MyMessages.class), 0);
                fragment = new MessagesFragment();
                break;

            case 5:
                startActivityForResult(new Intent(getApplicationContext(), Login.class), 0);
                fragment = new LoginFragment();
                break;
            case 6:
                startActivityForResult(new Intent(getApplicationContext(), Advertise.class), 0);
                fragment = new MessagesFragment();
                break;

            case 7:
                startActivityForResult(new Intent(getApplicationContext(), MyMessages.class), 0);
                startActivityForResult(new Intent(getApplicationContext(), Business.class), 0);
                fragment = new MessagesFragment();
                break;
            case 8:
                startActivityForResult(new Intent(getApplicationContext(), Business.class), 0);
                fragment = new MessagesFragment();
                break;

            default:
                fragment = new HomeFragment();
                break;
        }
        return fragment;
    }
    //Checking Whether App Is Installed
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Each call creates a new dialog and its own repeating hide task on the screen's timer.
     */
    public void showLoadingDialog() {
        // The field is overwritten, so the hide tasks from earlier calls act on this newest
        // dialog. fetchLoanSchedule's callbacks also hide it, so they need this method to have run
        // first, as onCreate ensures.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // hide() keeps the dialog object alive, unlike dismiss(), so the later runs simply hide it
        // again.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // runs after 5 seconds, then every 15 seconds
                        progressDialog.hide();
                    }
                });
            }
        }, 5000,15000);

    }
    /**
     * Records this instance in the static field and resets the shared ad counter, so each new
     * screen starts the 100-attempt limit again; the println is debug output.
     */
    public void initInstance() {
        System.out.println("Alala starting");
        instance = this;
        adCounter = 0;
    }

    /**
     * Schedules two repeating tasks on the screen's timer, and both hand their work to the UI
     * thread. The ad task first fires 300000 ms (5 minutes) after this call, then every 1800000 ms
     * (30 minutes). Each further call on the same instance adds another pair. Once onDestroy has
     * cancelled the timer, scheduling on it throws IllegalStateException.
     */
    public void startPeriodicTasks() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        System.out.println("Pre Alala sent ad request");
                        System.out.println("Alala early adcounter is " + adCounter);
                        // The counter rises on every run, even while the screen is inactive, and
                        // stops at 100. The 100th run comes 5 + 99 × 30 = 2975 minutes (about 49.6
                        // hours) after the call; later runs do nothing.
                        if (adCounter < 100) {
                            adCounter = adCounter + 1;
                            System.out.println("Adcounter is " + adCounter);
                            if (isActive) {
                                System.out.println("Alala interstitial ads should show");
                                showInterstitialAd();

                            }
                        }
                    }
                });
            }
        }, 300000, 1800000);

        //Checking for loan schedule
        // First refresh after 600000 ms (10 minutes), then every 3600000 ms (1 hour). Both calls
        // touch views, so they run inside runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        // fetchLoanSchedule only starts an asynchronous request, so
                        // populateLoanSchedule here redraws the rows already stored. The fetch's
                        // success callback saves the new rows and redraws again.
                        fetchLoanSchedule();
                        populateLoanSchedule();

                    }
                });
            }
        },  600000,3600000);

    }

    /**
     * Handler for the upload button. With no chosen image (encodedImage empty) it shows a prompt
     * and sends nothing. Otherwise it calls uploadDocument if ConnectivityChecker reports the
     * device online, and shows a toast and a log line if not.
     */
    public void submitPhoto()
    {
        if(encodedImage.equals("") || encodedImage.equals(null))
        {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.MyDialogTheme);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

            // set title
            alertDialogBuilder.setTitle("Select Image ");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Pelase select Image")
                    .setPositiveButton(getString(R.string.action_ok),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {

                        }
                    });

            // show it
            alertDialogBuilder.show();
        }
        else {
            //if there is a connection
            ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(ViewReferrals.this);
            if(connectivityChecker.isOnline()){
                uploadDocument();
            }else{
                Toast.makeText(this, "You are not online!!!!", Toast.LENGTH_LONG).show();
                Log.v("Home", "############################You are not online!!!!");
            }
        }
    }

    /**
     * Asks the server for the loan schedule. buildScheduleJson packs three values into the renJSON
     * field: the number of rows getRows returns locally, the user's email from freshly loaded
     * preferences, and the table name. On success the reply is stored by saveLoanSchedule and
     * drawn by populateLoanSchedule. On failure a toast is chosen by status: 404 gives Error1, 500
     * gives Error2, anything else Error3. Both callbacks hide progressDialog, so showLoadingDialog
     * must already have created it.
     */
    public void fetchLoanSchedule(){

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        DBControllerTwo mDbHelperLoan = new DBControllerTwo(this);

        ArrayList<HashMap<String, String>> loanSchedule = mDbHelperLoan.getRows();
        // For example, three stored rows become the string "3".
        String messageNumber = Integer.toString(loanSchedule.size());
        loadPreferences();
        System.out.println(userEmail);
        System.out.println(messageNumber);
        String table = "alm_loanschedule";
        System.out.println("My country is "+Login.Mycountry);

        params.put("renJSON", buildScheduleJson(messageNumber,userEmail,table));
        client.post("https://portal.example/alm/getloanschedule.php", params,  new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {

                progressDialog.hide();
                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(getApplicationContext(),getString(R.string.Error3),Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onSuccess(String response) {

                progressDialog.hide();
                System.out.println(response);
                saveLoanSchedule(response);
                populateLoanSchedule();


            }
        });

    }
    /**
     * The loanschedule table is cleared once the response parses as a JSON array; a response that
     * is not one leaves the table as it was, and an empty array leaves it empty. A missing "date",
     * "credits" or "earlydate" key throws, and only the rows already inserted remain.
     */
    public void saveLoanSchedule(String response){

        ArrayList<HashMap<String, String>> messageThreads = new ArrayList<>();

        System.out.println("Alala within loanschedule update");
        JSONArray scheduleItems = null;
        try {
            System.out.println("Alala response is "+response);
            scheduleItems = new JSONArray(response);
            //clear the loanschedule table
            databaseHelper.clearTable("loanschedule");

            System.out.println(scheduleItems.length());
            System.out.println("Alala loanschedule above is array length");
            if(scheduleItems.length() != 0) {


                // Walk through the Array.

                int t;
                for(t=0;t<scheduleItems.length();t++) {

                    // The cast assumes each element is an object; a non-object element throws
                    // ClassCastException, which the JSONException catch below does not cover.
                    JSONObject scheduleItem = (JSONObject) scheduleItems.get(t);

                    System.out.println(scheduleItem.get("date"));
                    System.out.println(scheduleItem.get("credits"));
                    System.out.println(scheduleItem.get("earlydate"));
                    scheduleValues = new HashMap<String, String>();
                    // get(...).toString() turns numbers and other JSON values into text, so a
                    // numeric credits value of 250 is stored as "250".
                    scheduleValues.put("date", scheduleItem.get("date").toString());
                    scheduleValues.put("credits", scheduleItem.get("credits").toString());
                    scheduleValues.put("earlydate", scheduleItem.get("earlydate").toString());

                    //update DB
                    databaseHelper.insertRow(scheduleValues, "loanschedule");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("date", scheduleItem.get("date").toString());
                    map.put("earlydate", "1");
                    messageThreads.add(map);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens Advertise and forwards the "sukey" extra this screen was started with, which is null
     * if absent; the View parameter lets it act as a click handler.
     */
    public void RegisterLender(View v)
    {
        String sukey = getIntent().getStringExtra("sukey");

        Intent intentx = new Intent(getApplicationContext(), Advertise.class);
        intentx.putExtra("sukey",sukey);
        startActivityForResult(intentx, 0);
    }
    /**
     * Opens MainActivity and forwards "sukey" in the same way.
     */
    public void callHomeActivity(View view)
    {
        String sukey = getIntent().getStringExtra("sukey");

        Intent intentPerson = new Intent(getApplicationContext(), MainActivity.class);
        intentPerson.putExtra("sukey",sukey);
        startActivityForResult(intentPerson, 0);
    }
    public void changeP(View view)
    {
        // Opens Login with no extras, using request code 0, which onActivityResult ignores.
        Intent intentChoices = new Intent(getApplicationContext(), Login.class);
        startActivityForResult(intentChoices, 0);
    }
    //Compression and encoding of image
    public String encodeImage(Bitmap bm)
    {
        // PNG is lossless, so the quality argument of 60 is ignored. The result is stored in
        // encodedImage as well as returned, and submitPhoto relies on that side effect.
        // Base64.DEFAULT also inserts line breaks into the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedImage;
    }
    /**
     * Posts a chat message. buildChatJson packs the six arguments into renJSON as a one-element
     * JSON array. Failures other than status 500 pass silently; on success the reply is printed
     * and SendSuccess is toasted. loadPreferences runs after the JSON is built, so it only
     * refreshes the static fields for later calls.
     */
    public void sendChatMessage(String message, String tox,String fromx, String toname, String fromname, String mytable) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("renJSON", buildChatJson(message, tox,fromx,toname, fromname,mytable));
        loadPreferences();
        client.post("https://portal.example/apc/sendchatb.php", params,  new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                // When Http response code is '500'
                if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(),getString(R.string.Error2),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(String response) {


                System.out.println(response);
                Toast.makeText(getApplicationContext(),getString(R.string.SendSuccess),Toast.LENGTH_LONG).show();

            }
        });

    }
    public void giveRating(View view)
    {
        // Opens the app's store listing in whatever app handles that URL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixnoria.openloansglobal"));
        startActivity(i);

    }
    /**
     * Called with the server file name that uploadImage receives, and posts it as an image chat
     * message to a different endpoint from sendChatMessage; among failures, only status 500 is
     * reported.
     */
    public void sendImageChat(String filePath) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The JSON is built from userEmail, userName and Login.Mycountry as they stand before the
        // loadPreferences call below refreshes them.
        params.put("renJSON", buildImageChatJson(filePath));
        loadPreferences();
        client.post("https://portal.example/alm/sendchatb.php", params,  new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                // When Http response code is '500'
                if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(),getString(R.string.Error2),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(String response) {


                System.out.println(response);
                Toast.makeText(getApplicationContext(),getString(R.string.SendSuccess),Toast.LENGTH_LONG).show();

            }
        });

    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        // Only RESULT_OK results are handled. Both branches scale the image to 400 px on its
        // longer side, show it in profileImageView and Base64-encode it.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // Request code 1 comes from the camera choice in showImageChooser. readContact starts
            // its pick with code 3, so its result takes neither branch.
            if (requestCode == 1) {
                // f starts as the storage directory. If no temp.jpg is found it stays a directory,
                // decodeFile returns null and scaleBitmap throws, and the outer catch only logs
                // that.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);

                    bitmap = scaleBitmap(bitmap, 400);
                    profileImageView.setImageBitmap(bitmap);
                    encodeImage(bitmap);
                    // After encoding, the temp file is deleted and a JPEG copy at quality 85 is
                    // written under a subfolder, named by the current millisecond count. If that
                    // folder is missing, the FileNotFoundException is printed and only the copy is
                    // lost.
                    String path = android.os.Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Phoenix" + File.separator + "default";
                    f.delete();
                    OutputStream outFile = null;
                    File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    try {
                        outFile = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                        outFile.flush();
                        outFile.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {

                // The DATA column gives the file path behind the picked content Uri, which
                // decodeFile then reads.
                Uri selectedImage = intent.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                Log.w("path of image from gal", picturePath+"");
                c.close();
                Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
                // decodeFile returns null when the file cannot be decoded. This branch treats that
                // as a too-large image and opens the web upload page with userEmail appended.
                if(thumbnail != null) {
                    thumbnail = scaleBitmap(thumbnail, 400);
                    Log.w("path of image from gal", picturePath + "");
                    profileImageView.setImageBitmap(thumbnail);
                    encodeImage(thumbnail);
                }
                else
                {
                    Toast.makeText(this,"The image you have selected is too large. Please use our website to upload it",Toast.LENGTH_LONG).show();
                    String location ="https://www.portal.example/loansmagic/upload/index.php?user="+userEmail;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(location));
                    startActivity(i);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        //If drawer is in opened state, close it
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        //Go back to the home position before leaving the activity
        if (fragmentBackEnabled && currentPosition != 0) {
            currentPosition = 0;
            currentFragmentTag = "home";
            showCurrentFragment();
        } else super.onBackPressed();

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("MY MESSAGE", "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadPreferences and the later findViewById calls.
        setContentView(R.layout.activity_referrals);
        loadPreferences();
        // A Guest user is sent to SignInActivity, but this onCreate still runs all of its
        // remaining setup.
        if(userName.equals("Guest")) {
            startActivity(new Intent(this, SignInActivity.class));
        }
        activity = this;

        isActive = true;
        // Created before fetchLoanSchedule below, whose callbacks hide it.
        showLoadingDialog();
        contentEditText = findViewById(R.id.etContent);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyFB);
        builder.setTitle(R.string.invite_friends);
        builder.setMessage(R.string.referral_offer);
        builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        builder.show();
        messageView = findViewById(R.id.message);
        // Preferences are read again here; an empty phone number opens the Login screen,
        // forwarding "sukey".
        loadPreferences();
        if(userPhone.isEmpty())
        {
            openLogin();
        }
        // updateNavTitle needs Login.Mycountry, which loadPreferences has just set, and the
        // nav_view from this layout.
        initInstance();
        startPeriodicTasks();
        updateNavTitle();
        loanHandler = new Handler();
        bindViews();
        // Only a fresh start resets to home; on recreation the static position is kept as it was.
        if (savedInstanceState == null) {
            currentPosition = 0;
            currentFragmentTag = "home";
        }

        //fetch and populate the loan schedule
        fetchLoanSchedule();

        // The draw is posted, so it runs after onCreate returns and shows the rows already stored
        // until the fetch succeeds.
        populateLoanSchedule();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // main_menu is always inflated; position 0 adds the main menu and position 3 adds the
        // notifications menu.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        if (currentPosition == 0) {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        if (currentPosition == 3) {
            getMenuInflater().inflate(R.menu.notifications, menu);
        }
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Cancelling stops every task scheduled by showLoadingDialog, startPeriodicTasks and
        // bindViews; a cancelled Timer accepts no new tasks.
        timer.cancel();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_mark_all_read:
                // These three items only show a toast.
                Toast.makeText(getApplicationContext(), "All notifications marked as read!", Toast.LENGTH_LONG).show();
                return true;
            case R.id.action_clear_notifications:
                Toast.makeText(getApplicationContext(), "Clear all notifications!", Toast.LENGTH_LONG).show();
                return true;
            case R.id.action_logout:
                Toast.makeText(getApplicationContext(), "Logout user!", Toast.LENGTH_LONG).show();
                return true;
            case R.id.sign_out_menu:
                if (firebaseAuth == null) {
                    firebaseAuth = FirebaseAuth.getInstance();
                }
                // Signs out, then opens SignInActivity without finishing this screen.
                firebaseAuth.signOut();
                Intent intent = new Intent(this, SignInActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Tells Appodeal the screen resumed, for banner ads.
        Appodeal.onResume(this, Appodeal.BANNER_VIEW);
    }
    @Override
    public void onStart() {
        super.onStart();
        isActive = true;

    }
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
    //This method will map all views
    public void bindViews() {
        //Toolbar stuff
        toolbar = findViewById(R.id.toolbar);
        //Handler used to post fragment transactions
        fragmentHandler = new Handler();
        //init drawer layout and open it at start
        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer opens on every bind, and the task below closes it about 2 s later.
        drawerLayout.openDrawer(GravityCompat.START);

        // Closes the drawer 2000 ms after bindViews opens it. The next runs are 300000000 ms
        // (about 83 hours) apart. Each bindViews call schedules another such task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        //Checks if the drawer is open before auto close
                        // the drawer page
                        if(drawerLayout.isDrawerOpen(Gravity.LEFT))
                            drawerLayout.closeDrawers();

                    }
                });
            }
        },  2000,300000000);


        //init Navigation
        navigationView = findViewById(R.id.nav_view);
        // funFab is looked up but never hidden here, so it stays visible while the other two fabs
        // are hidden.
        fab = findViewById(R.id.fab);
        voteFab = findViewById(R.id.fabvote);
        funFab = findViewById(R.id.fabfun);
        fab.hide();
        voteFab.hide();
        headerView = navigationView.getHeaderView(0);
        headerNameView = headerView.findViewById(R.id.name);
        headerWebsiteView = headerView.findViewById(R.id.website);
        headerBackground = headerView.findViewById(R.id.img_header_bg);
        headerProfileImage = headerView.findViewById(R.id.img_profile);
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        // The fab opens a dialog with a text field. OK sends the text as a chat message, Cancel
        // does nothing, and the neutral button starts the photo upload flow.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewReferrals.this,R.style.MyFB);
                final EditText input = new EditText(ViewReferrals.this);

                builder.setView(input);



                // Set up the buttons
                builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Input can be accessed by input.getText().toString()
                        String messagecontent = input.getText().toString();

                        // Refreshes the static user fields so the message carries the current
                        // sender. Recipient and recipient name both take Login.Mycountry.
                        loadPreferences();
                        String tox = Login.Mycountry;
                        String fromx = userEmail;
                        String fromname = userName;
                        String toname =  Login.Mycountry;

                        // An empty message is not sent; a toast asks for text instead.
                        if (!input.getText().toString().isEmpty()) {
                            sendChatMessage(messagecontent, tox, fromx, toname, fromname, "apc_x_properties");
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.EnterMessage), Toast.LENGTH_LONG).show();
                        }
                    }

                });


                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.setNeutralButton(getString(R.string.upload_image), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //check permission
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        String[] perms2 = {Manifest.permission.CAMERA, Manifest.permission.CAMERA};
                        // Both permission sets must already be held. Otherwise both are requested
                        // with code 101, and this tap ends without opening the chooser.
                        if (EasyPermissions.hasPermissions(ViewReferrals.this, perms) && EasyPermissions.hasPermissions(ViewReferrals.this, perms2)) {

                            // Replaces the whole screen with the upload layout and binds its image
                            // view and button; the image view reopens the chooser when tapped.
                            setContentView(R.layout.uploadphoto);
                            profileImageView = findViewById(R.id.IdProf);
                            uploadButton = findViewById(R.id.UploadBtn);
                            profileImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showImageChooser();
                                }
                            });
                            uploadButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitPhoto();
                                }
                            });

                            showImageChooser();
                        } else {
//request permission for storage
                            EasyPermissions.requestPermissions(ViewReferrals.this, "Access for storage", 101, perms);
//request permission for camera
                            EasyPermissions.requestPermissions(ViewReferrals.this, "Access to camera", 101, perms2);

                        }


                    }
                });
                builder.show();
            }
        });

        // Opens Advertise with request code 0.
        voteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intenti = new Intent(getApplicationContext(), Advertise.class);
                startActivityForResult(intenti, 0);

            }
        });

        funFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows an interstitial if one is loaded; only when none is ready does it open
                // MyMessages.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(activity, Appodeal.INTERSTITIAL);
                }
                else {
                    Intent intenti = new Intent(getApplicationContext(), MyMessages.class);
                    startActivityForResult(intenti, 0);
                }

            }
        });

        //Setup navigation header
        setupHeaderView();
        //Setup navigation listener and drawer toggle
        setupNavigation();
    }

    //Loading preferences
    public void loadPreferences(){
        // A missing key yields "". The result overwrites the static user fields and Login.Mycountry,
        // which every instance shares.
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        userName = mySharedPreferences.getString("Name", "");
        userPhone = mySharedPreferences.getString("Phone", "");
        userEmail = mySharedPreferences.getString("Email", "");
        Login.Mycountry = mySharedPreferences.getString("Country", "");
    }

    /**
     * Packs the three values into a one-element JSON array of a single object. For example,
     * messageNumber "3" gives [{"messagenumber":"3","useremail":…,"mytable":…}], where Gson's key
     * order follows the HashMap.
     */
    public String buildScheduleJson(String messageNumber, String userEmail, String mytable){

        ArrayList<HashMap<String, String>> messageThreads = new ArrayList<>();

        //create gson instance
        Gson gson = new GsonBuilder().create();
        //specifying the data to be collected
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("messagenumber",messageNumber);

        map.put("useremail",userEmail);

        map.put("mytable",mytable);

        messageThreads.add(map);

        //convert java object to json
        return gson.toJson(messageThreads);
    }
    public void readContact(View view) {
        // Starts a phone-contact pick with request code 3.
        Intent in = new Intent(Intent.ACTION_PICK);
        in.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(in, 3);
    }


    /**
     * Packs the six chat fields into a one-element JSON array of one object, the shape that
     * sendChatMessage posts as renJSON.
     */
    public String buildChatJson(String message, String tox, String fromx, String toname, String fromname, String mytable){

        ArrayList<HashMap<String, String>> messageThreads = new ArrayList<>();

        //create gson instance
        Gson gson = new GsonBuilder().create();
        //specifying the data to be collected
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("message",message);

        map.put("tox",tox);
        map.put("fromx",fromx);
        map.put("toname", toname);
        map.put("fromname",fromname);
        map.put("mytable",mytable);

        messageThreads.add(map);

        //convert java object to json
        return gson.toJson(messageThreads);
    }
    public void shareLink(View view)
    {

        // Shares the invite link, carrying userEmail as the invitedby value, through the system
        // chooser as plain text.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://www.portal.example/mylink_lm/welcome.php?invitedby="+userEmail;
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share link using"));

    }
    public String buildImageChatJson(String filePath){

        // The message and image fields both hold this location followed by the server's file name.
        // tox and toname both take Login.Mycountry.
        String imageLocation = "https://portal.example/alm/imagesclients/"+filePath;
        // Reads the static userEmail, userName and Login.Mycountry at call time, so the caller
        // must load preferences first to get current values.
        String mytable="apc_x_properties";
        ArrayList<HashMap<String, String>> messageThreads = new ArrayList<>();

        //create gson instance
        Gson gson = new GsonBuilder().create();
        //specifying the data to be collected
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("message",imageLocation);

        map.put("tox",Login.Mycountry);
        map.put("fromx",userEmail);
        map.put("toname",Login.Mycountry);
        map.put("fromname",userName);
        map.put("mytable",mytable);
        map.put("image",imageLocation);

        messageThreads.add(map);

        //convert java object to json
        return gson.toJson(messageThreads);
    }
    public void tweet(View view){
        // Builds a send Intent holding the invite link plus an image Uri and targets the checked
        // package directly if it is installed.
        String tweetUrl = "https://www.portal.example/mylink_lm/welcome.php?invitedby="+userEmail;

        Uri image = Uri.parse("https://portal.example/alm/images/euro.jpg");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, tweetUrl);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_STREAM, image);
        // The second setType replaces "text/plain", so the Intent is sent as "image/jpeg".
        intent.setType("image/jpeg");

        boolean installed  = isPackageInstalled("com.twitter.android", getPackageManager());
        if (installed){
            intent.setPackage("com.twitter.android");
            startActivity(intent);
        }
        else
        {

            // Without that package, it falls back to the same plain-text chooser that shareLink
            // uses.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://www.portal.example/mylink_lm/welcome.php?invitedby="+userEmail;
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share link using"));
        }
    }


    //Compress image to Png
    public byte[] compressToPng(Bitmap bitmap) {
        // PNG ignores the quality value of 80, so the output is lossless.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        return stream.toByteArray();
    }

    //Scale Bitmap
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize){
        // Fits the longer side to maxSize and keeps the aspect ratio, enlarging smaller images
        // too. 800×600 has ratio 1.33 > 1, so it becomes 400×300. 600×800 has ratio 0.75 and
        // becomes 300×400. A square takes the else branch: 500×500 becomes 400×400.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (float)width/height;

        if(ratio > 1)
        {
            width = maxSize;
            height = (int)(width / ratio);
        }
        else
        {
            height = maxSize;
            width = (int)(height * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    //Update the nav title
    public void updateNavTitle(){
        // An empty country keeps the default title. Otherwise the first letter is upper-cased and
        // the rest lower-cased, so "fRANCE" becomes "France" and a one-letter value stays one
        // upper-case letter.
        if(!Login.Mycountry.isEmpty()) {
            NavigationView navigationView = findViewById(R.id.nav_view);
            Menu menu = navigationView.getMenu();
            MenuItem nav_update = menu.findItem(R.id.nav_home);
            String uCountry = Login.Mycountry;
            uCountry = uCountry.substring(0,1).toUpperCase() + uCountry.substring(1).toLowerCase();
            nav_update.setTitle(getString(R.string.apply_for_loan)+uCountry);
        }
    }
    //Opening the Login screen
    public void openLogin()
    {
        // Forwards the "sukey" extra to Login, with request code 0, which onActivityResult
        // ignores.
        String sukey = getIntent().getStringExtra("sukey");
        Intent intentRegister = new Intent(getApplicationContext(), Login.class);
        intentRegister.putExtra("sukey",sukey);
        startActivityForResult(intentRegister, 0);
    }

}
