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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.d_2;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.drawer.ui.fragment.HomeFragment;
import app.drawer.ui.fragment.LoginFragment;
import app.drawer.ui.fragment.MainFragment;
import app.drawer.ui.fragment.MessagesFragment;
import app.drawer.ui.fragment.PaymentsFragment;
import app.drawer.ui.transform.ProfileImageTransform;

import c.a.a.j;
import c.a.a.k;
import c.a.a.o;
import c.a.a.p;
import c.a.a.s;
import c.a.a.t;
import c.a.a.u;
import c.a.a.w.l;
import c.a.a.w.m;
import c.f.c.g;
import c.g.a.a.f_2;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnoria.openloansglobal.R;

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

public class ViewPayments extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener
{
    private TextView messageText;
    public static int adShowCount;
    public static int selectedNavIndex;
    public static String fragmentTag = "home";

    private Handler handler;
    TextView instructionsText;
    EditText messageInput;

    HashMap<String, String> messageMap;
    Activity activityRef;

    private String displayEmail;
    private String userId;
    private String maskedEmail;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    ProgressDialog progressDialog;
    private Boolean interstitialReady = false;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private View navHeader;
    private ImageView imgNavHeaderBg, imgProfile;
    private TextView txtName, txtWebsite;
    public static String userName = "";
    public static String userEmail = "";
    public static String userPhone = "";

    // toolbar titles respected to selected nav menu item
    private String[] navTitles;

    // flag to load home fragment when user presses back key
    private boolean backNavEnabled = true;

    private Toolbar toolbar;
    private FloatingActionButton addFab, voteFab, funFab;

