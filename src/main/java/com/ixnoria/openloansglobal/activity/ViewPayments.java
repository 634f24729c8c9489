/*
 * Shows the signed-in user's payment entries and lets them post messages and upload an image to a
 * remote server. onCreate loads the saved user details into static fields, checks the sign-in,
 * starts the server calls and builds the drawer screen through initViews. fetchPayments posts a
 * JSON request; its success callback hands the reply to parsePayments, which rewrites the local
 * "myownpayments" table, and showPaymentRows then redraws up to ten rows from that table. One
 * shared Timer drives the loading-dialog hiding, the ad tick, the periodic refresh and the drawer
 * auto-close, and onDestroy cancels it. Images flow from pickPhoto through onActivityResult into
 * imageBase64, then validateAndUpload, submitDocumentRequest, uploadImage and sendChatImage.
 */
package com.ixnoria.openloansglobal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.helper.app.fragment.HomeFragment;
import com.helper.app.fragment.LoginFragment;
import com.helper.app.fragment.MainFragment;
import com.helper.app.fragment.MessagesFragment;
import com.helper.app.fragment.PaymentsFragment;
import com.helper.app.other.ImageTransform;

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
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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
 * Implements the Play services connection-failure callback only so onConnectionFailed can log the
 * result and show a toast; the rest of the screen does not depend on it.
 */
public class ViewPayments extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener
{
    private TextView messageText;
    /**
     * Static, so the count of ad ticks carries over to later instances of this screen; scheduleAds
     * raises it by one per tick and stops counting at 100.
     */
    public static int adShowCount;
    /**
     * Position of the current drawer item, used as an index into both the navigation menu and
     * navTitles, so it must stay below the size of each or getItem and the array lookup throw.
     * Static, so it survives when this screen is rebuilt.
     */
    public static int selectedNavIndex;
    /**
     * Tag under which showSelectedFragment stores the fragment it shows; finding a fragment
     * already under this tag is how it detects a repeat choice.
     */
    public static String fragmentTag = "home";

    /**
     * Created in initViews; showSelectedFragment posts to it, so that method must not run before
     * initViews.
     */
    private Handler handler;
    TextView instructionsText;
    EditText messageInput;

    /**
     * Reassigned for every payment parsed in parsePayments and handed to the database insert; it
     * holds only the last row afterwards.
     */
    HashMap<String, String> messageMap;
    /**
     * Set to this at the top of onCreate and used as the Context for intents built inside
     * anonymous listeners, where this would mean the listener.
     */
    Activity activityRef;

    private String displayEmail;
    private String photoUrl;
    /**
     * First four characters of the account email followed by a fixed masked suffix; onCreate
     * builds it and needs an email of at least four characters.
     */
    private String maskedEmail;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    ProgressDialog progressDialog;
    /**
     * Gate for the ad tick in scheduleAds: onAdClosed is called only while this is true. onPause
     * and onStop reset it to false.
     */
    private Boolean interstitialReady = false;
    // Runs the screen's timed tasks; cancelled when the screen is destroyed.
    private final Timer timer = new Timer();

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private View navHeader;
    private ImageView imgNavHeaderBg, imgProfile;
    private TextView txtName, txtWebsite;
    /**
     * Filled from saved preferences by loadUserPreferences, empty string when the key is missing;
     * static, so other code reading ViewPayments.userName sees the last loaded value.
     */
    public static String userName = "";
    /**
     * Sent as the sender address in every JSON payload built here and used as the query value when
     * the gallery image cannot be decoded.
     */
    public static String userEmail = "";
    /**
     * An empty value here makes onCreate open the login screen through openLoginWithKey.
     */
    public static String userPhone = "";

    // toolbar titles respected to selected nav menu item
    private String[] navTitles;

    // flag to load home fragment when user presses back key
    private boolean backNavEnabled = true;

    private Toolbar toolbar;
    /**
     * Found in initViews; addFab is shown only while selectedNavIndex is 0, the other two are
     * always wired to their own click actions.
     */
    private FloatingActionButton addFab, voteFab, funFab;

    ImageView profileImage;
    Button uploadButton;
    /**
     * Built at field initialisation with this as its context, before onCreate runs; parsePayments
     * writes through it, while fetchPayments and showPaymentRows open their own helpers.
     */
    MessageDatabase databaseHelper = new MessageDatabase(this);
    /**
     * Base64 text of the last chosen image, written by encodeBitmapBase64; empty until then, and
     * validateAndUpload refuses to send while it is empty.
     */
    private String imageBase64 = "";

    /**
     * Maps selectedNavIndex to the fragment shown in R.id.frame. Each numbered case also starts an
     * activity with request code 0 before returning, and onActivityResult only reacts to codes 1
     * and 2, so those results are ignored. An index outside 0 to 8 returns a HomeFragment and
     * starts nothing.
     */
    private Fragment createFragment()
    {
        switch (selectedNavIndex)
        {
            case 0:
                //home
                Intent i = new Intent(getApplicationContext(), ViewPayments.class);
                startActivityForResult(i, 0);
                return new HomeFragment();
            case 1:
                Intent j = new Intent(getApplicationContext(), MainActivity.class);
                startActivityForResult(j, 0);
                return new MainFragment();
            case 2:
                Intent k = new Intent(getApplicationContext(), ViewPayments.class);
                startActivityForResult(k, 0);
                return new PaymentsFragment();
            case 3:
                Intent l = new Intent(getApplicationContext(), ViewPayments.class);
                startActivityForResult(l, 0);
                return new PaymentsFragment();
            case 4:
                Intent m = new Intent(getApplicationContext(), MyMessages.class);
                startActivityForResult(m, 0);
                return new MessagesFragment();
            case 5:
                Intent n = new Intent(getApplicationContext(), Login.class);
                startActivityForResult(n, 0);
                return new LoginFragment();

            case 6:
                Intent o = new Intent(getApplicationContext(), MainActivity.class);
                startActivityForResult(o, 0);
                return new MessagesFragment();
            case 7:
                Intent x = new Intent(getApplicationContext(), MyMessages.class);
                startActivityForResult(x, 0);
            case 8:
                Intent y = new Intent(getApplicationContext(), MainActivity.class);
                startActivityForResult(y, 0);
                return new MessagesFragment();

            default:
                return new HomeFragment();
        }
    }

