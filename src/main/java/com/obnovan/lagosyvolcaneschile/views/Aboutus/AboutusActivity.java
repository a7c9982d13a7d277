/*
 * Shows a static about page: a header with a title and a back area, and a transparent WebView that
 * loads a bundled HTML file. onCreate binds the views, makes the status bar transparent, sizes the
 * title text, and then picks the normal or large HTML asset from the stored font choice. A tap on
 * the back area ends the activity.
 */
package com.obnovan.lagosyvolcaneschile.views.Aboutus;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;

public class AboutusActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.wvAboutus)
    WebView mWvAboutus;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    Prefs prefs;
    public String fileName = "aboutus.html";
    public String fileNamelarge = "aboutus_large.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout and
        // window pick it up.
        super.setTheme(R.style.AboutusTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Fills the @BindView fields, which stay null until this call, so every use of mRlBack,
        // mTvTitle or mWvAboutus has to come after it.
        ButterKnife.bind(this);
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        mRlBack.setOnClickListener(this);
        prefs = new Prefs(this);
        mTvTitle.setText(getString(R.string.about_us));
        mTvTitle.setTextSize(Utils.setFontSize(this, mTvTitle));
        mWvAboutus.getSettings().setJavaScriptEnabled(true);
        mWvAboutus.setBackgroundColor(Color.TRANSPARENT);
        // A font value equal to font_normal, or no value at all (""), loads aboutus.html. Any
        // other stored value, for example the large font string, loads aboutus_large.html.
        if (prefs.getString(Constants.SELECTED_FONT, "").equals(getResources().getString(R.string.font_normal))) {
            mWvAboutus.loadUrl("file:///android_asset/" + fileName);
        }else  if (prefs.getString(Constants.SELECTED_FONT, "").equals("")){
            mWvAboutus.loadUrl("file:///android_asset/" + fileName);
        }  else {
            mWvAboutus.loadUrl("file:///android_asset/" + fileNamelarge);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }
}