    ImageView profileImage;
    Button uploadButton;
    MessageDatabase databaseHelper = new MessageDatabase(this);
    private String imageBase64 = "";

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
            drawerLayout.h();
            updateFabVisibility();
            return;
        }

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
                fragmentTransaction.replace(R.id.frame, fragment,
                        fragmentTag);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        handler.post(mPendingRunnable);
        // show or hide the fab button
        updateFabVisibility();
        // closing drawer on item click
        drawerLayout.h();
        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    private void setupHeader()
    {
        // name, website
        txtName.setText("MONEY FRIENDS");
        txtWebsite.setText("www.lender.example/money");
        //Loading header background image
        c.d.a.a_2 creator = c.d.a.e_2.q(getApplicationContext()).q("https://lender.example/alm/images/euro.png");
        creator.B();
        creator.D(c.d.a.l.i.b_2.ALL);
        creator.k(imgNavHeaderBg);
        // Loading profile image
        c.d.a.a_2 creatorProfile = c.d.a.e_2.q(getApplicationContext()).q("https://lender.example/alm/images/euro.png");
        creatorProfile.B();
        creatorProfile.K(0.5f);
        creatorProfile.x(new ProfileImageTransform(this));
        creatorProfile.D(c.d.a.l.i.b_2.ALL);
        creatorProfile.k(imgProfile);

        // showing dot next to the third menu item
        Menu menu = navigationView.getMenu();
        MenuItem item = menu.getItem(2);
        item.setActionView(R.layout.menu_dot);
    }

    private void pickPhoto()
    {
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_from_gallery), getString(R.string.cancel)};

        androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(this,R.style.MyFB);
        builder.p("Add Photo!");

        builder.g(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                if (options[item].equals(getString(R.string.take_photo)))
                {
                    // Open the camera and store the image
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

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
        builder.r();
    }

    private void checkSelectedNavItem()
    {
        navigationView.getMenu().getItem(selectedNavIndex).setChecked(true);
    }

    private void updateActionBarTitle()
    {
        getSupportActionBar().p(navTitles[selectedNavIndex]);
    }

    private void setupNavigationDrawer()
    {
        navigationView.setNavigationItemSelectedListener(new NavigationView.b_2()
        {
            @Override
            public boolean a(MenuItem menuItem)
            {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId())
                {
                    case R.id.nav_loanapplications:
                        startActivity(new Intent(activityRef, ViewLoanApplications.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_home:
                        selectedNavIndex = 0;
                        startActivity(new Intent(activityRef, MainActivity.class));
                        drawerLayout.h();
                        break;

                    case R.id.nav_legaldocuments:
                        startActivity(new Intent(activityRef, ViewLegalDocuments.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_bounties:
                        startActivity(new Intent(activityRef, ViewBounties.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_hirepurchase:
                        startActivity(new Intent(activityRef, ViewHirePurchase.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_defaulters:
                        startActivity(new Intent(activityRef, ViewDefaulters.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_debtcollectors:
                        startActivity(new Intent(activityRef, ViewDebtCollectors.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_lawyers:
                        startActivity(new Intent(activityRef, ViewLawyers.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_projects:
                        startActivity(new Intent(activityRef, Projects.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_promoted:
                        startActivity(new Intent(activityRef, ViewPromoted.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_mp:
                        startActivity(new Intent(activityRef, MPHome.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_myreferences:
                        startActivity(new Intent(activityRef, ViewMyReferences.class));
                        drawerLayout.h();
                        finish();
                        return true;

                   case R.id.nav_invite:
                        startActivity(new Intent(activityRef, ViewReferrals.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_friends:
                        startActivity(new Intent(activityRef, AddPal.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.messages:
                        startActivity(new Intent(activityRef, MyMessages.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.business:
                        startActivity(new Intent(activityRef, Business.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.advertise:
                        startActivity(new Intent(activityRef, Advertise.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.rating:
                        Intent ix = new Intent(Intent.ACTION_VIEW);
                        ix.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                        startActivity(ix);
                        return true;

                    case R.id.nav_settings:
                        startActivity(new Intent(activityRef, Login.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_privacy:
                        startActivity(new Intent(activityRef, Login.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_myloans:
                        startActivity(new Intent(activityRef, ViewMyLoans.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_lenders:
                        startActivity(new Intent(activityRef, ViewLenders.class));
                        drawerLayout.h();
                        finish();
                        return true;
                    case R.id.nav_lenderreviews:
                        startActivity(new Intent(activityRef, ViewLenderReviews.class));
                        drawerLayout.h();
                        finish();
                        return true;
                    case R.id.nav_mypayments:
                        startActivity(new Intent(activityRef, ViewPayments.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    case R.id.nav_securities:
                        startActivity(new Intent(activityRef, ViewDiscountBuyers.class));
                        drawerLayout.h();
                        finish();
                        return true;
                    case R.id.nav_myreceipts:
                        startActivity(new Intent(activityRef, ViewReceipts.class));
                        drawerLayout.h();
                        finish();
                        return true;

                    default:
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
                menuItem.setChecked(true);
                return true;
            }
        });

        // Initializing Drawer Layout and ActionBarToggle
        androidx.appcompat.app.b_2 actionBarDrawerToggle = new androidx.appcompat.app.b_2(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer)
        {
            @Override
            public void a(View drawerView)
            {
                super.a(drawerView);
            }

            @Override
            public void b(View drawerView)
            {
                super.b(drawerView);
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.i();
    }

    private void updateFabVisibility()
    {
        if (selectedNavIndex == 0)
        {
            addFab.u();
        }
        else
        {
            addFab.l();
        }
    }


    private void uploadImage(final Bitmap bitmap)
    {
        MultipartRequest multipartRequest = new MultipartRequest(1,"https://lender.example/amplc/getvolley.php",new p.b_2<k>()
        {
            @Override
            public void a(k response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(new String(response.a));
                    //Showing toast message of the response
                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    String filename = jsonObject.getString("file_name");

                    sendChatImage(filename);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        },
                new p.a_2()
                {
                    @Override
                    public void a(u volleyError)
                    {
                        //Showing toast
                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("GotError",""+volleyError.getMessage());
                    }
                })
        {
            @Override
            protected Map<String, MultipartRequest.FilePart> getFileParts()
            {
                Map<String, MultipartRequest.FilePart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                params.put("image", new MultipartRequest.FilePart(imagename + ".png", toPngBytes(bitmap)));

                return params;
            }

        };

        m.a(this).a(multipartRequest);
        setContentView(R.layout.activity_profile);
        initViews();
        fetchPayments();
        showPaymentRows();
    }

    private void showPaymentRows()
    {
        MessageDatabase messageDb = new MessageDatabase(this);
        Cursor result = messageDb.getTable("myownpayments");
        int columns = result.getCount();
        int rows = result.getColumnCount();
        result.moveToFirst();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        linearLayout.removeAllViews();
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout linearLayout2[] = new LinearLayout[10];
        // show at most ten entries
        if (columns > 10)
        {
            columns = 10;
        }

        for (int a = 0; a <= columns - 1; a++)
        {
            linearLayout2[a] = new LinearLayout(this);
            linearLayout2[a].setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2[a].setGravity(Gravity.LEFT);
            linearLayout2[a].setId(a);

            for (int b = 0; b <= rows - 1; b++)
            {
                TextView tv = new TextView(this);
                final ImageView imgView = new ImageView(this);

                switch (b)
                {
                    case 0:
                    {
                        if (rows > 0)
                        {
                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            String nval = Integer.toString(a);
                            tv.setText("----No." + nval + "--");
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    case 1:
                    {
                        if (rows > 1)
                        {
                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(result.getString(b));
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    case 2:
                    {
                        if (rows > 2)
                        {
                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(result.getString(b));
                            tv.setBackgroundResource(android.R.color.holo_blue_bright);
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    case 3:
                    {
                        if (rows > 3)
                        {

                            tv.setTextSize(15);
                            tv.setVisibility(View.VISIBLE);
                            tv.setBackgroundResource(R.drawable.bubble);
                            tv.setText(result.getString(b));
                            tv.setGravity(Gravity.CENTER);
                        }
                        break;
                    }
                    default:
                    {
                        // remaining columns are kept hidden
                        tv.setTextSize(1);
                        tv.setVisibility(View.INVISIBLE);
                        tv.setGravity(Gravity.CENTER);
                        break;
                    }
                }//end of switch

                //Append TextViews to Row
                linearLayout2[a].addView(tv);
            }
            //Append row to LinearLayout listing
            linearLayout.addView(linearLayout2[a]);
            result.getString(3);
            result.moveToNext();
        }
    }

    private void submitDocumentRequest()
    {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.show();
        loading.setCanceledOnTouchOutside(false);
        String REGISTER_URL = "https://lender.example/amplc/getvolley.php";
        int socketTimeout = 0;
        c.a.a.e_2 policy = new c.a.a.e_2(socketTimeout, 1, 1f);

        l jsonArrayRequest = new l(1, REGISTER_URL, new p.b_2<String>()
        {

            @Override
            public void a(String response)
            {
                try
                {
                    loading.dismiss();
                    Log.d("JSON", response);
                    JSONObject jsonRootObject = new JSONObject(response);
                    if (jsonRootObject.getString("error").equals("true"))
                    {
                        String message = jsonRootObject.getString("msg");
                        // Showing Echo Response Message Coming From Server.
                        d_2.a_2 dlgAlert = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                        dlgAlert.p("Vendor Detail");
                        dlgAlert.d(false);
                        dlgAlert.i(message);

                        dlgAlert.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                        dlgAlert.r();
                    }
                    else
                    {
                        String message = jsonRootObject.getString("msg");
                        // Showing Echo Response Message Coming From Server.
                        d_2.a_2 dlgAlert = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                        dlgAlert.p("Registration");
                        dlgAlert.d(false);
                        dlgAlert.i(message);

                        dlgAlert.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                setContentView(R.layout.activity_deals);
                            }
                        });
                        dlgAlert.r();
                    }
                }
                catch(Exception e)
                {
                    Log.d("Tag",e.getMessage());
                }
            }
        }, new p.a_2()
        {
            @Override
            public void a(u volleyError)
            {
                loading.dismiss();
                if (volleyError instanceof t || volleyError instanceof c.a.a.l)
                {
                    d_2.a_2 dlgAlert = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert.p("No connection");
                    dlgAlert.i(" Connection time out error please try again ");
                    dlgAlert.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert.r();
                }
                else if (volleyError instanceof c.a.a.a_2)
                {
                    d_2.a_2 dlgAlert1 = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert1.p("Connection Error");
                    dlgAlert1.i(" Authentication failure connection error please try again ");
                    dlgAlert1.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });

                    dlgAlert1.r();
                }
                else if (volleyError instanceof s)
                {
                    d_2.a_2 dlgAlert2 = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert2.p("Connection Error");
                    dlgAlert2.i("Connection error please try again");
                    dlgAlert2.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert2.r();
                }
                else if (volleyError instanceof j)
                {
                    d_2.a_2 dlgAlert3 = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert3.p("Connection Error");
                    dlgAlert3.i("Network connection error please try again");
                    dlgAlert3.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert3.r();
                }
                else if (volleyError instanceof c.a.a.m)
                {
                    d_2.a_2 dlgAlert4 = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
                    dlgAlert4.p("Error");
                    dlgAlert4.i("Parse error");
                    dlgAlert4.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    dlgAlert4.r();
                }
            }
        }) {
            @Override
            protected Map<String, String> o() throws c.a.a.a_2
            {
                Map<String, String> params = new HashMap<>();

                params.put("doc1", imageBase64);

                return params;
            }
        };

        o requestQueue = m.a(ViewPayments.this);

        jsonArrayRequest.P(policy);
        requestQueue.a(jsonArrayRequest);
        profileImage.invalidate();
        uploadImage(((BitmapDrawable) profileImage.getDrawable()).getBitmap());
    }

    // destroy ads
    private void destroyAds()
    {
        System.out.println("Alala try destroying ads");
        Appodeal.destroy(4);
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

    public void setNavHomeTitle()
    {
        if (!"".equals(Login.country))
        {
            //Set menu dynamically based on the location
            NavigationView navigation = (NavigationView) findViewById(R.id.nav_view);
            Menu navMenu = navigation.getMenu();
            MenuItem home = navMenu.findItem(R.id.nav_home);
            String homeLocation = Login.country.substring(0, 1).toUpperCase() + Login.country.substring(1).toLowerCase();
            home.setTitle(getString(R.string.app_name));
        }
    }

    public void openLoginWithKey()
    {
        String sukey = getIntent().getStringExtra("sukey");
        Intent j = new Intent(getApplicationContext(), Login.class);
        j.putExtra("sukey", sukey);
        startActivityForResult(j, 0);
    }

    public void showLoadingDialog()
    {
        //Display the progress dialog so that the user does not do anything
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        //Hide the dialog after a delay
        Timer timer = new Timer();
        TimerTask markAsRead = new TimerTask()
        {
            @Override
            public void run()
            {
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

        timer.schedule(markAsRead, 5000, 15000);
    }

    public void scheduleAds()
    {

        Timer firsttime = new Timer();
        TimerTask startAction = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("Pre Alala sent ad request");
                        System.out.println(adShowCount);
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
        firsttime.schedule(startAction, 300000, 300000);

        Timer refreshmessage = new Timer();
        TimerTask startHint = new TimerTask()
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
        refreshmessage.schedule(startHint, 600000, 3600000);
    }

    //Upload Image to Server
    public void validateAndUpload()
    {
        if (imageBase64.equals("") || imageBase64.equals(null))
        {
            d_2.a_2 dlgAlert = new d_2.a_2(new b.a.o.d_2(ViewPayments.this,R.style.MyDialogTheme));
            dlgAlert.p("Select Image ");
            dlgAlert.i("Pelase select Image");
            dlgAlert.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            dlgAlert.r();
        }
        else
        {
            ConnectivityChecker isConnected = ConnectivityChecker.getInstance(this);

            if (isConnected.isOnline())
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

    public void fetchPayments()
    {
        c.g.a.a.a_2 client = new c.g.a.a.a_2();
        f_2 params = new f_2();
        MessageDatabase databaseHelper = new MessageDatabase(this);
        ArrayList<HashMap<String, String>> messageList = databaseHelper.getAllEntries();
        messageList.size();
        String mobilex = Integer.toString(messageList.size());
        loadUserPreferences();
        String emailx = userEmail;
        System.out.println(emailx);
        System.out.println(mobilex);
        System.out.println("My country is " + Login.country);
        params.g("renJSON", buildPaymentsJson(mobilex,emailx,"amp_payments"));
        client.g("https://lender.example/amplc/getmypayments.php", params, new c.g.a.a.c_2() {
            @Override
            public void n(int statusCode, Throwable error, String content) {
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
            public void z(String response)
            {
                // Hide Progress Dialog
                progressDialog.hide();
                System.out.println(response);
                parsePayments(response);
                showPaymentRows();
            }
        });
    }

    public void parsePayments(String response)
    {
        ArrayList<HashMap<String, String>> requestsList = new ArrayList<>();
        databaseHelper.clearTable("myownpayments");
        new g().b();
        System.out.println("Alala myopenpayments within messages update");
        try
        {
            System.out.println("Alala myopenpayments response is " + response);
            JSONArray arr = new JSONArray(response);
            System.out.println(arr.length());
            System.out.println("Alala myopenpayments requests above is array length");
            // If no of array elements is not zero
            if(arr.length() != 0){
                //hide the instructions
                instructionsText = ((TextView) findViewById(R.id.txtInstructions));
                if(instructionsText != null)
                {
                    instructionsText.setVisibility(View.GONE);
                }
                // Loop through each array element and store it
                for (int i = 0; i < arr.length(); i++)
                {
                    // Get JSON object
                    JSONObject obj2 = (JSONObject) arr.get(i);
                    System.out.println(obj2.get("date"));
                    System.out.println(obj2.get("message"));
                    System.out.println(obj2.get("tox"));
                    System.out.println(obj2.get("fromx"));
                    System.out.println(obj2.get("toname"));
                    System.out.println(obj2.get("fromname"));
                    System.out.println(obj2.get("image"));
                    messageMap = new HashMap<>();
                    //get and save each message in SQLite
                    messageMap.put("date", obj2.get("date").toString());
                    messageMap.put("message", obj2.get("message").toString());
                    messageMap.put("tox", obj2.get("tox").toString());
                    messageMap.put("fromx", obj2.get("fromx").toString());
                    messageMap.put("toname", obj2.get("toname").toString());
                    messageMap.put("fromname", obj2.get("fromname").toString());
                    messageMap.put("image", obj2.get("image").toString());
                    databaseHelper.insertEntry(messageMap, "myownpayments");
                    HashMap<String, String> myCity = new HashMap<>();
                    myCity.put("message", obj2.get("message").toString());
                    myCity.put("status", "1");
                    requestsList.add(myCity);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void RegisterLender(View view)
    {
        String sukey = getIntent().getStringExtra("sukey");
        Intent j = new Intent(getApplicationContext(), MainActivity.class);
        j.putExtra("sukey", sukey);
        startActivityForResult(j, 0);
    }

    public void parseLenderCheck(String response)
    {
        ArrayList<HashMap<String, String>> requestsList = new ArrayList<>();
        new g().b();
        try
        {
            JSONArray arr = new JSONArray(response);
            System.out.println(arr.length());
            System.out.println("Alala above is array length for Checklender");
            arr.length();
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

    public String encodeBitmapBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
        byte[] byte_arr = stream.toByteArray();
        String imageStr = Base64.encodeToString(byte_arr, Base64.DEFAULT);
        return this.imageBase64 = imageStr;
    }

    public void sendChatProfile(String message, String tox, String fromx, String toname, String fromname, String mytable, String image)
    {
        c.g.a.a.a_2 client = new c.g.a.a.a_2();
        f_2 params = new f_2();
        // get and send whole user object in JSON.
        params.g("renJSON", buildMessageJson(message,tox,fromx,toname,fromname,mytable,image));
        loadUserPreferences();
        client.g("https://lender.example/amplc/sendchatprofile.php", params, new c.g.a.a.c_2()
        {
            @Override
            public void n(int statusCode, Throwable error, String content)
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
            public void z(String response)
            {
                System.out.println(response);
                Toast.makeText(getApplicationContext(), getString(R.string.SendSuccess), Toast.LENGTH_LONG).show();
                //refresh the payments list
                fetchPayments();
                showPaymentRows();
            }
        });
    }

    public void sendChatImage(String message)
    {
        c.g.a.a.a_2 client = new c.g.a.a.a_2();
        f_2 params = new f_2();
        // get and send whole user object in JSON.
        params.g("renJSON", buildImageMessageJson(message));
        loadUserPreferences();
        client.g("https://lender.example/amplc/sendchatb.php", params, new c.g.a.a.c_2() {
            @Override
            public void n(int statusCode, Throwable error, String content)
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
            public void z(String response)
            {
                System.out.println(response);
                Toast.makeText(getApplicationContext(), getString(R.string.SendSuccess), Toast.LENGTH_LONG).show();
                //refresh the payments list
                fetchPayments();
                showPaymentRows();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK)
        {
            if (requestCode == 1)
            {
                File f = new File(Environment.getExternalStorageDirectory().toString());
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

                    profileImage.setImageBitmap(bitmap);

                    //send reduced size file to base64 encoding
                    String imageStr = encodeBitmapBase64(bitmap);

                    String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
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
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                Log.w("path of image from gal", picturePath + "");
                c.close();
                Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
                if (thumbnail != null)
                {
                    thumbnail = scaleBitmap(thumbnail, 400);
                    Log.w("path of image from gal", picturePath + "");
                    profileImage.setImageBitmap(thumbnail);

                    //send reduced size file to base64 encoding
                    String imageStr = encodeBitmapBase64(thumbnail);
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

    @Override
    public void onBackPressed()
    {
        // check if the backpress closes navigation drawer first
        if (drawerLayout.C(GravityCompat.START))
        {
            drawerLayout.h();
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

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        Log.d("MY MESSAGE", "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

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
        messageInput = (EditText)findViewById(R.id.messageEditText);

        scheduleAds();

        PreferenceManager.getDefaultSharedPreferences(this);
        FirebaseAnalytics.getInstance(this);
        displayEmail = "anonymous";
        auth = FirebaseAuth.getInstance();
        currentUser = auth.b();

        if (currentUser == null)
        {
            // Not signed in, launch the Sign In activity
            startActivity(new Intent(this, SignInActivity.class));
            finish();
            return;
        }
        else
        {
            currentUser.getDisplayName();
            displayEmail = currentUser.getEmail();
            maskedEmail = displayEmail.substring(0,4);
            maskedEmail = maskedEmail+"******@gmail.com";

            if (currentUser.i0() != null)
            {
                userId = currentUser.i0().toString();
            }
        }

        messageText = (TextView) findViewById(R.id.message);

        loadUserPreferences();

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

        if (savedInstanceState == null)
        {
            selectedNavIndex = 0;
            fragmentTag = "home";
            Toast.makeText(this, getString(R.string.Welcome)+userName, Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), R.string.PlayRating, Toast.LENGTH_LONG).show();
        }
    }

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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // check for selected nav menu item
        int id = item.getItemId();

        switch (id)
        {
            case R.id.sign_out_menu:
                auth.d();
                startActivity(new Intent(this, SignInActivity.class));
                return true;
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
        Appodeal.onResume(this, 64);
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
        interstitialReady = false;
    }


    //Method to pick contact name when add sign is clicked
    public void readContact(View view)
    {
        // intent to shift to phone contact list
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        //start the activity with the request code 1
        startActivityForResult(contactPickerIntent, 1);
    }

    public void initViews()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        handler = new Handler();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.K(GravityCompat.START);

        //check if drawer is open and close it after a while
        Timer mTimer = new Timer();
        TimerTask myTimer = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        //checkDrawerStatus
                        if(drawerLayout.C(Gravity.LEFT))
                        {
                            drawerLayout.h();
                        }
                    }
                });
            }
        };
        //First check after 2 seconds
        mTimer.schedule(myTimer, 2000, 300000000);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        //Bottom navigation
        addFab = (FloatingActionButton) findViewById(R.id.fab);
        voteFab = (FloatingActionButton) findViewById(R.id.fabvote);
        funFab = (FloatingActionButton) findViewById(R.id.fabfun);

        // Navigation view header
        navHeader = navigationView.c(0);
        txtName = (TextView) navHeader.findViewById(R.id.name);
        txtWebsite = (TextView) navHeader.findViewById(R.id.website);
        imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);
        imgProfile = (ImageView) navHeader.findViewById(R.id.img_profile);

        // load toolbar titles from string resources
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        //Investments
        voteFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(ViewPayments.this,R.style.MyFB);
                builder.o(R.string.yourprojects);
                builder.h(R.string.enterprojectdetails);
                // Set up the input
                final EditText input = new EditText(ViewPayments.this);
                builder.q(input);
                builder.m(getString(R.string.action_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final HashMap<String, String> myBet = new HashMap<String, String>();
                        String message = input.getText().toString();
                        loadUserPreferences();
                        String fromx = Login.country;
                        String toname = userEmail;
                        String fromname = Login.country;
                        String mtoname= userName;
                        String tupix = "";
                        if(currentUser.i0() != null )
                        {
                            userId = currentUser.i0().toString();
                            tupix = userId;
                        }
                        if(input.getText().toString() != null)
                        {
                            sendChatProfile(message, fromx, toname, fromname, mtoname, "amp_requests", tupix);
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

                builder.j(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                builder.k(getString(R.string.upload_image), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        String[] permCamera = {Manifest.permission.CAMERA, Manifest.permission.CAMERA};

                        if (pub.devrel.easypermissions.b_2.a(ViewPayments.this, perms) && pub.devrel.easypermissions.b_2.a(ViewPayments.this, permCamera))
                        {
                            // Already have permission, do the thing
                            setContentView(R.layout.uploadphoto);

                            // Initialize Views from xml
                            profileImage = (ImageView) findViewById(R.id.IdProf);

                            uploadButton = (Button) findViewById(R.id.UploadBtn);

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

                            pickPhoto();
                        }
                        else
                        {
                            // Do not have permissions, request them now
                            pub.devrel.easypermissions.b_2.e(ViewPayments.this, "Access for storage", 101, perms);
                            pub.devrel.easypermissions.b_2.e(ViewPayments.this, "Access to camera", 101, permCamera);
                        }
                    }
                });

                builder.r();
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
                if (Appodeal.isLoaded(3))
                {
                    Appodeal.show(activityRef, 3);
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

    public void checkLenderStatus()
    {
        loadUserPreferences();
        c.g.a.a.a_2 client = new c.g.a.a.a_2();
        f_2 params = new f_2();
        // get and send whole user object in JSON.
        params.g("renJSON", buildEmailNameJson(userEmail,userName));
        // Make HTTP calls
        client.g("https://lender.example/amplc/checklendersb.php", params, new c.g.a.a.c_2() {
            @Override
            public void n(int statusCode, Throwable error, String content)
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
            public void z(String response)
            {
                parseLenderCheck(response);
            }
        });
    }

    public void loadUserPreferences()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        userName = sharedPref.getString("Name", "");
        userEmail = sharedPref.getString("Email", "");
        userPhone = sharedPref.getString("Phone", "");
        String usercategory = sharedPref.getString("Category", "");
        //get the country to display in case user has not logged in
        Login.country = sharedPref.getString("Country", "");
    }

    public String buildPaymentsJson(String mobilex, String emailx, String mytabx)
    {
        ArrayList<HashMap<String, String>> myCity = new ArrayList<>();
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("buddyemail", mobilex);
        userDetails.put("useremail", emailx);
        userDetails.put("mytable", mytabx);
        myCity.add(userDetails);
        return new g().b().k(myCity);
    }

    public String buildMessageJson(String message, String tox, String fromx, String toname, String fromname, String mytable, String image)
    {
        ArrayList<HashMap<String, String>> myCity = new ArrayList<>();
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("message", message);
        userDetails.put("tox", tox);
        userDetails.put("fromx", fromx);
        userDetails.put("toname", toname);
        userDetails.put("fromname", fromname);
        userDetails.put("mytable", mytable);
        userDetails.put("image", image);
        myCity.add(userDetails);
        return new g().b().k(myCity);
    }

    public String buildEmailNameJson(String emailx, String namex)
    {
        ArrayList<HashMap<String, String>> myCity = new ArrayList<>();
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("email", emailx);
        userDetails.put("name", namex);
        myCity.add(userDetails);
        return new g().b().k(myCity);
    }

    public String buildImageMessageJson(String imagex)
    {
        ArrayList<HashMap<String, String>> myCity = new ArrayList<>();
        String themessage = "https://lender.example/amplc/imagesclients/" + imagex;
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("message", userName);
        userDetails.put("tox", Login.country);
        userDetails.put("fromx", userEmail);
        userDetails.put("toname", Login.country);
        userDetails.put("fromname", userName);
        userDetails.put("mytable", "amp_payments");
        userDetails.put("image", themessage);
        myCity.add(userDetails);
        return new g().b().k(myCity);
    }

    private void onAdClosed()
    {
        // no action yet
    }
}
