/*
 * Builds the ViewPager pages for a list of thematic routes. instantiateItem inflates a row, loads
 * the first image's thumbnail with Glide, draws one small round icon per tag using image paths
 * looked up in tagsData, and sets the title in the language stored in Prefs. Glide loads either
 * straight from the stored URL or from the app's bundled assets, depending on the
 * IS_LOAD_FROM_LOCAL preference. Tapping a page opens DetailsActivity with the route's fields. The
 * inflated root view is the page key: instantiateItem adds it to the container and returns it, and
 * destroyItem removes it.
 */
package com.obnovan.lagosyvolcaneschile.views.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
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
import com.obnovan.lagosyvolcaneschile.model.Discover.ThematicRoutesModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.DetailsActivity;

import java.util.HashMap;
import java.util.List;

public class DiscoverViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Indexed by pager position. Each item needs at least one entry in getImages(), because
     * thumbnail, image and click extras all read index 0.
     */
    private List<ThematicRoutesModel.Data> list;
    private Prefs prefs;
    /**
     * Maps a numeric tag id to that tag's icon path. When it is null, no tag icons are built.
     */
    private HashMap<Integer, String> tagsData;

    public DiscoverViewPagerAdapter(Context mContext, List<ThematicRoutesModel.Data> list, HashMap<Integer, String> tagsData) {
        this.mContext = mContext;
        this.list = list;
        // Prefs is read again on every page bind, so a changed language or load mode applies to
        // pages created afterwards.
        this.prefs = new Prefs(mContext);
        this.tagsData = tagsData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the root view returned by instantiateItem, so identity is compared. The
        // row layout's root must be a FrameLayout for the cast in destroyItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching so that the single addView below decides when the page joins
        // the container. Attaching here as well would add it twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_discover_thematic_routes, container, false);


        // If any step throws, setup stops there and the view is still added to container, as far
        // as it got.
        try {
            ImageView ivImage = view.findViewById(R.id.ivImage);
            TextView tvName = view.findViewById(R.id.tvName);

            LinearLayout linTags = view.findViewById(R.id.linTags);
            ImageView ivCatImage = view.findViewById(R.id.ivCatImage);

            ProgressBar mPbLoad = view.findViewById(R.id.pbLoad);

            // An empty getImages() throws here, and the outer catch then adds the page with no
            // title or click handler. A null or empty thumbnail skips Glide and the spinner and
            // shows the placeholder.
            if (list.get(position).getImages().get(0).getThumbnail() != null && !list.get(position).getImages().get(0).getThumbnail().equals("")) {
                mPbLoad.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.bg_avtar_place);
                options.error(R.drawable.bg_avtar_place);
                if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL))
                    Glide
                            .with(mContext)
                            .setDefaultRequestOptions(options)
                            .load(list.get(position).getImages().get(0).getThumbnail())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide show the error drawable.
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                // Returning false lets Glide put the loaded drawable into ivImage
                                // itself. The listener only hides the spinner.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivImage);
                else {
                    // replace removes every occurrence of LOCAL_BASE_URL, not only a leading one.
                    Glide
                            .with(mContext)
                            .setDefaultRequestOptions(options)
                            .load(Uri.parse("file:///android_asset/" + list.get(position).getImages().get(0).getThumbnail().replace(Constants.LOCAL_BASE_URL, "")))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mPbLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(ivImage);
                }

            } else {
                ivImage.setImageResource(R.drawable.bg_avtar_place);
            }


            if (tagsData != null) {
                try {
                    // Clears any children the inflated layout defines, so the row holds only one
                    // icon per tag.
                    linTags.removeAllViews();
                    for (int i = 0; i < list.get(position).getTags().length; i++) {
                        ImageView ivLogo = new ImageView(mContext);

                        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                        // Converts dp to px with rounding. At density 2.0, 28 * 2 + 0.5 = 56.5
                        // gives 56 px, and the 10 dp margin gives 20 px.
                        int sizePx = (int) (28 * displayMetrics.density + 0.5f);
                        int marginPx = (int) (10 * displayMetrics.density + 0.5f);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sizePx, sizePx);
                        // Only the right margin is set, so icons sit 10 dp apart in a horizontal
                        // run.
                        lp.setMargins(0, 0, marginPx, 0);
                        ivLogo.setLayoutParams(lp);

                        // Each tag must parse as an integer key of tagsData. A non-numeric tag
                        // throws, and the inner catch stops adding further icons while keeping
                        // those already added; the rest of the page is still set up.
                        String tagId = list.get(position).getTags()[i];

                        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                            Glide.with(mContext).load(tagsData.get(Integer.parseInt(tagId))).apply(RequestOptions.circleCropTransform()).into(ivLogo);
                        } else {
                            // The asset path is the tag's stored path passed through
                            // Utils.removeUrl with "api/v1", then prefixed with the asset root.
                            String strURL = "file:///android_asset/" + Utils.removeUrl(tagsData.get(Integer.parseInt(tagId)), "api/v1");
                            Uri uri = Uri.parse(strURL);
                            Glide.with(mContext).load(uri).apply(RequestOptions.circleCropTransform()).into(ivLogo);
                        }

                        linTags.addView(ivLogo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // position is captured, and the list is read again at click time, so the extras come
            // from whatever item sits at that index when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    // Sends the full image, not the thumbnail shown on the page.
                    intent.putExtra("image", list.get(position).getImages().get(0).getImage());
                    intent.putExtra("name", getTitle(position));
                    intent.putExtra("tags", list.get(position).getTags());
                    intent.putExtra("list", list.get(position).getList());
                    intent.putExtra("isFromThemticRoutes", true);
                    mContext.startActivity(intent);
                }
            });

            tvName.setText(getTitle(position));
            // getDimension returns pixels; they are truncated to int before Utils.getFontSize
            // turns them into the size passed to setTextSize.
            int fontSize = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_thematic_routes_list);
            tvName.setTextSize(Utils.getFontSize(mContext, fontSize));


            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
            container.addView(view);
        }
        return view;
    }

    /**
     * Scans the titles in order and returns the first whose language equals the stored language,
     * or "en" when none is stored. It returns an empty string when nothing matches. With titles en
     * and es and "es" selected, it returns the es title.
     */
    private String getTitle(int position) {
        for (int i = 0; i < list.get(position).getTitles().size(); i++) {
            if (list.get(position).getTitles().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                return list.get(position).getTitles().get(i).getTitle();
            }
        }
        return "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added and returned for this position.
        container.removeView((FrameLayout) object);
    }
}
