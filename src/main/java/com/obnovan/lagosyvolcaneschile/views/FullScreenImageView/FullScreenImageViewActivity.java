/*
 * Shows a swipeable, full-screen gallery of the images passed in the launching intent, with the
 * passed title in the header and a back control that closes the screen. onCreate reads the image
 * list and title from the extras, then hands the list to the inner ViewPager adapter. The adapter
 * inflates one page per image and has Glide load it either from a remote URL or from the app's
 * bundled assets, depending on the IS_LOAD_FROM_LOCAL preference.
 */
package com.obnovan.lagosyvolcaneschile.views.FullScreenImageView;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.model.ImagesData;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.TouchImageView;
import com.obnovan.lagosyvolcaneschile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FullScreenImageViewActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlBack)
    RelativeLayout mRlBack;

    private String mTitle = "";
    /**
     * Filled from the "image" extra as a serialized ArrayList; the adapter reads it by reference.
     */
    ArrayList<ImagesData> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_view);
        ButterKnife.bind(this);
        Utils.setStatusBarColor(this, false);
        if (getIntent().getExtras() != null) {
            // The extra must have been put as a Serializable ArrayList of ImagesData, or this cast
            // fails.
            images = (ArrayList<ImagesData>) getIntent().getSerializableExtra("image");
            mTitle = getIntent().getStringExtra("title");
            mTvTitle.setText(mTitle);
        }
        mViewPager.setAdapter(new ImageViewPager(this, images));
        setOnClickListener();
    }

    private void setOnClickListener() {

        mRlBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back area is the only view wired to this listener.
            case R.id.rlBack:
                finish();
                break;

        }

    }

    /**
     * Supplies one zoomable image page per ImagesData entry, in list order.
     */
    public class ImageViewPager extends PagerAdapter {

        private Context mContext;
        private List<ImagesData> list;

        public ImageViewPager(Context mContext, List<ImagesData> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {

            // Inflated without attaching, because PagerAdapter expects instantiateItem itself to
            // add the page to the container.
            final View contentLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_image, container, false);

            try {

                TouchImageView ivImage = contentLayout.findViewById(R.id.ivImage);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.bg_avtar_place);
                options.error(R.drawable.bg_avtar_place);

                if (!new Prefs(FullScreenImageViewActivity.this).getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                    Glide.with(FullScreenImageViewActivity.this)
                            .setDefaultRequestOptions(options)
                            .load(list.get(position).getImage())
                            .into(ivImage);
                } else {
                    Glide.with(FullScreenImageViewActivity.this)
                            .setDefaultRequestOptions(options)
                            .load(Uri.parse("file:///android_asset/" + list.get(position).getImage().replace(Constants.LOCAL_BASE_URL, "")))
                            .into(ivImage);
                }

                // If any step above throws, the exception is swallowed and the page is returned
                // without being added to the container.
                container.addView(contentLayout);

            } catch (Exception ignored) {
            }
            return contentLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the inflated LinearLayout root of layout_image.
            container.removeView((LinearLayout) object);
        }

    }

}
