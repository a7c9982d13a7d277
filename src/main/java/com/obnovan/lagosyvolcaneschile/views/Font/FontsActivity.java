/*
 * Shows a screen listing two font-size choices. Tapping a choice stores its label under
 * SELECTED_FONT, reopens MainActivity and finishes this screen. The back row only finishes the
 * screen.
 */
package com.obnovan.lagosyvolcaneschile.views.Font;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnovan.lagosyvolcaneschile.MainActivity;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.Font;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.Font.adapter.FontAdapter;

import java.util.ArrayList;

public class FontsActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    ArrayList<Font> fontArrayList = new ArrayList<>();
    @BindView(R.id.rvFonts)
    RecyclerView mRvFonts;

    FontAdapter fontAdapter;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts);
        prefs = new Prefs(this);
        // Binding must come after setContentView, because the views are looked up in the window's
        // decor view.
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvFonts.setLayoutManager(linearLayoutManager);
        mRlBack.setOnClickListener(this);
        Utils.setStatusBarColor(FontsActivity.this,false);


        mTvTitle.setText(getString(R.string.font_size));
        mTvTitle.setTextSize(Utils.setFontSize(FontsActivity.this,mTvTitle));
        // The list is filled before the adapter is built around it.
        setFont();
        fontAdapter = new FontAdapter(fontArrayList, R.layout.row_font, this, new OnItemClick() {
            @Override
            public void OnItemClickListner(int position) {
                // The saved value is the label string from resources, such as the font_normal or
                // large_font text.
                prefs.setString(Constants.SELECTED_FONT,fontArrayList.get(position).getName());
                Intent i = new Intent(FontsActivity.this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity, so the app returns
                // to it rather than stacking a new one on this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
        mRvFonts.setAdapter(fontAdapter);

    }


    private void setFont() {
        fontArrayList.add(new Font(getString(R.string.font_normal)));
        fontArrayList.add(new Font(getString(R.string.large_font)));


    }

    @Override
    public void onClick(View v) {
        // Only rlBack registers this listener, so mIvBack taps do not reach here.
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }
}
