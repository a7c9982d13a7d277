/*
 * Builds the pages of a horizontal pager of tourist sights, where each list entry fills one page
 * with a first place and an optional second place. instantiateItem inflates one row layout per
 * page. For each model that is present, it loads the first thumbnail with Glide, sets the title in
 * the language stored in Prefs, and shows at most two tag icons looked up through tagsData. It
 * then attaches click handlers that open either a content list screen or a place detail screen.
 * The inflated root serves as the page key shared by instantiateItem, isViewFromObject and
 * destroyItem.
 */
package com.obnovan.lagosyvolcaneschile.views.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.model.Discover.TouristicModelMainList;
import com.obnovan.lagosyvolcaneschile.model.TouristicModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.ContentList.ContentListActivity;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouristSightsViewPagerAdapter extends PagerAdapter {
    /**
     * Each element backs exactly one page and carries up to two models, read through
     * getTouristicModel and getTouristicModel1.
     */
    private List<TouristicModelMainList> list;
    private Context mContext;
    private Prefs prefs;
    /**
     * Maps a tag id, parsed from the model's tag strings, to the image source Glide loads for that
     * tag's icon; when null, no tag icons are drawn for either slot.
     */
    private HashMap<Integer, String> tagsData;

    /**
     * Keeps the caller's list reference as it is, so getCount and every bind read the list's
     * current contents.
     */
    public TouristSightsViewPagerAdapter(Context mContext, List<TouristicModelMainList> list, HashMap<Integer, String> tagsData) {
        this.mContext = mContext;
        this.list = list;
        // Built once here and read by getTitle on every title lookup to find the selected
        // language.
        this.prefs = new Prefs(mContext);
        this.tagsData = tagsData;
    }

    @Override
    public int getCount() {
        // Counts pages, not places: three entries give three pages showing up to six places.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast in destroyItem requires the root of row_discover_tourist_sights to be a
        // LinearLayout, because instantiateItem returns that inflated root as the page key. Any
        // other root type throws ClassCastException there.
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager's width, so part of the neighbouring page stays visible
        // at the edge.
        return 0.95f;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false; the view is added to the container explicitly at the
        // end of the try or in the catch.
        View itemView = mLayoutInflater.inflate(R.layout.row_discover_tourist_sights, container, false);
        try {
            ImageView ivImage = itemView.findViewById(R.id.ivImage);
            TextView tvName = itemView.findViewById(R.id.tvName);
            LinearLayout tag = itemView.findViewById(R.id.tag);
            ProgressBar mPbLoad = itemView.findViewById(R.id.pbLoad);
            // Frame for the second place; its visibility is set below depending on whether the
            // entry has a second model.
            FrameLayout fLayout2 = itemView.findViewById(R.id.fLayout2);
            ImageView ivImage1 = itemView.findViewById(R.id.ivImage1);
            TextView tvName1 = itemView.findViewById(R.id.tvName1);
            LinearLayout tag1 = itemView.findViewById(R.id.tags1);
            ProgressBar mPbLoad1= itemView.findViewById(R.id.pbLoad1);
            // The first slot is bound only when the entry has a first model; otherwise its views
            // keep their inflated defaults.
            if(list.get(position).getTouristicModel() != null) {
                // Takes the first image without a size check. An empty images list throws here,
                // and the outer catch then skips the rest of this page's binding and only adds
                // the view.
                if (list.get(position).getTouristicModel().getImages().get(0).getThumbnail() != null){
                    // The spinner is shown only when a thumbnail URL exists, and the listener
                    // below hides it once the load ends either way.
                    mPbLoad.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.bg_avtar_place);
                    options.error(R.drawable.bg_avtar_place);
                    // The options go on the RequestManager for mContext, not only on this request.
                    // Both listeners return false so Glide still delivers the image or the error
                    // drawable to the view. Both hide the progress bar.
                    Glide.with(mContext).setDefaultRequestOptions(options)
                            .load(list.get(position).getTouristicModel().getImages().get(0).getThumbnail()).listener(new RequestListener<Drawable>() {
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
                    }).into(ivImage);
                }
                tvName.setText(getTitle(list.get(position).getTouristicModel()));
                // getDimension returns pixels and the cast truncates them; both slots pass this
                // same value through Utils.getFontSize before setting the size.
                int fontSize = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_tourist_list);
                tvName.setTextSize(Utils.getFontSize(mContext, fontSize));

                if (tagsData != null) {
                    try {
                        // Clears the tag row first so only the icons built in this loop remain in
                        // it.
                        tag.removeAllViews();
                        for (int i = 0; i < list.get(position).getTouristicModel().getTags().length; i++) {
                            ImageView img = new ImageView(mContext);
                            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                            // Converts dp to whole pixels with rounding: at density 2.0, 28 dp
                            // gives (int)(56.5) = 56 px and the 10 dp end margin gives 20 px.
                            int width = (int) (28 * displayMetrics.density + 0.5f);
                            int end = (int) (10 * displayMetrics.density + 0.5f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                            params.setMargins(0, 0, end, 0);
                            img.setLayoutParams(params);
                            // A tag string that is not a number makes parseInt throw; the inner
                            // catch then stops the tag row at the icons already added and leaves
                            // the rest of the page bound.
                            Glide.with(mContext).load(tagsData.get(Integer.parseInt(list.get(position).getTouristicModel().getTags()[i])))
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(img);
                            tag.addView(img);

                            // After each add, the row's children are re-added in reverse. Tags A
                            // then B give [A], then [A, B] reversed to [B, A], so with two or more
                            // tags the second tag's icon comes first.
                            List<View> reversedViews = new ArrayList<>();
                            for (int j = 0; j < tag.getChildCount(); j++) {
                                View child = tag.getChildAt(j);
                                reversedViews.add(child);
                            }
                            tag.removeAllViews();
                            for (int j = reversedViews.size() - 1; j >= 0; j--) {
                                View view = reversedViews.get(j);
                                tag.addView(view);
                            }

                            // Stops after the second tag, so at most two icons are shown however
                            // many tags the model has.
                            if (i == 1) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Same binding as the first slot, applied to the second model and its views.
            if(list.get(position).getTouristicModel1() != null){
                if (list.get(position).getTouristicModel1().getImages().get(0).getThumbnail() != null){
                    mPbLoad1.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.bg_avtar_place);
                    options.error(R.drawable.bg_avtar_place);
                    Glide.with(mContext).setDefaultRequestOptions(options)
                            .load(list.get(position).getTouristicModel1().getImages().get(0).getThumbnail()).listener(new RequestListener<Drawable>() {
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
                    }).into(ivImage1);
                }
                tvName1.setText(getTitle(list.get(position).getTouristicModel1()));
                int fontSize = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_tourist_list);
                tvName1.setTextSize(Utils.getFontSize(mContext, fontSize));
                if(tagsData != null){
                    try {
                        tag1.removeAllViews();
                        for (int i = 0; i < list.get(position).getTouristicModel1().getTags().length; i++) {
                            ImageView img = new ImageView(mContext);
                            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                            int width = (int) (28 * displayMetrics.density + 0.5f);
                            int end = (int) (10 * displayMetrics.density + 0.5f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                            params.setMargins(0, 0, end, 0);
                            img.setLayoutParams(params);
                            Glide.with(mContext).load(tagsData.get(Integer.parseInt(list.get(position).getTouristicModel1().getTags()[i])))
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(img);
                            tag1.addView(img);

                            List<View> reversedViews = new ArrayList<>();
                            for (int j = 0; j < tag1.getChildCount(); j++) {
                                View child = tag1.getChildAt(j);
                                reversedViews.add(child);
                            }
                            tag1.removeAllViews();
                            for (int j = reversedViews.size() - 1; j >= 0; j--) {
                                View view = reversedViews.get(j);
                                tag1.addView(view);
                            }

                            // As in the first slot, the loop ends after index 1, so at most two
                            // tag icons appear.
                            if (i == 1) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The second frame becomes visible only after its model is bound.
                fLayout2.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE instead of GONE keeps the frame's space reserved in the layout when
                // the entry has no second place.
                fLayout2.setVisibility(View.INVISIBLE);
            }

            // The model is read from the list when the click happens, using the position captured
            // at bind time.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouristicModel touristicModel = list.get(position).getTouristicModel();
                    // Type "list", compared case-sensitively, opens the content list screen; any
                    // other type opens the place detail screen. Both branches put the same extras.
                    if(touristicModel.getType().equals("list")) {
                        Intent intent = new Intent(mContext, ContentListActivity.class);
                        // Passes the full image of the first image entry, not the thumbnail that
                        // was loaded into the view.
                        intent.putExtra("image", touristicModel.getImages().get(0).getImage());
                        intent.putExtra("title", getTitle(touristicModel));
                        intent.putExtra("url", touristicModel.getUrl());
                        intent.putExtra("id", touristicModel.getId());
                        Gson gson = new Gson();
                        // The whole model travels as a Gson JSON string under "contentData", next
                        // to the separate image, title, url and id extras.
                        String jsonData = gson.toJson(touristicModel);
                        intent.putExtra("contentData", jsonData);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, PoisDetailsActivity.class);
                        intent.putExtra("image", touristicModel.getImages().get(0).getImage());
                        intent.putExtra("title", getTitle(touristicModel));
                        intent.putExtra("url", touristicModel.getUrl());
                        intent.putExtra("id", touristicModel.getId());
                        Gson gson = new Gson();
                        String jsonData = gson.toJson(touristicModel);
                        intent.putExtra("contentData", jsonData);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Same routing as the first slot's handler, driven by the entry's second model.
            ivImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouristicModel touristicModel = list.get(position).getTouristicModel1();
                    if(touristicModel.getType().equals("list")) {
                        Intent intent = new Intent(mContext, ContentListActivity.class);
                        intent.putExtra("image", touristicModel.getImages().get(0).getImage());
                        intent.putExtra("title", getTitle(touristicModel));
                        intent.putExtra("url", touristicModel.getUrl());
                        intent.putExtra("id", touristicModel.getId());
                        Gson gson = new Gson();
                        String jsonData = gson.toJson(touristicModel);
                        intent.putExtra("contentData", jsonData);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, PoisDetailsActivity.class);
                        intent.putExtra("image", touristicModel.getImages().get(0).getImage());
                        intent.putExtra("title", getTitle(touristicModel));
                        intent.putExtra("url", touristicModel.getUrl());
                        intent.putExtra("id", touristicModel.getId());
                        Gson gson = new Gson();
                        String jsonData = gson.toJson(touristicModel);
                        intent.putExtra("contentData", jsonData);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Attaching is the last step of the try. After any exception before it, the catch
            // attaches the view as far as it got.
            container.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
            // Attaching here too means the pager always gets back a view that is inside the
            // container, even when binding failed partway.
            container.addView(itemView);
        }
        // This root is the page key that isViewFromObject compares and destroyItem casts and
        // removes.
        return itemView;
    }

    /**
     * Scans the model's title entries for the first whose language equals the stored selection,
     * defaulting to "en". It returns that title, or "" when no entry matches; for entries [es, en]
     * with "en" selected, it returns the second title.
     */
    private String getTitle(TouristicModel touristicModel) {
        String title = "";
        for (int i = 0; i < touristicModel.getTitle().size(); i++) {
            // The preference is read again on each iteration, and the match is exact, so "EN"
            // would not match a stored "en".
            if (touristicModel.getTitle().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                title = touristicModel.getTitle().get(i).getTitle();
                break;
            }
        }
        return title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's root view when the pager drops that page, undoing the addView done in
        // instantiateItem.
        container.removeView(((LinearLayout) object));
    }
}
