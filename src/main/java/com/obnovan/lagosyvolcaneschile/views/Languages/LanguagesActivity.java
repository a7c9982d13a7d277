/*
 * Shows a list of the app's languages in a RecyclerView and switches the app to the one the user
 * taps. onCreate binds the views, fills languagesList with setLanguages and only then builds the
 * adapter over that list, so row positions match list indexes. A tap saves the choice in Prefs,
 * puts the chosen Locale into the Resources configuration, starts MainActivity again and finishes
 * this screen. The back row only finishes the screen.
 */
package com.obnovan.lagosyvolcaneschile.views.Languages;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovan.lagosyvolcaneschile.MainActivity;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.Languages;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.BaseActivity;
import com.obnovan.lagosyvolcaneschile.views.Languages.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class LanguagesActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rvLanguages)
    RecyclerView mRvLanguages;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    LanguageAdapter languageAdapter;
    Prefs prefs;
    /**
     * Holds the rows in display order; the click handler reads the language code by the tapped
     * position, so index 0 is English and 1 is Spanish.
     */
    ArrayList<Languages> languagesList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        // Prefs is created before the adapter because its click handler writes through this field.
        prefs = new Prefs(this);
        // Must follow setContentView: binding looks the views up in the inflated layout, so the
        // fields stay null until then.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvLanguages.setLayoutManager(layoutManager);

        mRlBack.setOnClickListener(this);

        Utils.setStatusBarColor(this,false);
        mTvTitle.setText(getString(R.string.language));
        mTvTitle.setTextSize(Utils.setFontSize(this,mTvTitle));


        setLanguages();

        languageAdapter = new LanguageAdapter(languagesList,R.layout.row_language,this,new OnItemClick(){

            @Override
            public void OnItemClickListner(int pos) {

                // Two values are saved: a flag that a language has been chosen and the code
                // itself, "en" or "es".
                prefs.setBoolean(Constants.IS_SELECT_LANGUAGE,true);
                prefs.setString(Constants.SELECTED_LANGUAGE,languagesList.get(pos).getCode());
                // Apply the chosen locale to the app resources
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Configuration.setLocale exists only from API 17; older versions take the public
                // locale field instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // toLowerCase leaves "en" and "es" unchanged, so the Locale carries just a
                    // language and no country.
                    conf.setLocale(new Locale(languagesList.get(pos).getCode().toLowerCase()));
                } else {
                    conf.locale = new Locale(languagesList.get(pos).getCode().toLowerCase());
                }
                // This changes only the configuration of this Resources object; screens that are
                // already showing keep the strings they loaded before.
                res.updateConfiguration(conf, dm);

                Intent intent = new Intent(LanguagesActivity.this, MainActivity.class);
                // With CLEAR_TOP, any MainActivity already in the task is finished together with
                // everything above it and built again, so it loads its text under the new locale.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Constants.isLangaugeChange = true;
                finish();
            }
        });
        mRvLanguages.setAdapter(languageAdapter);

    }

    /**
     * Runs once from onCreate; each further call would append a second English and Spanish row.
     */
    private void setLanguages(){
        languagesList.add(new Languages(getString(R.string.language_en),"en",R.drawable.flag_en));
        languagesList.add(new Languages(getString(R.string.language_es),"es",R.drawable.flag_es));

    }

    @Override
    public void onClick(View v) {

        // Only the back row registers this listener, so other ids never arrive here.
        switch (v.getId()){
            case R.id.rlBack:
                finish();
                break;
        }
    }
}