    /**
     * Syncs the drawer check mark and toolbar title with selectedNavIndex, then swaps in the
     * matching fragment unless one with fragmentTag is already attached. Needs initViews to have
     * set handler, drawerLayout, navigationView and navTitles. onBackPressed uses it to return to
     * the home entry.
     */
    private void showSelectedFragment()
    {
        // selecting appropriate nav menu item
        checkSelectedNavItem();

        // set toolbar title
        updateActionBarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(fragmentTag) != null)
        {
            drawerLayout.closeDrawers();
            updateFabVisibility();
            return;
        }

        // The swap runs later on the handler's loop, so the drawer close and menu refresh below
        // are requested first within this call and the transaction follows on a later pass.
        Runnable mPendingRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // update the main content by replacing fragments
                Fragment fragment = createFragment();
                FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Storing the fragment under fragmentTag is what lets the findFragmentByTag test
                // at the top of this method skip a repeat selection next time.
                fragmentTransaction.replace(R.id.frame, fragment,
                        fragmentTag);
                // Unlike commit, this does not throw when the activity state has already been
                // saved; the replacement may then be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // invalidateOptionsMenu below makes onCreateOptionsMenu run again, so the toolbar menus
        // follow the new selectedNavIndex.
        handler.post(mPendingRunnable);
        // show or hide the fab button
        updateFabVisibility();
        // closing drawer on item click
        drawerLayout.closeDrawers();
        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Fills the drawer header with fixed text and loads one remote image into both the background
     * and the round profile view. DiskCacheStrategy.ALL keeps both the downloaded source and the
     * transformed result on disk, so later openings can skip the network.
     */
    private void setupHeader()
    {
        // name, website
        txtName.setText("MONEY FRIENDS");
        txtWebsite.setText("www.lender.example/money");
        //Loading header background image
        DrawableRequestBuilder<String> headerImageRequest = Glide.with(getApplicationContext()).load("https://lender.example/alm/images/euro.png");
        headerImageRequest.crossFade();
        headerImageRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        headerImageRequest.into(imgNavHeaderBg);
        // Loading profile image
        DrawableRequestBuilder<String> profileImageRequest = Glide.with(getApplicationContext()).load("https://lender.example/alm/images/euro.png");
        profileImageRequest.crossFade();
        // A thumbnail factor of 0.5 first shows a half-resolution copy of the same image while the
        // full one loads.
        profileImageRequest.thumbnail(0.5f);
        profileImageRequest.bitmapTransform(new ImageTransform(this));
        profileImageRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        profileImageRequest.into(imgProfile);

        // showing dot next to the third menu item
        Menu menu = navigationView.getMenu();
        // getItem works by position, not id, so the dot goes on whatever item is third in the
        // menu; the menu needs at least three items.
        MenuItem item = menu.getItem(2);
        item.setActionView(R.layout.menu_dot);
    }

