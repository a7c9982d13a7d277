/*
 * Displays the contact screen and reacts to taps: the back icon closes it, the mail icon and mail
 * row open an email composer, and the site label opens the web address in a viewer app. The email
 * is prefilled with the address shown on screen, a fixed subject and a footer naming the app, its
 * version, the device and the user's country. sendEmail gathers this footer, using getDeviceName
 * and capitalize.
 */
package com.obnovan.lagosyvolcaneschile.views.Contactus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;

import java.util.Locale;

public class ContactusActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.rlMail)
    RelativeLayout mRlMail;
    @BindView(R.id.tvContactUsText)
    TextView mTvContactUsText;
    @BindView(R.id.tvLagosText)
    TextView mTvLagosText;
    @BindView(R.id.tvAddress)
    TextView mTvAddress;
    @BindView(R.id.ivMail)
    ImageView mIvMail;
    @BindView(R.id.rlContactMail)
    RelativeLayout mRlContactMail;
    @BindView(R.id.tvEmail)
    TextView mTvEmail;
    @BindView(R.id.tvSite)
    TextView mTvSite;
    LocationManager locationManager;
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before binding, because the binder looks up each field's view in
        // the window content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        ButterKnife.bind(this);
        Utils.setStatusBarColor(ContactusActivity.this, false);
        mTvTitle.setText(getString(R.string.contact_us));
        mTvTitle.setTextSize(Utils.setFontSize(ContactusActivity.this, mTvTitle));
        setOnClickListener();

    }

    private void setOnClickListener() {
        mRlContactMail.setOnClickListener(ContactusActivity.this);
        mTvSite.setOnClickListener(ContactusActivity.this);
        mIvMail.setOnClickListener(ContactusActivity.this);
        mIvBack.setOnClickListener(ContactusActivity.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMail:
                sendEmail();
                break;
            case R.id.rlContactMail:
                sendEmail();
                break;
            case R.id.tvSite:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://company.example"));
                startActivity(intent);
                break;
        }
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email; the
        // address is the trimmed text that tvEmail currently shows.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mTvEmail.getText().toString().trim(), null));
        i.putExtra(Intent.EXTRA_SUBJECT, "My Suggestions");
        String appVersion = "";
        String countryCode = "";
        String country = "";
        try {
            // The country comes from the network's ISO code turned into a display name, for
            // example us gives United States in an English locale. An empty code yields an empty
            // name, which falls back to the country of the current configuration locale.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getNetworkCountryIso();

            country = new Locale("", countryCode).getDisplayCountry();

            if (country == null || country.equals("")) {
                country = getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
            }
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String emailBody = "\n\n\n\nSent from " + getString(R.string.app_name_contact_email) + " Version:" + appVersion + " - Device model: " + getDeviceName() + " - Country : " + country;

        i.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(Intent.createChooser(i, "Send email..."));
    }


    /**
     * Avoids repeating the maker when the model name already starts with it, compared
     * case-insensitively: maker acme with model acme x1 gives Acme x1, while model X1 gives Acme
     * X1. Any exception yields an empty string.
     */
    public String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Uppercases only the first character and keeps the rest, so acme gives Acme; null or empty
     * input gives an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
