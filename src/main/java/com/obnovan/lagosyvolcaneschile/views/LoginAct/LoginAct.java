/*
 * Runs the login screen: a five-page auto-advancing intro slider with dot indicators, plus
 * Facebook sign-in, Google sign-in and a skip option. On creation it Base64-encodes a package-name
 * and timestamp JSON into encodedData, and when no stored "token" file exists, checkFor24Hours
 * keeps, refreshes or first fetches a server token through getToken, which saves it with its fetch
 * time in Prefs. Either sign-in path builds a profile JSON and hands it to doLogin, which wraps it
 * as Base64 data plus a SHA-1 hash of a secret key and that data, then posts it with the stored
 * token. A reply containing "token" marks the user logged in and opens ChoosePreAct or
 * MainActivity, depending on whether categories were already chosen. The Timer started in onCreate
 * drives the slider and is cancelled in onDestroy.
 */
package com.obnovan.lagosyvolcaneschile.views.LoginAct;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnovan.lagosyvolcaneschile.MainActivity;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.app.App;
import com.obnovan.lagosyvolcaneschile.model.UserDataModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.SliderViewPager;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.utils.VolleyRequestHandler;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.ChoosePreAct;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so onClick serves the Facebook container and the Google text
 * registered in setOnClickListener; the sign-in text gets its own anonymous listener instead.
 */
public class LoginAct extends BaseActivity implements View.OnClickListener{
    /**
     * The SDK login button is looked up in onCreate and never tapped directly: onClick registers
     * its callback and then calls performClick on it.
     */
    LoginButton loginButton;
    /**
     * Created in onCreate and fed by onActivityResult with every result whose request code is not
     * GOOGLE_SIGNIN, which is how the Facebook callback registered in loginUsingFacebook gets its
     * result.
     */
    public CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;
    @BindView(R.id.rlFacebook)
    RelativeLayout mRlFacebook;
    @BindView(R.id.tvGoogle)
    TextView mTvGoogle;
    @BindView(R.id.view_pager)
    SliderViewPager mView_pager;
    TextView mTvLoginText1;
    @BindView(R.id.llDots)
    LinearLayout mLlDots;
    @BindView(R.id.frameFb)
    FrameLayout mFrameFb;
    @BindView(R.id.tvSignIn)
    TextView mTvSignIn;
    @BindView(R.id.tvSignInText)
    TextView mTvSignInText;
    @BindView(R.id.tvFacebook)
    TextView mTvFacebook;
    @BindView(R.id.rlGoogle)
    RelativeLayout mRlGoogle;
    /**
     * A touch on the Facebook frame counts as a tap only when its down-to-up time is under this
     * many milliseconds; it is only checked while offline.
     */
    private static int CLICK_ACTION_THRESHHOLD = 200;
    /**
     * Written on ACTION_DOWN and read on ACTION_UP to measure how long a touch on the Facebook
     * frame lasted.
     */
    private long lastTouchDownInMilli;
    /**
     * Rebuilt on every page change by addBottomDots, with one TextView per slider page.
     */
    private TextView[] dots;
    /**
     * Slider page layouts; their count sets both the adapter's page count and the number of dots.
     */
    private int[] layouts;
    private Prefs prefs;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Request code that onActivityResult uses to route a Google sign-in result to
     * handleSignInResult instead of the Facebook callback manager.
     */
    private static final int GOOGLE_SIGNIN = 687;
    private UserDataModel[] userDataModels = new UserDataModel[1];
    /**
     * Base64 payload built in onCreate and sent by getToken; it stays null if building the JSON or
     * encoding it throws.
     */
    private String encodedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind has to follow setContentView, because the @BindView fields are looked
        // up in the layout that call inflates.
        setContentView(R.layout.login_layout);
        ButterKnife.bind(this);
        prefs = new Prefs(this);
        // The Facebook SDK is initialised before CallbackManager.Factory.create and the
        // LoginButton lookup below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Stable, fullscreen layout flags let the content draw under the status bar, and the
            // transparent status bar set below keeps the slider visible behind it.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.fb_button);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Array order is page order; addBottomDots and MyViewPagerAdapter both index into it by
        // page position.
        layouts = new int[]{
                R.layout.login_layout_one,
                R.layout.login_layout_two,
                R.layout.login_layout_three,
                R.layout.login_layout_four,
                R.layout.login_layout_five};
        // Each label's text size is recomputed through Utils.setFontSize from the view's current
        // state.
        mTvSignIn.setTextSize(Utils.setFontSize(this,mTvSignIn));
        mTvSignInText.setTextSize(Utils.setFontSize(this,mTvSignInText));
        mTvFacebook.setTextSize(Utils.setFontSize(this,mTvFacebook));
        mTvGoogle.setTextSize(Utils.setFontSize(this,mTvGoogle));