    /**
     * Offers camera, gallery or cancel in a list dialog. The tapped entry is found by comparing
     * its text with the string resources, so the three labels must stay distinct. Camera results
     * come back with request code 1 and gallery results with 2, matching the branches in
     * onActivityResult.
     */
    private void pickPhoto()
    {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_from_gallery), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyFB);
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (options[item].equals(getString(R.string.take_photo)))
                {
                    // Open the camera and store the image
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera writes straight into temp.jpg at the external storage root.
                    // FileProvider needs the authority package name plus ".fileprovider" to match
                    // a provider declared for the app and the file to lie inside its configured
                    // paths; otherwise getUriForFile throws IllegalArgumentException.
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ViewPayments.this,
                            getPackageName() + ".fileprovider", new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

                    startActivityForResult(takePicture, 1);
                }
                else if (options[item].equals(getString(R.string.choose_from_gallery)))
                {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 2);
                }
                else if (options[item].equals(getString(R.string.cancel)))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Marks the item at position selectedNavIndex, so the menu order must match the index values
     * used in createFragment and navTitles.
     */
    private void checkSelectedNavItem()
    {
        navigationView.getMenu().getItem(selectedNavIndex).setChecked(true);
    }

    /**
     * getSupportActionBar is non-null only when the activity has an action bar, which this
     * screen's toolbar setup has to provide.
     */
    private void updateActionBarTitle()
    {
        getSupportActionBar().setTitle(navTitles[selectedNavIndex]);
    }

    /**
     * Wires the drawer menu. Most entries start another screen, close the drawer and finish this
     * one, so Back from the new screen does not come back here. nav_home and unknown ids fall
     * through to the check-mark code; the rating entry only opens the store page.
     */
    private void setupNavigationDrawer()
    {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId())
                {
                    case R.id.nav_loanapplications:
                        startActivity(new Intent(activityRef, ViewLoanApplications.class));
                        drawerLayout.closeDrawers();
                        // finish runs after startActivity, so the next screen is already queued;
                        // onDestroy then cancels the shared timer and its repeating tasks.
                        finish();
                        return true;

                    // Breaks instead of returning, so this screen stays open and the check-mark
                    // code below runs for the home item.
                    case R.id.nav_home:
                        selectedNavIndex = 0;
                        startActivity(new Intent(activityRef, MainActivity.class));
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.nav_legaldocuments:
                        startActivity(new Intent(activityRef, ViewLegalDocuments.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_bounties:
                        startActivity(new Intent(activityRef, ViewBounties.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_hirepurchase:
                        startActivity(new Intent(activityRef, ViewHirePurchase.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_defaulters:
                        startActivity(new Intent(activityRef, Defaulters.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_debtcollectors:
                        startActivity(new Intent(activityRef, ViewDebtCollectors.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_lawyers:
                        startActivity(new Intent(activityRef, ViewLawyers.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_projects:
                        startActivity(new Intent(activityRef, Projects.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_promoted:
                        startActivity(new Intent(activityRef, ViewPromoted.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_mp:
                        startActivity(new Intent(activityRef, MPHome.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_myreferences:
                        startActivity(new Intent(activityRef, ViewMyReferences.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                   case R.id.nav_invite:
                        startActivity(new Intent(activityRef, ViewReferrals.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_friends:
                        startActivity(new Intent(activityRef, AddPal.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.messages:
                        startActivity(new Intent(activityRef, MyMessages.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.business:
                        startActivity(new Intent(activityRef, Business.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.advertise:
                        startActivity(new Intent(activityRef, Advertise.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    // Opens the store listing through ACTION_VIEW without closing the drawer or
                    // finishing, so this screen is still there on return.
                    case R.id.rating:
                        Intent ix = new Intent(Intent.ACTION_VIEW);
                        ix.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                        startActivity(ix);
                        return true;

                    case R.id.nav_settings:
                        startActivity(new Intent(activityRef, Login.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_privacy:
                        startActivity(new Intent(activityRef, Login.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_myloans:
                        startActivity(new Intent(activityRef, ViewMyLoans.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_lenders:
                        startActivity(new Intent(activityRef, ViewLenders.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_lenderreviews:
                        startActivity(new Intent(activityRef, ViewLenderReviews.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    // Starts a fresh instance of this same screen and finishes the current one,
                    // which reloads the payments and restarts every timer task.
                    case R.id.nav_mypayments:
                        startActivity(new Intent(activityRef, ViewPayments.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    case R.id.nav_securities:
                        startActivity(new Intent(activityRef, ViewDiscountBuyers.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;
                    case R.id.nav_myreceipts:
                        startActivity(new Intent(activityRef, ViewReceipts.class));
                        drawerLayout.closeDrawers();
                        finish();
                        return true;

                    default:
                        // Any id not listed resets the index to the home entry before the item is
                        // marked as checked.
                        selectedNavIndex = 0;
                }
                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked())
                {
                    menuItem.setChecked(false);
                }
                else
                {
                    menuItem.setChecked(true);
                }
                // Whatever the branch above did, the item ends up checked.
                menuItem.setChecked(true);
                return true;
            }
        });

        // Initializing Drawer Layout and ActionBarToggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }
        };

        // The toggle listens to drawer slides so the toolbar icon animates; syncState on the next
        // line aligns the icon with whether the drawer is open right now.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Only the home entry (index 0) shows the add button; every other index hides it.
     */
    private void updateFabVisibility()
    {
        if (selectedNavIndex == 0)
        {
            addFab.show();
        }
        else
        {
            addFab.hide();
        }
    }


    /**
     * Sends the bitmap as one multipart part named "image" and, on success, passes the server's
     * "file_name" to sendChatImage. The request runs asynchronously, so the lines after add()
     * restore the profile layout and reload the list at once, without waiting for the reply. Each
     * call to initViews here also schedules one more drawer-close task on the shared timer.
     */
    private void uploadImage(final Bitmap bitmap)
    {
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST,"https://lender.example/amplc/getvolley.php",new Response.Listener<NetworkResponse>()
        {
            @Override
            public void onResponse(NetworkResponse response)
            {
                try
                {
                    // The body bytes are decoded with the platform default charset. The reply must
                    // be a JSON object with "message" and "file_name"; if either is missing,
                    // JSONException is caught and no chat message is sent.
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    //Showing toast message of the response
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    String filename = jsonObject.getString("file_name");

                    sendChatImage(filename);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        //Showing toast
                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        // Concatenating with "" turns a null error message into the text "null"
                        // instead of failing in the log call.
                        Log.e("GotError",""+volleyError.getMessage());
                    }
                })
        {
            @Override
            protected Map<String, MultipartRequest.DataPart> getByteData()
            {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                // The part name comes from the current time in milliseconds, for example 12345
                // gives "12345.png".
                long imagename = System.currentTimeMillis();
                params.put("image", new MultipartRequest.DataPart(imagename + ".png", toPngBytes(bitmap)));

                return params;
            }

        };

        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(multipartRequest);
        // Swaps back from the upload layout to the profile layout; initViews must follow because
        // every view found earlier belonged to the replaced layout.
        setContentView(R.layout.activity_profile);
        initViews();
        fetchPayments();
        showPaymentRows();
    }

    /**
     * Redraws the list from the "myownpayments" table into linearLayout3, so the current layout
     * must contain that view. Only the first ten rows are drawn. Column 0 becomes a row label,
     * columns 1 to 3 show cursor text with their own backgrounds, and any further column gets an
     * invisible one-point TextView. For 12 rows and 9 columns this draws 10 rows of 9 views each,
     * 5 of them invisible.
     */
    private void showPaymentRows()
    {
        MessageDatabase messageDb = new MessageDatabase(this);
        Cursor result = messageDb.getTable("myownpayments");
        int rows = result.getCount();
        int columns = result.getColumnCount();
        // On an empty table moveToFirst returns false, but rows is then 0, so the loop below never
        // reads the cursor.
        result.moveToFirst();
        LinearLayout linearLayout = findViewById(R.id.linearLayout3);
        // Clearing first keeps repeated calls from stacking old rows under the new ones.
        linearLayout.removeAllViews();
        linearLayout.setGravity(Gravity.CENTER);
        // Ten slots match the cap below, so the index never goes past the array.
        LinearLayout rowLayouts[] = new LinearLayout[10];
        // show at most ten entries
        if (rows > 10)
        {
            rows = 10;
        }

        for (int row = 0; row <= rows - 1; row++)
        {
            rowLayouts[row] = new LinearLayout(this);
            rowLayouts[row].setOrientation(LinearLayout.HORIZONTAL);
            rowLayouts[row].setGravity(Gravity.LEFT);
            // Rows get ids 0 to 9 in drawing order.
            rowLayouts[row].setId(row);

            for (int column = 0; column <= columns - 1; column++)
            {
                TextView tv = new TextView(this);
                final ImageView imgView = new ImageView(this);

                switch (column)
                {
                    case 0:
                    {
                        if (columns > 0)
                        {
                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            // Labels count from zero, so the first row reads "----No.0--".
                            tv.setText("----No." + row + "--");
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    case 1:
                    {
                        if (columns > 1)
                        {
                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(result.getString(column));
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    case 2:
                    {
                        if (columns > 2)
                        {
                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(result.getString(column));
                            tv.setBackgroundResource(android.R.color.holo_blue_bright);
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    case 3:
                    {
                        if (columns > 3)
                        {

                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            tv.setBackgroundResource(R.drawable.bubble);
                            tv.setText(result.getString(column));
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    default:
                    {
                        // remaining columns are kept hidden
                        tv.setTextSize(1);
                        // INVISIBLE keeps the view's space in the row, unlike GONE; the tiny text
                        // size keeps that space small.
                        tv.setVisibility(View.INVISIBLE);
                        tv.setGravity(Gravity.CENTER);
                        break;
                    }
                }//end of switch

                //Append TextViews to Row
                rowLayouts[row].addView(tv);
            }
            //Append row to LinearLayout listing
            linearLayout.addView(rowLayouts[row]);
            // Advancing after each row keeps the cursor position matched to the row index.
            result.moveToNext();
        }
        // The cursor and this helper were opened in this method, so they are closed here.
        result.close();
        messageDb.close();
    }

    /**
     * Posts imageBase64 as the form field "doc1" and shows the server's "msg" in a dialog: a
     * titled error dialog when "error" reads "true", otherwise a dialog whose OK swaps to the
     * deals layout. Each network error type gets its own dialog. After queueing, it also sends the
     * same image as multipart through uploadImage, so a single tap starts two uploads.
     */
    private void submitDocumentRequest()
    {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.show();
        // The loading dialog can still be closed with Back, but not by a tap outside it; both
        // callbacks dismiss it first.
        loading.setCanceledOnTouchOutside(false);
        String REGISTER_URL = "https://lender.example/amplc/getvolley.php";
        int socketTimeout = 0;
        // One retry is allowed; the retry timeout is 0 plus 0 times the default backoff
        // multiplier, so it also stays 0.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        StringRequest postRequest = new StringRequest(Request.Method.POST, REGISTER_URL, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {
                    // Dismissing before parsing means the spinner goes away even when the reply is
                    // not valid JSON and the catch below only logs.
                    loading.dismiss();
                    Log.d("JSON", response);
                    JSONObject jsonRootObject = new JSONObject(response);
                    // getString coerces a JSON boolean to text, so both true and "true" pick this
                    // branch; a missing "error" key throws and only gets logged.
                    if (jsonRootObject.getString("error").equals("true"))
                    {
                        String message = jsonRootObject.getString("msg");
                        // Showing Echo Response Message Coming From Server.
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                        dlgAlert.setTitle("Vendor Detail");
                        dlgAlert.setCancelable(false);
                        dlgAlert.setMessage(message);

                        dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                        dlgAlert.show();
                    }
                    else
                    {
                        String message = jsonRootObject.getString("msg");
                        // Showing Echo Response Message Coming From Server.
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                        dlgAlert.setTitle("Registration");
                        dlgAlert.setCancelable(false);
                        dlgAlert.setMessage(message);

                        dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // OK replaces the whole screen with the deals layout; views found
                                // from the earlier layout are no longer on screen.
                                setContentView(R.layout.activity_deals);
                            }
                        });
                        dlgAlert.show();
                    }
                }
                catch(Exception e)
                {
                    Log.d("Tag",""+e.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                loading.dismiss();
                // NoConnectionError is a subclass of NetworkError, so it has to be tested before
                // the NetworkError branch to get this message. An error type matching none of
                // these branches closes the spinner and shows nothing.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError)
                {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert.setTitle("No connection");
                    dlgAlert.setMessage(" Connection time out error please try again ");
                    dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert.show();
                }
                else if (volleyError instanceof AuthFailureError)
                {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert.setTitle("Connection Error");
                    dlgAlert.setMessage(" Authentication failure connection error please try again ");
                    dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });

                    dlgAlert.show();
                }
                else if (volleyError instanceof ServerError)
                {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert.setTitle("Connection Error");
                    dlgAlert.setMessage("Connection error please try again");
                    dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert.show();
                }
                else if (volleyError instanceof NetworkError)
                {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert.setTitle("Connection Error");
                    dlgAlert.setMessage("Network connection error please try again");
                    dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert.show();
                }
                else if (volleyError instanceof ParseError)
                {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert.setTitle("Error");
                    dlgAlert.setMessage("Parse error");
                    dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert.show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();

                params.put("doc1", imageBase64);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(ViewPayments.this);

        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
        // submitDocumentRequest is reached only through validateAndUpload, after an image has been
        // set on profileImage.
        profileImage.invalidate();
        // setImageBitmap wraps the bitmap in a BitmapDrawable, which is what makes this cast
        // succeed; without a bitmap set, the cast or getBitmap would fail.
        uploadImage(((BitmapDrawable) profileImage.getDrawable()).getBitmap());
    }

    // destroy ads
    private void destroyAds()
    {
        System.out.println("Alala try destroying ads");
        // Only the banner type is released; interstitials are left to the ad library.
        Appodeal.destroy(Appodeal.BANNER);
    }

    // byte array
    public byte[] toPngBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        return stream.toByteArray();
    }

    // Scale Bitmap so that its longer side is maxSize
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize)
    {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = maxSize;
        int height;
        if (ratio > 1.0f)
        {
            height = (int) (maxSize / ratio);
        }
        else
        {
            height = maxSize;
            width = (int) (maxSize * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Renames the home entry to the app name only when a country has been loaded; with an empty
     * country the menu title stays as declared. It looks the drawer up in the current layout, so
     * nav_view must be present.
     */
    public void setNavHomeTitle()
    {
        if (!"".equals(Login.Mycountry))
        {
            //Set menu dynamically based on the location
            NavigationView navigation = findViewById(R.id.nav_view);
            Menu navMenu = navigation.getMenu();
            MenuItem home = navMenu.findItem(R.id.nav_home);
            home.setTitle(getString(R.string.app_name));
        }
    }

    /**
     * Forwards the "sukey" extra this screen was started with to the login screen; if the extra is
     * absent, null is forwarded.
     */
    public void openLoginWithKey()
    {
        String sukey = getIntent().getStringExtra("sukey");
        Intent j = new Intent(getApplicationContext(), Login.class);
        j.putExtra("sukey", sukey);
        startActivityForResult(j, 0);
    }

    /**
     * Shows a loading dialog that Back cannot cancel, and hides it after 5 seconds and again every
     * 15 seconds after that. fetchPayments' callbacks hide the same dialog, so this must run
     * before fetchPayments; onCreate keeps that order.
     */
    public void showLoadingDialog()
    {
        //Display the progress dialog so that the user does not do anything
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        //Hide the dialog after a delay
        TimerTask hideDialogTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Timer tasks run on the timer's own background thread, and dialogs may only be
                // touched on the UI thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //Hide the progress dialog
                        progressDialog.hide();
                    }
                });
            }
        };

        // hide keeps the dialog object attached, so the repeated runs every 15 seconds are
        // harmless once it is hidden.
        timer.schedule(hideDialogTask, 5000, 15000);
    }

    /**
     * Schedules two repeating tasks on the shared timer: an ad tick every 5 minutes, starting
     * after 5, and a list refresh first after 10 minutes and then every 60. Both stop when
     * onDestroy cancels the timer.
     */
    public void scheduleAds()
    {

        TimerTask showAdTask = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("Pre Alala sent ad request");
                        System.out.println(adShowCount);
                        // The count stops at 100 ticks, that is 500 minutes at one tick per 5
                        // minutes; after that, each tick only prints.
                        if(adShowCount < 100)
                        {
                            adShowCount = adShowCount+1;
                            if(interstitialReady)
                            {
                                System.out.println("Alala interstitial ads should show");
                                onAdClosed();
                            }
                        }
                    }
                });
            }
        };
        //5 minutes
        timer.schedule(showAdTask, 300000, 300000);

        // The refresh reloads from the server and redraws right away from the local table;
        // fetchPayments' own success callback redraws again once the new data is stored.
        TimerTask refreshPaymentsTask = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        //update the payments list
                        fetchPayments();
                        showPaymentRows();
                    }
                });
            }
        };
        //10 minutes
        timer.schedule(refreshPaymentsTask, 600000, 3600000);
    }

    //Upload Image to Server
    public void validateAndUpload()
    {
        if (imageBase64.equals("") || imageBase64.equals(null))
        {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(new ContextThemeWrapper(ViewPayments.this,R.style.MyDialogTheme));
            dlgAlert.setTitle("Select Image ");
            dlgAlert.setMessage("Pelase select Image");
            dlgAlert.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            dlgAlert.show();
        }
        else
        {
            ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(this);

            if (connectivityChecker.isOnline())
            {
                submitDocumentRequest();
            }
            else
            {
                Toast.makeText(this,"You are not online!!!!",Toast.LENGTH_LONG).show();
                Log.v("Home", "############################You are not online!!!!");
            }
        }
    }

    /**
     * Reports how many messages are stored locally, together with the user's email and the table
     * name, and asks for that user's payments. Success stores the reply through parsePayments and
     * redraws the list; failure shows a toast chosen by HTTP status. Both callbacks hide
     * progressDialog, so showLoadingDialog must have run first.
     */
    public void fetchPayments()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        MessageDatabase databaseHelper = new MessageDatabase(this);
        ArrayList<HashMap<String, String>> messageList = databaseHelper.getAllEntries();
        // The local entry count is sent as text, for example 3 entries gives "3".
        String paymentCount = Integer.toString(messageList.size());
        // Reloads the preferences so the request carries the latest saved email.
        loadUserPreferences();
        System.out.println(userEmail);
        System.out.println(paymentCount);
        System.out.println("My country is " + Login.Mycountry);
        params.put("renJSON", buildPaymentsJson(paymentCount,userEmail,"amp_payments"));
        client.post("https://lender.example/amplc/getmypayments.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // Hide Progress Dialog
                progressDialog.hide();
                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else{
                    Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onSuccess(String response)
            {
                // Hide Progress Dialog
                progressDialog.hide();
                System.out.println(response);
                parsePayments(response);
                showPaymentRows();
            }
        });
    }

    /**
     * Rebuilds the local payments table from a JSON array reply. The table is cleared only after
     * the reply parses as an array, so a non-array reply keeps the old rows. An empty array leaves
     * the table empty and the instructions visible. Each element must be an object carrying all
     * seven keys; a missing key throws, keeping the rows inserted before it and skipping the rest.
     */
    public void parsePayments(String response)
    {
        ArrayList<HashMap<String, String>> syncStatuses = new ArrayList<>();
        System.out.println("Alala myopenpayments within messages update");
        try
        {
            System.out.println("Alala myopenpayments response is " + response);
            JSONArray arr = new JSONArray(response);
            // Stored payments are replaced only once the answer is a list
            databaseHelper.clearTable("myownpayments");
            System.out.println(arr.length());
            System.out.println("Alala myopenpayments requests above is array length");
            // If no of array elements is not zero
            if(arr.length() != 0){
                //hide the instructions
                instructionsText = findViewById(R.id.txtInstructions);
                // The instruction text is looked up in the current layout, which may lack it, so
                // null is tolerated here.
                if(instructionsText != null)
                {
                    instructionsText.setVisibility(View.GONE);
                }
                // Loop through each array element and store it
                for (int i = 0; i < arr.length(); i++)
                {
                    // Get JSON object
                    JSONObject payment = (JSONObject) arr.get(i);
                    System.out.println(payment.get("date"));
                    System.out.println(payment.get("message"));
                    System.out.println(payment.get("tox"));
                    System.out.println(payment.get("fromx"));
                    System.out.println(payment.get("toname"));
                    System.out.println(payment.get("fromname"));
                    System.out.println(payment.get("image"));
                    messageMap = new HashMap<>();
                    //get and save each message in SQLite
                    messageMap.put("date", payment.get("date").toString());
                    messageMap.put("message", payment.get("message").toString());
                    messageMap.put("tox", payment.get("tox").toString());
                    messageMap.put("fromx", payment.get("fromx").toString());
                    messageMap.put("toname", payment.get("toname").toString());
                    messageMap.put("fromname", payment.get("fromname").toString());
                    messageMap.put("image", payment.get("image").toString());
                    databaseHelper.insertEntry(messageMap, "myownpayments");
                    HashMap<String, String> syncStatus = new HashMap<>();
                    syncStatus.put("message", payment.get("message").toString());
                    syncStatus.put("status", "1");
                    syncStatuses.add(syncStatus);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the "sukey" extra to the main screen with request code 0. The single View parameter
     * is the form a layout's onClick handler needs.
     */
    public void RegisterLender(View view)
    {
        String sukey = getIntent().getStringExtra("sukey");
        Intent j = new Intent(getApplicationContext(), MainActivity.class);
        j.putExtra("sukey", sukey);
        startActivityForResult(j, 0);
    }

    /**
     * Only checks that the reply is a JSON array and prints its length; nothing is stored, and a
     * parse failure is printed and ignored.
     */
    public void parseLenderCheck(String response)
    {
        try
        {
            JSONArray arr = new JSONArray(response);
            System.out.println(arr.length());
            System.out.println("Alala above is array length for Checklender");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void changeP(View view)
    {
        Intent j = new Intent(getApplicationContext(), Login.class);
        startActivityForResult(j, 0);
    }

    /**
     * Compresses to PNG, where the quality 60 has no effect, and Base64-encodes the bytes into
     * imageBase64 as well as returning them. Base64.DEFAULT breaks lines every 76 characters;
     * 3,000 PNG bytes become 4,000 characters plus those line breaks.
     */
    public String encodeBitmapBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
        return imageBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Posts one message record to the server and, on success, toasts and reloads the payments
     * list. The JSON is built from the arguments before loadUserPreferences runs, so that reload
     * affects only later calls. Failures show a toast chosen by status.
     */
    public void sendChatProfile(String message, String tox, String fromx, String toname, String fromname, String mytable, String image)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // get and send whole user object in JSON.
        params.put("renJSON", buildMessageJson(message,tox,fromx,toname,fromname,mytable,image));
        loadUserPreferences();
        client.post("https://lender.example/amplc/sendchatprofile.php", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error, String content)
            {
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
                    Toast.makeText(getApplicationContext(), getString(R.string.Error3), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(String response)
            {
                System.out.println(response);
                Toast.makeText(getApplicationContext(), getString(R.string.SendSuccess), Toast.LENGTH_LONG).show();
                //refresh the payments list
                fetchPayments();
                showPaymentRows();
            }
        });
    }

    /**
     * Takes the file name the multipart upload returned and posts a record whose image field
     * points at that file. A 404 failure shows nothing, a 500 shows a toast and other statuses are
     * silent.
     */
    public void sendChatImage(String message)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // get and send whole user object in JSON.
        params.put("renJSON", buildImageMessageJson(message));
        loadUserPreferences();
        client.post("https://lender.example/amplc/sendchatb.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error, String content)
            {
                // When Http response code is '404' nothing is shown
                if (statusCode == 404) {
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(String response)
            {
                System.out.println(response);
                Toast.makeText(getApplicationContext(), getString(R.string.SendSuccess), Toast.LENGTH_LONG).show();
                //refresh the payments list
                fetchPayments();
                showPaymentRows();
            }
        });
    }

    /**
     * Acts only on RESULT_OK and request codes 1 (camera) and 2 (gallery); anything else,
     * including the code 0 and 3 requests started elsewhere here, is ignored. Both branches scale
     * to 400 pixels, show the image in profileImage and encode it into imageBase64.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK)
        {
            if (requestCode == 1)
            {
                File f = new File(Environment.getExternalStorageDirectory().toString());
                // Searches the storage root for the temp.jpg the camera wrote. If it is not found,
                // f stays the directory, decodeFile returns null, and scaleBitmap then throws
                // inside the try, so the result is dropped.
                for (File temp : f.listFiles())
                {
                    if (temp.getName().equals("temp.jpg"))
                    {
                        f = temp;
                        break;
                    }
                }

                try
                {
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            bitmapOptions);

                    bitmap = scaleBitmap(bitmap, 400);

                    // The image is shown and encoded before the copy is saved, so a failed save
                    // below does not stop the upload.
                    profileImage.setImageBitmap(bitmap);

                    //send reduced size file to base64 encoding
                    encodeBitmapBase64(bitmap);

                    // Saves a JPEG copy at quality 85 under a fixed sub-folder, named by the
                    // current milliseconds. If that folder does not exist, FileOutputStream throws
                    // FileNotFoundException, which is only printed.
                    String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
                    // The camera's temp.jpg is deleted once decoded, so the next capture starts
                    // fresh.
                    f.delete();
                    OutputStream outFile = null;
                    File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    try
                    {
                        outFile = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                        outFile.flush();
                        outFile.close();
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (requestCode == 2)
            {
                Uri selectedImage = data.getData();
                // Asks the gallery provider for the file path column and decodes the image from
                // that path.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                Log.w("path of image from gal", picturePath + "");
                c.close();
                Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
                // decodeFile returns null when the file cannot be decoded; the user is then sent
                // to the website upload page with their email in the address.
                if (thumbnail != null)
                {
                    thumbnail = scaleBitmap(thumbnail, 400);
                    Log.w("path of image from gal", picturePath + "");
                    profileImage.setImageBitmap(thumbnail);

                    //send reduced size file to base64 encoding
                    encodeBitmapBase64(thumbnail);
                }
                else
                {
                    Toast.makeText(this,"The image you have selected is too large. Please use our website to upload it",Toast.LENGTH_LONG).show();
                    String myUrl = "https://www.lender.example/loansmagic/upload/index.php?user="+userEmail;
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
                    startActivity(mIntent);
                }
            }
        }
    }

    /**
     * Back first closes an open drawer. Otherwise, when a non-home entry is selected, it returns
     * to the home entry; only at home does it leave the screen the usual way.
     */
    @Override
    public void onBackPressed()
    {
        // check if the backpress closes navigation drawer first
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawers();
            return;
        }
        // This code loads home fragment when back key is pressed and it does not have back navigation enabled
        if (backNavEnabled && selectedNavIndex != 0)
        {
            selectedNavIndex = 0;
            fragmentTag = "home";
            showSelectedFragment();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Play services calls this when a connection cannot be made; it only logs the result and shows
     * a toast.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        Log.d("MY MESSAGE", "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    /**
     * setContentView comes first so every findViewById after it has a layout. showLoadingDialog
     * must precede fetchPayments, whose callbacks hide that dialog. Timer tasks are already
     * scheduled when the sign-in check may finish the screen, and onDestroy cancels them.
     * initViews runs only after the sign-in check, so currentUser is non-null inside its
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        System.out.println("Alala in ViewPayments");

        activityRef = this;
        //Get saved Preferences
        loadUserPreferences();
        //Check if user is a lender
        checkLenderStatus();
        //Display loading dialog on start page
        showLoadingDialog();
        messageInput = findViewById(R.id.messageEditText);

        scheduleAds();

        // Called for its effect of starting analytics for the app; the returned instance is not
        // kept.
        FirebaseAnalytics.getInstance(this);
        displayEmail = "anonymous";
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if (currentUser == null)
        {
            // Not signed in, launch the Sign In activity
            startActivity(new Intent(this, SignInActivity.class));
            // return stops the rest of onCreate, so views and the payments list are never set up
            // for a user who is not signed in.
            finish();
            return;
        }
        else
        {
            displayEmail = currentUser.getEmail();
            // Needs an email of at least four characters; "abcdef@x" keeps "abcd" and then gets
            // the fixed masked suffix.
            maskedEmail = displayEmail.substring(0,4);
            maskedEmail = maskedEmail+"******@gmail.com";

            if (currentUser.getPhotoUrl() != null)
            {
                photoUrl = currentUser.getPhotoUrl().toString();
            }
        }

        messageText = findViewById(R.id.message);

        loadUserPreferences();

        // A missing phone number sends the user to login, but this screen keeps loading
        // underneath.
        if ("".equals(userPhone))
        {
            openLoginWithKey();
        }
        //Set the home menu title
        setNavHomeTitle();
        //Call method to fetch payments
        fetchPayments();
        //Show payments
        showPaymentRows();

        //initialize Views
        initViews();

        // savedInstanceState is null only on the first creation, not when the system rebuilds the
        // screen, so the welcome toasts and the index reset happen once.
        if (savedInstanceState == null)
        {
            selectedNavIndex = 0;
            fragmentTag = "home";
            Toast.makeText(this, getString(R.string.Welcome)+userName, Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), R.string.PlayRating, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inflates the base menu every time, adds the home menu at index 0 and the notifications menu
     * at index 3. invalidateOptionsMenu in showSelectedFragment makes this run again after a
     * change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // show menu only when home fragment is selected
        if (selectedNavIndex == 0)
        {
            getMenuInflater().inflate(R.menu.main, menu);
        }

        // when fragment is notifications, load the menu created for notifications
        if (selectedNavIndex == 3)
        {
            getMenuInflater().inflate(R.menu.notifications, menu);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops every repeating task scheduled on this timer (loading dialog, ads,
        // refresh, drawer close); a task already running finishes. A cancelled Timer cannot take
        // new tasks, which is fine because each instance has its own.
        timer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // check for selected nav menu item
        int id = item.getItemId();

        switch (id)
        {
            case R.id.sign_out_menu:
                // Signs out, then opens the sign-in screen without finishing this one, so it stays
                // on the back stack.
                auth.signOut();
                startActivity(new Intent(this, SignInActivity.class));
                return true;
            // These three entries only show a toast.
            case R.id.action_logout:
                Toast.makeText(getApplicationContext(), "Logout user!", Toast.LENGTH_LONG).show();
                return true;
            case R.id.action_clear_notifications:
                Toast.makeText(getApplicationContext(), "Clear all notifications!", Toast.LENGTH_LONG).show();
                return true;
            case R.id.action_mark_all_read:
                Toast.makeText(getApplicationContext(), "All notifications marked as read!", Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // The banner is released and the interstitial gate cleared whenever the screen leaves the
        // foreground; onResume brings the banner view back.
        super.onPause();
        //destroy ads
        destroyAds();
        //check if Ad is ready to be shown
        interstitialReady = false;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Tells the ad library the screen is visible again so it can restore the banner view.
        Appodeal.onResume(this, Appodeal.BANNER_VIEW);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        //destroy ad
        destroyAds();
        // Same clean-up as onPause; after onPause both steps are repeated, which leaves the same
        // end state.
        interstitialReady = false;
    }


    //Method to pick contact name when add sign is clicked
    public void readContact(View view)
    {
        // intent to shift to phone contact list
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        //start the activity with the request code 3, apart from the camera's 1
        startActivityForResult(contactPickerIntent, 3);
    }

    /**
     * Finds the views of the profile layout, creates the handler, opens the drawer, wires the
     * three buttons and fills the drawer. A layout with all these ids must be the content view
     * first. Each call adds a drawer-close task to the shared timer, so repeated calls stack
     * tasks.
     */
    public void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        handler = new Handler();
        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer opens on entry and the task below closes it about 2 seconds later, if it is
        // still open.
        drawerLayout.openDrawer(GravityCompat.START);

        //check if drawer is open and close it after a while
        TimerTask closeDrawerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        //checkDrawerStatus
                        if(drawerLayout.isDrawerOpen(Gravity.LEFT))
                        {
                            drawerLayout.closeDrawers();
                        }
                    }
                });
            }
        };
        //First check after 2 seconds
        timer.schedule(closeDrawerTask, 2000, 300000000);

        navigationView = findViewById(R.id.nav_view);
        //Bottom navigation
        addFab = findViewById(R.id.fab);
        voteFab = findViewById(R.id.fabvote);
        funFab = findViewById(R.id.fabfun);

        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.name);
        txtWebsite = navHeader.findViewById(R.id.website);
        imgNavHeaderBg = navHeader.findViewById(R.id.img_header_bg);
        imgProfile = navHeader.findViewById(R.id.img_profile);

        // load toolbar titles from string resources
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        //Investments
        voteFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewPayments.this,R.style.MyFB);
                builder.setTitle(R.string.yourprojects);
                builder.setMessage(R.string.enterprojectdetails);
                // Set up the input
                final EditText input = new EditText(ViewPayments.this);
                builder.setView(input);
                builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String message = input.getText().toString();
                        loadUserPreferences();
                        String tox = Login.Mycountry;
                        String fromx = userEmail;
                        String toname = Login.Mycountry;
                        String fromname = userName;
                        String image = "";
                        if(currentUser.getPhotoUrl() != null )
                        {
                            photoUrl = currentUser.getPhotoUrl().toString();
                            image = photoUrl;
                        }
                        if(!input.getText().toString().isEmpty())
                        {
                            // The list is fetched right after sending, possibly before the server
                            // has stored the message; sendChatProfile's own success callback
                            // fetches again.
                            sendChatProfile(message, tox, fromx, toname, fromname, "amp_requests", image);
                            //Update table
                            fetchPayments();
                            showPaymentRows();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.EnterMessage), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                builder.setNeutralButton(getString(R.string.upload_image), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        String[] permCamera = {Manifest.permission.CAMERA, Manifest.permission.CAMERA};

                        // Both the storage pair and the camera permission must be held before the
                        // upload layout opens; otherwise both requests go out under code 101.
                        if (EasyPermissions.hasPermissions(ViewPayments.this, perms) && EasyPermissions.hasPermissions(ViewPayments.this, permCamera))
                        {
                            // Already have permission, do the thing
                            setContentView(R.layout.uploadphoto);

                            // Initialize Views from xml
                            profileImage = findViewById(R.id.IdProf);

                            uploadButton = findViewById(R.id.UploadBtn);

                            // tapping the image opens the photo picker
                            profileImage.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    pickPhoto();
                                }
                            });

                            //uploadButton on click listener
                            uploadButton.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    validateAndUpload();
                                }
                            });

                            // Opens the picker at once, so the user does not have to tap the empty
                            // image first.
                            pickPhoto();
                        }
                        else
                        {
                            // Do not have permissions, request them now
                            EasyPermissions.requestPermissions(ViewPayments.this, "Access for storage", 101, perms);
                            EasyPermissions.requestPermissions(ViewPayments.this, "Access to camera", 101, permCamera);
                        }
                    }
                });

                builder.show();
            }
        });

        addFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent s = new Intent(getApplicationContext(),AddPal.class);
                startActivityForResult(s, 0);
            }
        });

        funFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When an interstitial is loaded it is shown instead of opening the messages
                // screen.
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL))
                {
                    Appodeal.show(activityRef, Appodeal.INTERSTITIAL);
                }
                else
                {
                    Intent s = new Intent(getApplicationContext(), MyMessages.class);
                    startActivityForResult(s, 0);
                }
            }
        });

        // load nav menu header data
        setupHeader();

        // initializing navigation menu
        setupNavigationDrawer();
    }

    /**
     * Sends the saved email and name and passes the reply to parseLenderCheck. A 404 or 500
     * failure shows a toast; any other status is silent.
     */
    public void checkLenderStatus()
    {
        loadUserPreferences();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // get and send whole user object in JSON.
        params.put("renJSON", buildEmailNameJson(userEmail,userName));
        // Make HTTP calls
        client.post("https://lender.example/amplc/checklendersb.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error, String content)
            {
                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error1), Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.Error2), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(String response)
            {
                parseLenderCheck(response);
            }
        });
    }

    /**
     * Reads Name, Email, Phone and Country from the default shared preferences, using an empty
     * string for any missing key, into the static fields and the static Login.Mycountry. Several
     * methods call it again before building a request so they send the latest values.
     */
    public void loadUserPreferences()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        userName = sharedPref.getString("Name", "");
        userEmail = sharedPref.getString("Email", "");
        userPhone = sharedPref.getString("Phone", "");
        //get the country to display in case user has not logged in
        Login.Mycountry = sharedPref.getString("Country", "");
    }

    /**
     * Serializes a list holding one map, so the result is a JSON array with one object, for
     * example [{"buddyemail":"3","useremail":"a@b","mytable":"amp_payments"}]. The count travels
     * under the key buddyemail. HashMap does not fix the key order, so the server must read by
     * key.
     */
    public String buildPaymentsJson(String paymentCount, String email, String table)
    {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("buddyemail", paymentCount);
        userDetails.put("useremail", email);
        userDetails.put("mytable", table);
        records.add(userDetails);
        return new GsonBuilder().create().toJson(records);
    }

    /**
     * Same one-object array shape with seven text fields; a null argument is left out of the
     * object, because Gson skips null map values by default.
     */
    public String buildMessageJson(String message, String tox, String fromx, String toname, String fromname, String mytable, String image)
    {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("message", message);
        userDetails.put("tox", tox);
        userDetails.put("fromx", fromx);
        userDetails.put("toname", toname);
        userDetails.put("fromname", fromname);
        userDetails.put("mytable", mytable);
        userDetails.put("image", image);
        records.add(userDetails);
        return new GsonBuilder().create().toJson(records);
    }

    /**
     * One-object array with the email and name, in the same shape as the other builders.
     */
    public String buildEmailNameJson(String email, String name)
    {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("email", email);
        userDetails.put("name", name);
        records.add(userDetails);
        return new GsonBuilder().create().toJson(records);
    }

    /**
     * Builds the image message from the static user fields, so it reflects whatever
     * loadUserPreferences last stored. The image field joins a fixed image folder address with the
     * given file name, and the message field carries the user name.
     */
    public String buildImageMessageJson(String fileName)
    {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        String imageLocation = "https://lender.example/amplc/imagesclients/" + fileName;
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("message", userName);
        userDetails.put("tox", Login.Mycountry);
        userDetails.put("fromx", userEmail);
        userDetails.put("toname", Login.Mycountry);
        userDetails.put("fromname", userName);
        userDetails.put("mytable", "amp_payments");
        userDetails.put("image", imageLocation);
        records.add(userDetails);
        return new GsonBuilder().create().toJson(records);
    }

    /**
     * The body is empty, so the ad tick's call has no visible effect.
     */
    private void onAdClosed()
    {
        // no action yet
    }
}
