/*
 * Builds ViewPager pages that each show up to two nearby points of interest from one
 * NearByMainList entry. instantiateItem fills the first slot from getNearByModel and the second
 * from getNearByModel1, and hides the second frame when that slot is null. Thumbnails load through
 * Glide with a spinner that the listener hides, and titles follow the language stored in Prefs.
 * Tapping either image opens PoisDetailsActivity with that item's fields plus the whole item
 * serialised to JSON with Gson. The inflated root view is the page key: instantiateItem adds and
 * returns it, and destroyItem removes it.
 */
package com.obnovan.lagosyvolcaneschile.views.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.model.Discover.NearByModel;
import com.obnovan.lagosyvolcaneschile.model.NearByMainList;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class NearByViewPagerAdapter extends PagerAdapter {

    /**
     * Each entry is one page holding two slots. The second slot may be null, for example when an
     * odd number of places are shown.
     */
    private List<NearByMainList> list;
    private Context mContext;
    private Prefs prefs;

    private static int[] sIcons = {
            R.drawable.ic_cate1,
            R.drawable.ic_cate2,
            R.drawable.ic_cate3,
            R.drawable.ic_cate4,
            R.drawable.ic_cate5,
            R.drawable.ic_cate6,
    };

    public NearByViewPagerAdapter(Context mContext, List<NearByMainList> list) {
        this.mContext = mContext;
        this.list = list;
        this.prefs = new Prefs(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The row layout's root must be a LinearLayout for the cast in destroyItem.
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager's width, so the next page shows at the edge. In a 1000
        // px pager a page is 950 px wide and 50 px of the neighbouring page is visible.
        return 0.95f;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Not attached on inflation. The view is added to the container exactly once, on success
        // or in the catch.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_discover_near_by, container, false);
        // If any step throws, setup stops there and the view is still added to container, as far
        // as it got.
        try {
            ImageView ivImage = view.findViewById(R.id.ivImage);
            TextView tvName = view.findViewById(R.id.tvName);
            ProgressBar mPbLoad = view.findViewById(R.id.pbLoad);

            FrameLayout fLayout2 = view.findViewById(R.id.fLayout2);
            ImageView ivImage1 = view.findViewById(R.id.ivImage1);
            TextView tvName1 = view.findViewById(R.id.tvName1);
            ProgressBar mPbLoad1 = view.findViewById(R.id.pbLoad1);

            // When the first slot is null, its image, spinner and title keep their state from the
            // inflated layout.
            if (list.get(position).getNearByModel() != null) {
                // Only null skips the image request here. An empty string still goes to Glide.
                if (list.get(position).getNearByModel().getThumbnail() != null) {
                    mPbLoad.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.bg_avtar_place);
                    options.error(R.drawable.bg_avtar_place);
                    // This request applies no asset-path mapping and ignores IS_LOAD_FROM_LOCAL,
                    // so thumbnails are loaded from the stored value as it is.
                    Glide
                            .with(mContext)
                            .setDefaultRequestOptions(options)
                            .load(list.get(position).getNearByModel().getThumbnail())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The spinner is hidden on success and on failure. Returning
                                    // false from onLoadFailed lets Glide show the error drawable.
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivImage);
                }
                tvName.setText(getTitle(list.get(position).getNearByModel()));
                // getDimension returns pixels, truncated to int before Utils.getFontSize, matching
                // the second slot below.
                int fontSize = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_near_by_list);
                tvName.setTextSize(Utils.getFontSize(mContext, fontSize));
            }

            if (list.get(position).getNearByModel1() != null) {
                if (list.get(position).getNearByModel1().getThumbnail() != null) {
                    mPbLoad1.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.bg_avtar_place);
                    options.error(R.drawable.bg_avtar_place);
                    Glide
                            .with(mContext)
                            .setDefaultRequestOptions(options)
                            .load(list.get(position).getNearByModel1().getThumbnail())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mPbLoad1.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mPbLoad1.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivImage1);
                }
                tvName1.setText(getTitle(list.get(position).getNearByModel1()));
                int fontSize = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_near_by_list);
                tvName1.setTextSize(Utils.getFontSize(mContext, fontSize));
                // The second frame is shown only when it has a model. INVISIBLE keeps the frame's
                // layout space, whereas GONE would collapse it and shift the first slot.
                fLayout2.setVisibility(View.VISIBLE);
            } else {
                fLayout2.setVisibility(View.INVISIBLE);
            }

            // The model is looked up at click time from the captured position, not at bind time.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NearByModel nearByModelItem = list.get(position).getNearByModel();
                    Intent intent = new Intent(mContext, PoisDetailsActivity.class);
                    intent.putExtra("image", nearByModelItem.getImage());
                    intent.putExtra("title", getTitle(nearByModelItem));
                    // The content value is sent under the "url" key and content_id under "id".
                    intent.putExtra("url", nearByModelItem.getContent());
                    intent.putExtra("id", nearByModelItem.getContent_id());

                    // The whole NearByModel goes as a JSON string, so the receiving activity can
                    // rebuild it with Gson without the model being Parcelable.
                    Gson gson = new Gson();
                    String json = gson.toJson(nearByModelItem);
                    intent.putExtra("contentData", json);
                    mContext.startActivity(intent);
                }
            });
            // Mirrors the first slot's handler for the second model. Only ivImage1 responds, not
            // the rest of the frame.
            ivImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NearByModel nearByModelItem1 = list.get(position).getNearByModel1();
                    Intent intent = new Intent(mContext, PoisDetailsActivity.class);
                    intent.putExtra("image", nearByModelItem1.getImage());
                    intent.putExtra("title", getTitle(nearByModelItem1));
                    intent.putExtra("url", nearByModelItem1.getContent());
                    intent.putExtra("id", nearByModelItem1.getContent_id());

                    Gson gson = new Gson();
                    String json = gson.toJson(nearByModelItem1);
                    intent.putExtra("contentData", json);
                    mContext.startActivity(intent);
                }
            });
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
            container.addView(view);
        }
        return view;
    }

    /**
     * Returns the first title whose language equals the stored language ("en" if none is stored),
     * or an empty string when none matches.
     */
    private String getTitle(NearByModel model) {
        for (int i = 0; i < model.getTitles().size(); i++) {
            if (model.getTitles().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                return model.getTitles().get(i).getTitle();
            }
        }
        return "";
    }
    /**
     * Looks up the language code directly as the key. Unlike the list overload, a missing language
     * gives null, not "". With {"en":"Lake","es":"Lago"} and "es" selected, it returns "Lago".
     */
    private String getTitle(HashMap<String, String> model) {
        return model.get(prefs.getString(Constants.SELECTED_LANGUAGE, "en"));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page root must be a LinearLayout for this cast, unlike the FrameLayout root expected
        // in the thematic routes adapter.
        container.removeView((LinearLayout) object);
    }
}