        mFrameFb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Without a connection, consume the touch and show the connection alert on a tap
                if (!Utils.isInternetConnected(LoginAct.this)) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            lastTouchDownInMilli = System.currentTimeMillis();
                            break;

                        }
                        case MotionEvent.ACTION_UP: {
                            // For example, down at 1000 ms and up at 1150 ms gives 150, which is
                            // under 200, so the alert is shown; a 300 ms press shows nothing.
                            long touchDuration = System.currentTimeMillis() - lastTouchDownInMilli;
                            if (touchDuration < CLICK_ACTION_THRESHHOLD) {
                                Utils.isInternetAvailable(LoginAct.this);
                            }
                        }
                    }
                    // Returning true consumes every touch while offline, so the Facebook views
                    // inside the frame never see it; when online, false lets the touch pass
                    // through.
                    return true;
                }
                return false;
            }
        });
        // adding bottom dots
        addBottomDots(0);
        myViewPagerAdapter = new MyViewPagerAdapter();
        mView_pager.setAdapter(myViewPagerAdapter);
        mView_pager.setDurationScroll(500);
        mView_pager.addOnPageChangeListener(viewPagerPageChangeListener);
        setOnClickListener();
        // The Handler is created on the main thread, so Update runs there; the Timer's own thread
        // only posts to it and never touches views.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Pages are 0 to 4. After the last page, ++currentPage makes it 5; the next tick
                // sees 5, resets to 0 and jumps back to the first page without animation.
                if (currentPage == 5) {
                    currentPage = 0;
                    mView_pager.setCurrentItem(currentPage, false);
                } else {
                    mView_pager.setCurrentItem(++currentPage, true);
                }
            }
        };

        // The first tick comes DELAY_MS (500 ms) after scheduling and then every PERIOD_MS (2200
        // ms) until onDestroy cancels the timer.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled

            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        mTvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With categories already chosen, this opens MainActivity and finishes; otherwise
                // ChoosePreAct opens and this screen stays on the back stack.
                if (prefs.getBoolean(Constants.IS_SELECT_CATEGORY)) {
                    startActivity(new Intent(LoginAct.this, MainActivity.class));
                    finish();
                }
                else {
                    startActivity(new Intent(LoginAct.this, ChoosePreAct.class));
                }
            }
        });
        // Seconds since the epoch as text, for example 12345678 ms becomes "12345".
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bundleID ", getPackageName()); //package name
            jsonObject.put("timestamp ", timestamp); //timestamp
            String jsonString = jsonObject.toString();
             // NO_WRAP keeps the Base64 output on one line, with no newline characters, so it can
             // be sent as a single JSON string value.
             encodedData = Base64.encodeToString(jsonString.getBytes("UTF-8"), Base64.NO_WRAP);
            System.out.println("jsonString: " + encodedData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reads "token.json" from the app's files directory; it returns "" when the file is
        // missing, so the token check runs in that case.
        String getTokenFromFile = retrivePreferencesValues("token");
        if (getTokenFromFile == null || getTokenFromFile.isEmpty()) {
            System.out.println("data: "+encodedData);
            System.out.println("hash: "+getSHA1(Constants.Secret_key+encodedData));
            // checkFor24Hours is only reached once a payload string exists.
            if(!encodedData.equals("")){
                checkFor24Hours();
            }

        }
    }

    Timer timer;
    /**
     * DELAY_MS and PERIOD_MS are instance fields initialised before onCreate runs, so the Timer in
     * onCreate sees their values.
     */
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 2200; // time in milliseconds between successive task executions.

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from posting slider updates after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }


    private void setOnClickListener() {
        // Only these two views are routed to onClick; mTvSignIn has its own listener set in
        // onCreate.
        mRlFacebook.setOnClickListener(this);
        mTvGoogle.setOnClickListener(this);

    }

    /**
     * Asks for the public_profile and email permissions and registers the Facebook callback;
     * onClick calls this right before performClick, so it runs again on each tap.
     */
    private void loginUsingFacebook() {

        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The progress dialog shown here is dismissed on each exit path below: an empty
                // Graph response, a JSON error, an SDK error, cancellation, or doLogin's own
                // callbacks.
                showProgressDialog();
                try {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(final JSONObject object, GraphResponse response) {
                                    Log.v("RESPONSE", response.toString());

                                    // A null object means the Graph call returned no usable body,
                                    // so the flow stops after closing the dialog.
                                    JSONObject json = response.getJSONObject();
                                    if (json == null) {
                                        dismissDialog();
                                        return;
                                    }
                                    try {
                                        // "id" and "name" are required: getString throws
                                        // JSONException when either is missing, which is caught
                                        // below. optString gives "" for a missing email.
                                        String facebookId = json.getString("id");
                                        String name = json.getString("name");
                                        String email = json.optString("email");
                                        String gender = "";
                                        // Optional profile fields default to "" or false; of
                                        // these, only first_name and last_name go into the
                                        // payload.
                                        if (json.has("gender"))
                                            gender = json.getString("gender");
                                        String firstName = "";
                                        if (json.has("first_name"))
                                            firstName = json.getString("first_name");
                                        String lastName = "";
                                        if (json.has("last_name"))
                                            lastName = json.getString("last_name");
                                        String link = "";
                                        if (json.has("link"))
                                            link = json.getString("link");
                                        String locale = "";
                                        if (json.has("locale"))
                                            locale = json.getString("locale");
                                        String timezone = "";
                                        if (json.has("timezone"))
                                            timezone = json.getString("timezone");
                                        String updatedTime = "";
                                        if (json.has("updated_time"))
                                            updatedTime = json.getString("updated_time");
                                        boolean verified = false;
                                        if (json.has("verified"))
                                            verified = json.getBoolean("verified");
                                        String image_url = "http://graph.facebook.com/" + facebookId + "/picture?type=large";

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("bundleID", getPackageName());
                                        jsonObject.put("email", email);
                                        jsonObject.put("first_name", firstName);
                                        // full_name and name are both "first last"; for example,
                                        // first "Ana" with no last name gives "Ana ".
                                        jsonObject.put("full_name", firstName + " " + lastName);
                                        jsonObject.put("id", facebookId);
                                        jsonObject.put("last_name", lastName);
                                        jsonObject.put("loginMethod", "Facebook");
                                        jsonObject.put("name", firstName + " " + lastName);
                                        jsonObject.put("profileImage", image_url);
                                        jsonObject.put("timestamp", Long.valueOf(System.currentTimeMillis() / 1000).toString());
                                        // The stored server token is included as-is and may be ""
                                        // if getToken has not finished yet.
                                        jsonObject.put("userToken", prefs.getString(Constants.TOKEN));
                                        doLogin(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dismissDialog();
                                    }

                                }
                            });
                    Bundle parameters = new Bundle();
                    // The comma-separated field list tells the Graph "me" request which profile
                    // fields to return.
                    parameters.putString("fields", "id, name, email, gender, birthday, first_name, last_name, link, locale, timezone, updated_time, verified");
                    request.setParameters(parameters);
                    request.executeAsync();

                } catch (FacebookException e) {
                    e.printStackTrace();
                    Log.v("xxxxxxxxx", String.valueOf(e.getStackTrace()));
                    dismissDialog();
                }
            }

            @Override
            public void onCancel() {
                dismissDialog();
            }

            @Override
            public void onError(FacebookException e) {
                // Logs the SDK error message, closes the dialog and shows a non-cancellable alert
                // that can only be closed with OK.
                Log.e("ERROR", e.getMessage());
                dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginAct.this);
                builder.setMessage(getString(R.string.facebook_login_alert))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dismissDialog();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*Pass the activity result to the Facebook SDK */
        if (requestCode == GOOGLE_SIGNIN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getResult(ApiException.class) throws when sign-in failed or was cancelled. The catch-all
     * then closes the progress dialog opened by doGoogleLogin and shows the Google alert; on
     * success, doLogin's callbacks close the dialog instead.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bundleID", getPackageName());
            jsonObject.put("email", acct.getEmail());
            jsonObject.put("family_name", acct.getFamilyName());
            jsonObject.put("full_name", acct.getDisplayName());
            jsonObject.put("given_name", acct.getGivenName());
            jsonObject.put("id", acct.getId());
            jsonObject.put("loginMethod", "Google");
            jsonObject.put("timestamp", Long.valueOf(System.currentTimeMillis() / 1000).toString());
            jsonObject.put("userToken", prefs.getString(Constants.TOKEN));
            doLogin(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginAct.this);
            builder.setMessage(getString(R.string.google_login_alert))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismissDialog();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Keeps a stored token unless it is more than 24 whole hours old. Both dates use minute
     * precision, and the difference is truncated to hours: 25 h 30 m is 91,800,000 ms, giving 25,
     * so the token is cleared and refetched; 24 h 59 m gives 24, so it is kept. A stale token is
     * only replaced when online. With no token, getToken runs directly. Any exception, such as a
     * stored date that does not parse and makes stringToDate return null, also falls back to
     * getToken.
     */
    public void checkFor24Hours() {
        try {
            String oldToken = prefs.getString(Constants.TOKEN);
            if (oldToken != null && !oldToken.isEmpty()) {
                String oldDate = prefs.getString(Constants.TOKEN_LAST_DATE);
                // Formatting now with the same pattern used when the token date was saved lets
                // both values go through stringToDate the same way.
                String formattedDate = new SimpleDateFormat("d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                int hours = (int) ((stringToDate(formattedDate).getTime() - stringToDate(oldDate).getTime()) / (1000 * 60 * 60));
                if (hours > 24) {
                    if (Utils.isInternetConnected(LoginAct.this)) {
                        prefs.setString(Constants.TOKEN, "");
                        prefs.setString(Constants.TOKEN_LAST_DATE, "");
                        getToken();
                    }
                }
            } else {
                getToken();
            }

        } catch (Exception e) {
            e.printStackTrace();
            getToken();
        }
    }

    /**
     * Returns null for null input. Parsing with a ParsePosition returns null on text that does not
     * match "d MMM yyyy, HH:mm" rather than throwing.
     */
    public static Date stringToDate(String aDate) {

        if (aDate == null) return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("d MMM yyyy, HH:mm");
        return simpledateformat.parse(aDate, pos);
    }

    /**
     * Clears and rebuilds every dot on each call. All dots get the inactive colour at index
     * currentPage and the selected dot gets the active colour at that index, so both colour arrays
     * need an entry for each page position.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        mLlDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(LoginAct.this);
            // The HTML entity renders as a bullet character, which serves as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            mLlDots.addView(dots[i]);
        }

        // The guard keeps dots[currentPage] from being read when there are no layouts.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Shared by the timer's Update runnable and the page listener; both run on the main thread, so
     * a manual swipe moves where auto-advance continues from.
     */
    int currentPage = 0;
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps currentPage in step with user swipes as well as timer moves, so the next tick
            // advances from the visible page.
            currentPage = position;
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlFacebook:
                // Facebook login starts only when Utils.isInternetAvailable returns true: the
                // callback is registered first and then the SDK button is clicked
                // programmatically.
                if (Utils.isInternetAvailable(LoginAct.this)) {
                    loginUsingFacebook();
                    loginButton.performClick();
                }
                break;
            case R.id.tvGoogle:
                if (Utils.isInternetAvailable(LoginAct.this))
                    doGoogleLogin();
                break;
        }
    }

    /**
     * Wraps the profile JSON as {"data": Base64 of the JSON, "hash": 40-character SHA-1 hex of the
     * secret key followed by data} and posts it to the user endpoint with the stored token in the
     * query. If the JSON put or UTF-8 encoding throws, the request is still sent with whatever
     * fields were set.
     */
    public void doLogin(final JSONObject jsonObject) {
        JSONObject jsonObjectMain = new JSONObject();
        try {
             String jsonString = jsonObject.toString();
            String data = Base64.encodeToString(jsonString.getBytes("UTF-8"), Base64.NO_WRAP);
            jsonObjectMain.put("data", data);
            jsonObjectMain.put("hash", getSHA1(Constants.Secret_key+data));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        VolleyRequestHandler.JsonPostRequest(this, Constants.SERVER_BASE_URL + "user?token=" + prefs.getString(Constants.TOKEN), jsonObjectMain, new VolleyRequestHandler.OnResponseListener() {
            @Override
            public void onSuccessResponse(String response) {
                // Success is decided by a plain substring test on the raw reply; a reply without
                // "token" leaves the user on this screen, and only the dialog is closed.
                if (response.contains("token")) {
                    prefs.setBoolean(Constants.IS_LOGIN, true);
                    try {
                        // The login method ("Facebook" or "Google") is copied from the payload the
                        // caller built.
                        prefs.setString(Constants.LOGIN_METHOD, jsonObject.getString("loginMethod"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!prefs.getBoolean(Constants.IS_SELECT_CATEGORY)) {
                        Intent intent = new Intent(LoginAct.this, ChoosePreAct.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(LoginAct.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                // The dialog is closed on both outcomes, including after finish() has been called
                // above.
                dismissDialog();

            }

            @Override
            public void onError(VolleyError error) {
                dismissDialog();
            }
        });
    }

    private void doGoogleLogin() {
        // The progress dialog is shown before the Google activity launches; handleSignInResult or
        // doLogin's callbacks close it later.
        showProgressDialog();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client is rebuilt on each tap with email requested; the result returns through
        // onActivityResult under GOOGLE_SIGNIN.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGNIN);
    }

    /**
     * Does nothing when offline. Otherwise it posts encodedData and its hash to the user endpoint;
     * on success it stores the token and the current time as "d MMM yyyy, HH:mm", which
     * checkFor24Hours later parses. Any network error is handled as a back press on this activity.
     */
    public void getToken() {
        if (Utils.isInternetConnected(LoginAct.this)) {
            final String url = Constants.SERVER_BASE_URL + "user";
            Log.v("User URL", "User URL: " + url);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", encodedData);
                jsonObject.put("hash", getSHA1(Constants.Secret_key+encodedData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonResponse) {
                    if (jsonResponse != null && !jsonResponse.toString().isEmpty()) {
                        try {
                            // The reply is serialised, passed through Html.fromHtml to turn HTML
                            // entities back into characters, and then parsed again; a reply
                            // without "token" throws JSONException here and Prefs stay unchanged.
                            String response = Html.fromHtml(jsonResponse.toString()).toString();
                            JSONObject jsonObject = new JSONObject(response);
                            prefs.setString(Constants.TOKEN, jsonObject.getString("token"));
                            prefs.setString(Constants.TOKEN_LAST_DATE, Utils.getDate(System.currentTimeMillis(), "d MMM yyyy, HH:mm"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoginAct.this.onBackPressed();
                    error.printStackTrace();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The explicit JSON content type is added to the request headers.
                    headers.put("Content-type", "application/json");
                    return headers;
                }

            };
            // Adding request to request queue
            App.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Writes the text to "<name>.json" in the private files directory, replacing any earlier
     * content; failures are only printed.
     */
    public void setSharedPreferences(final String PREF_NAME, final String json) {
        FileOutputStream outputStream;
        try {
            outputStream = openFileOutput(PREF_NAME + ".json", Context.MODE_PRIVATE);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file is missing or cannot be read. Each line comes back followed by
     * "\n", so a file holding "abc" returns "abc\n".
     */
    public String retrivePreferencesValues(final String PREF_NAME) {
        String contents = "";
        String filename = getFilesDir() + "/" + PREF_NAME + ".json";
        File file = new File(filename);

        if (file.exists()) {
            FileInputStream in;
            try {
                in = new FileInputStream(file);
                contents = convertStreamToString(in);
                in.close();

            } catch (FileNotFoundException e) {
                contents = "";
                e.printStackTrace();
            } catch (IOException e) {
                contents = "";
                e.printStackTrace();
            } catch (Exception e) {
                contents = "";
                e.printStackTrace();
            }
        }
        return contents;
    }

    private static String convertStreamToString(InputStream is) {
        // Uses the platform default charset. A newline is appended after every line, including the
        // last, and the stream is closed in finally even when reading fails.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Method to join array elements
     *
     * @param list      Object[] List of input elements
     * @param delimiter String
     * @return String
     */
    public static String join(Object[] list,
                              String delimiter) {
        // Delegates with a null terminator, so nothing is appended after the last element.
        return (join(list, delimiter, null));
    }

    /**
     * Method to join array elements
     *
     * @param list       Object[] List of input elements
     * @param delimiter  String
     * @param terminator terminating String. Could be null
     * @return String
     */
    public static String join(Object[] list,
                              String delimiter,
                              String terminator) {

        // The capacity is only a starting size and the builder grows as needed. list must not be
        // null, because its length is read here.
        StringBuilder sb = new StringBuilder(2 * list.length);

        for (int i = 0; i < list.length; i++) {
            sb.append(list[i]);
            // Puts the delimiter between elements and the terminator only after the last one:
            // ["a","b","c"] with "," and ";" gives "a,b,c;", and an empty array gives "" because
            // the loop never runs.
            if (i < (list.length - 1))
                sb.append(delimiter);
            else if ((terminator != null) && (list.length > 0))
                sb.append(terminator);
        }

        return sb.toString();

    }

    public static String urlEncode(String content) {
        try {
            // Form encoding in UTF-8, so a space becomes "+" and reserved characters become %XX.
            // Every Java platform supports UTF-8, so the checked exception is rethrown as an
            // unchecked one.
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("failed to encode", e);
        }
    }


    /**
     * Returns the lowercase 40-character hex SHA-1 of the UTF-8 text, or null if hashing throws.
     */
    public static String getSHA1(String message) {
        String digest;
        try {
            digest = getHash(message, "SHA-1", 40);
        } catch (Exception e) {
            // should not be here, but have to catch this from the calling function.
            digest = null;
        }
        return digest;
    }
    /**
     * BigInteger(1, ...) treats the digest as a positive number, and toString(16) drops leading
     * zero nibbles, so the loop pads back to sl characters. For example, a SHA-1 digest starting
     * 0x00 0x1f prints 38 hex digits and gets two "0"s prepended to reach 40.
     */
    public static String getHash(String txt, String hashType, int sl) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] dataBytes = txt.getBytes("UTF-8");
        java.security.MessageDigest mdeclare = MessageDigest.getInstance(hashType);
        byte[] mdbytes = mdeclare.digest(dataBytes);
        BigInteger number = new BigInteger(1, mdbytes);
        String converted = number.toString(16);
        while (converted.length() < sl) {
            converted = "0" + converted;
        }
        return converted;
    }


    /**
     * Each page is inflated from layouts, added to the container and returned as its own key, so
     * isViewFromObject is an identity check and destroyItem just removes that view.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            // These lookups search the activity's window, not the inflated page, so they only find
            // the page's labels because container.addView has already attached it; each position
            // resizes its own pair of labels.
            if (position == 0) {
                TextView tvLogin1 = (TextView) findViewById(R.id.tvLoginText1);
                TextView tvLogin2 = (TextView) findViewById(R.id.tvLoginText2);
                tvLogin1.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin1));
                tvLogin2.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin2));
            }
            else if (position == 1) {
                TextView tvLogin1 = (TextView) findViewById(R.id.tvLoginText3);
                TextView tvLogin2 = (TextView) findViewById(R.id.tvLoginText4);
                tvLogin1.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin1));
                tvLogin2.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin2));
            }
            else if (position == 2) {
                TextView tvLogin1 = (TextView) findViewById(R.id.tvLoginText5);
                TextView tvLogin2 = (TextView) findViewById(R.id.tvLoginText6);
                tvLogin1.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin1));
                tvLogin2.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin2));
            }
            else if (position == 3) {
                TextView tvLogin1 = (TextView) findViewById(R.id.tvLoginText7);
                TextView tvLogin2 = (TextView) findViewById(R.id.tvLoginText8);
                tvLogin1.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin1));
                tvLogin2.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin2));
            }
            else if (position == 4) {
                TextView tvLogin1 = (TextView) findViewById(R.id.tvLoginText9);
                TextView tvLogin2 = (TextView) findViewById(R.id.tvLoginText10);
                tvLogin1.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin1));
                tvLogin2.setTextSize(Utils.setFontSize(LoginAct.this,tvLogin2));
            }
            return view;
        }

        @Override
        public int getCount() {
            // The page count follows the layouts array, so adding a layout also needs a matching
            // branch above and matching colour entries for addBottomDots.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
