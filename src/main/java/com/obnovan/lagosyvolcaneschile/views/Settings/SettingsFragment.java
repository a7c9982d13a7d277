/*
 * Builds the settings screen, a list of rows that switch tabs in the host activity, open other
 * screens, or log the user out. onCreateView inflates the layout, binds the fields through
 * ButterKnife, styles the status bar, registers this fragment as the click listener for every row,
 * applies font sizes, shows either the login or the logout row from the stored login flag, and
 * creates the Google sign-in client. onClick dispatches on the clicked view's id, and logout needs
 * the preferences and sign-in client that onCreateView sets up, so it must not run before the view
 * exists.
 */
package com.obnovan.lagosyvolcaneschile.views.Settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovan.lagosyvolcaneschile.MainActivity;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.Aboutus.AboutusActivity;
import com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.ChoosePreAct;
import com.obnovan.lagosyvolcaneschile.views.Contactus.ContactusActivity;
import com.obnovan.lagosyvolcaneschile.views.Font.FontsActivity;
import com.obnovan.lagosyvolcaneschile.views.Languages.LanguagesActivity;
import com.obnovan.lagosyvolcaneschile.views.LoginAct.LoginAct;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class SettingsFragment extends Fragment implements View.OnClickListener {


    /**
     * Preferences wrapper created in onCreateView; it is read for the login flag and login method
     * and written by logout.
     */
    Prefs prefs;

    @BindView(R.id.rlHome)
    RelativeLayout mRlHome;
    @BindView(R.id.rlFavourite)
    RelativeLayout mRlFavourite;
    @BindView(R.id.rlPlacesToGo)
    RelativeLayout mRlPlacesToGo;
    @BindView(R.id.rlYourTastes)
    RelativeLayout mRlYourTastes;
    @BindView(R.id.rlLanguage)
    RelativeLayout mRlLanguage;
    @BindView(R.id.rlContactUs)
    RelativeLayout mRlContactUs;
    @BindView(R.id.rlAboutUs)
    RelativeLayout mRlAboutUs;
    @BindView(R.id.rlLogin)
    RelativeLayout mRlLogin;
    @BindView(R.id.tvLogin)
    TextView mTvLogin;
    @BindView(R.id.ivLogin)
    ImageView mIvLogin;

    @BindView(R.id.rlFontSize)
    RelativeLayout mRlFontSize;


    @BindView(R.id.tvHome)
    TextView mTvHome;

    @BindView(R.id.tvDiscover)
    TextView mTvDiscover;

    @BindView(R.id.tvPlacesToGo)
    TextView mTvPlacesToGo;

    @BindView(R.id.tvTravelPreferences)
    TextView mTvTravelPreferences;

    @BindView(R.id.tvLanguage)
    TextView mTvLanguage;

    @BindView(R.id.tvFontSize)
    TextView mTvFontSize;

    @BindView(R.id.tvContactUs)
    TextView mTvContactUs;

    @BindView(R.id.tvAboutUs)
    TextView mTvAboutUs;

    @BindView(R.id.rlLogout)
    RelativeLayout mRlLogout;

    /**
     * Built at the end of onCreateView and used only by logout to sign out of Google.
     */
    private GoogleSignInClient mGoogleSignInClient;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Fills the @BindView fields from rootView; every field access below depends on this
        // running first.
        ButterKnife.bind(this, rootView);
        prefs = new Prefs(getActivity());





        // Drops translucent status mode and lets the window draw the system bar background, so the
        // transparent colour set next is actually shown.
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version guard; older devices keep
        // the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }


        // One listener serves every row; onClick tells them apart by view id.
        mRlHome.setOnClickListener(this);
        mRlFavourite.setOnClickListener(this);
        mRlPlacesToGo.setOnClickListener(this);
        mRlYourTastes.setOnClickListener(this);
        mRlLanguage.setOnClickListener(this);
        mRlContactUs.setOnClickListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlLogin.setOnClickListener(this);
        mRlLogout.setOnClickListener(this);
        mRlFontSize.setOnClickListener(this);



        // Each label is resized with the value Utils.setFontSize returns for that label; this runs
        // only when the view is created, so a changed setting shows here once the view is rebuilt.
        mTvHome.setTextSize(Utils.setFontSize(getActivity(),mTvHome));
        mTvDiscover.setTextSize(Utils.setFontSize(getActivity(),mTvDiscover));
        mTvPlacesToGo.setTextSize(Utils.setFontSize(getActivity(),mTvPlacesToGo));
        mTvTravelPreferences.setTextSize(Utils.setFontSize(getActivity(),mTvTravelPreferences));
        mTvLanguage.setTextSize(Utils.setFontSize(getActivity(),mTvLanguage));
        mTvFontSize.setTextSize(Utils.setFontSize(getActivity(),mTvFontSize));
        mTvContactUs.setTextSize(Utils.setFontSize(getActivity(),mTvContactUs));
        mTvAboutUs.setTextSize(Utils.setFontSize(getActivity(),mTvAboutUs));
        mTvLogin.setTextSize(Utils.setFontSize(getActivity(),mTvLogin));

        // Exactly one of the login and logout rows is visible, chosen from the stored flag at
        // creation time; nothing later in this class refreshes them.
        if(prefs.getBoolean(Constants.IS_LOGIN)==false)
        {
            mRlLogin.setVisibility(View.VISIBLE);
            mRlLogout.setVisibility(View.GONE);
        }
        else {
            mRlLogin.setVisibility(View.GONE);
            mRlLogout.setVisibility(View.VISIBLE);
        }





        // Default sign-in options with email requested; the client is kept so logout can call
        // signOut on it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);


        return rootView;
    }

    /**
     * Routes each row click by id; ids not listed fall through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlHome:
                // Positions 0, 1 and 2 are passed to the host's selectTab for the home, favourite
                // and places-to-go rows.
                setTab(0);
                break;

            case R.id.rlFavourite:
                setTab(1);
                break;

            case R.id.rlPlacesToGo:
                setTab(2);
                break;

            case R.id.rlYourTastes:
                Intent intent = new Intent(getActivity(), ChoosePreAct.class);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                break;

            case R.id.rlLanguage:
                startActivity(new Intent(getActivity(), LanguagesActivity.class));
                break;

            case R.id.rlContactUs:
                startActivity(new Intent(getActivity(), ContactusActivity.class));
                break;

            case R.id.rlAboutUs:
                startActivity(new Intent(getActivity(), AboutusActivity.class));
                break;

            case R.id.rlLogin:
                startActivity(new Intent(getActivity(), LoginAct.class));

                break;

            case R.id.rlLogout:
                logout();

                break;


            case R.id.rlFontSize:
                startActivity(new Intent(getActivity(), FontsActivity.class));
                break;

        }
    }

    /**
     * Signs out of the provider recorded at login, clears the local login flag and opens the login
     * screen. The stored method "Google" selects the Google client; any other value goes to the
     * Facebook LoginManager.
     */
    public void logout() {
        if (prefs.getString(Constants.LOGIN_METHOD).equals("Google")) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
            // Google sign-out runs only when an account is still recorded on the device; otherwise
            // this step is skipped.
            if (account != null) {
                mGoogleSignInClient.signOut();
            }
        } else {
            // Exceptions from the Facebook logout are printed and swallowed, so the local flag
            // below is cleared even when that call fails.
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is reset whichever branch ran; a settings view created after this shows the
        // login row again.
        prefs.setBoolean(Constants.IS_LOGIN,false);
        startActivity(new Intent(getActivity(), LoginAct.class));
    }

    public SettingsFragment() {
        // Required empty public constructor
    }


    /**
     * Casts the host to MainActivity, so this fragment must be attached to that activity or the
     * cast throws ClassCastException.
     */
    private void setTab(int position) {
        ((MainActivity)getActivity()).selectTab(position);
    }

    /**
     * Swaps the content of frag_place for the given fragment and commits the transaction, which
     * the fragment manager applies asynchronously.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frag_place, fragment);
        fragmentTransaction.commit();
    }


    /**
     * Performs the same replace-and-commit on frag_place as setFragment.
     */
    public void setFragmentBackStack(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frag_place, fragment);
        fragmentTransaction.commit();
    }

    @Override public void onResume() {
        super.onResume();
    }
}
