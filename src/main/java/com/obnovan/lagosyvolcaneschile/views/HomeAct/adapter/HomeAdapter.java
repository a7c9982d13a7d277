/*
 * Binds each home entry to a grid card showing a localized title, the thumbnail of the first image
 * with a loading spinner, a cycling category icon and a favourite heart. Favourites are kept in a
 * map from entry id to the entry's JSON. setFavouriteList loads that map from preferences, and
 * each heart tap writes the whole map back. Tapping a card opens DetailsActivity with the entry's
 * id, first image, title, tags and list. The entry list belongs to the caller and is held by
 * reference, so the caller adds items and calls notify.
 */
package com.obnovan.lagosyvolcaneschile.views.HomeAct.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.HomeModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.DetailsAct.DetailsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private Context context;
    private boolean isChecked = false;
    private int row_pref;
    private ArrayList<HomeModel.Data> homeModels;
    private ArrayList<String> checkedPref = new ArrayList<>();
    /**
     * Category icons are cycled by position, four at a time.
     */
    private static int[] sIcons = new int[]{R.drawable.group_7, R.drawable.group_8, R.drawable.group_9, R.drawable.group_10};
    /**
     * Keys are entry ids; values are the entry serialized with Gson after its type is set to
     * "list". Insertion order is kept.
     */
    private LinkedHashMap<String, String> favourite = new LinkedHashMap<>();
    private OnItemClick onItemClick;
    private Prefs prefs;

    public HomeAdapter(ArrayList<HomeModel.Data> modelsArrayList, int row_pref, Context context, OnItemClick onItemClick) {
        this.homeModels = modelsArrayList;
        this.row_pref = row_pref;
        this.context = context;
        this.onItemClick = onItemClick;
        setFavouriteList();
    }

    /**
     * Replaces the map with the stored one. If the stored string is null or empty, or fails to
     * parse, the current map is kept unchanged.
     */
    public void setFavouriteList() {

        prefs = new Prefs(context);

        String favouriteData = prefs.getString(Constants.HOME_FAVOURITE);
        if (favouriteData != null) {
            try {
                if (!favouriteData.equals("")) {
                    favourite = new Gson().fromJson(favouriteData, new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(row_pref, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        HomeModel.Data model = homeModels.get(position);
        prefs = new Prefs(context);

        holder.mTvName.setText(getTitle(position));
        // The dimension comes back in pixels and is truncated to int before Utils.getFontSize
        // converts it.
        int fontSizeDimen = (int) context.getResources().getDimension(R.dimen.font_size_title_home_list);
        holder.mTvName.setTextSize(Utils.getFontSize(context, fontSizeDimen));

        // Only the first image is shown. Without images the card gets the placeholder, and the
        // spinner's visibility is not changed.
        if (model.getImages() != null && model.getImages().size() != 0) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.bg_avtar_place);
            options.error(R.drawable.bg_avtar_place);
            if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                holder.mPbLoad.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .setDefaultRequestOptions(options)
                        .load(model.getImages().get(0).getThumbnail())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.mPbLoad.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.mPbLoad.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.mIvImage);
            } else {
                // The spinner is not made visible on the asset path; the listener only hides it
                // when loading ends.
                Glide.with(context)
                        .setDefaultRequestOptions(options)
                        .load(Uri.parse("file:///android_asset/" + model.getImages().get(0).getThumbnail().replace(Constants.LOCAL_BASE_URL, "")))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.mPbLoad.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.mPbLoad.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.mIvImage);
            }

        } else {
            holder.mIvImage.setImageResource(R.drawable.bg_avtar_place);
        }

        // mod keeps the index within 0..3; for example, position 6 picks sIcons[2].
        holder.mIvCatImage.setImageResource(sIcons[mod(position, 4)]);
        // An empty or missing stored favourite string shows a white heart, whatever the in-memory
        // map holds.
        if (prefs.getString(Constants.HOME_FAVOURITE) == null || prefs.getString(Constants.HOME_FAVOURITE).equals("")) {
            holder.mIvLike.setImageResource(R.drawable.lagos_heart_white);
        } else {
            if (favourite != null && favourite.get(model.getId()) != null) {
                holder.mIvLike.setImageResource(R.drawable.lagos_heart_red);
            } else {
                holder.mIvLike.setImageResource(R.drawable.lagos_heart_white);
            }
        }

        // The card at position 1 is 220dp tall and the others are 260dp, which staggers the two
        // columns. Adding 0.5 rounds the dp-to-px value; at density 2.625, 220 gives 577.5 + 0.5,
        // which becomes 578 px.
        if (position == 1) {
            int heightInPixels = (int) (220 * context.getResources().getDisplayMetrics().density + 0.5f);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, heightInPixels);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            int heightInPixels = (int) (260 * context.getResources().getDisplayMetrics().density + 0.5f);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, heightInPixels);
            holder.itemView.setLayoutParams(layoutParams);
        }

        // The handler keeps the entry and position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ArrayList<>().addAll(Arrays.asList(model.getTags()));

                Intent mIntent = new Intent(context, DetailsActivity.class);
                mIntent.putExtra("id", model.getId());
                // The "image" extra is null when the entry has no images.
                mIntent.putExtra("image", (model.getImages() != null && model.getImages().size() != 0) ? model.getImages().get(0).getImage() : null);
                mIntent.putExtra("name", getTitle(position));
                mIntent.putExtra("tags", model.getTags());
                mIntent.putExtra("list", model.getList());
                context.startActivity(mIntent);
            }
        });

        holder.mIvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the favourite. If the id is absent, the entry is marked type "list"
                // (which changes the shared list item) and stored as JSON. Otherwise it is
                // removed. Either way the whole map is re-serialized and saved.
                if (favourite.get(model.getId()) == null) {
                    isChecked = true;
                    holder.mIvLike.setImageResource(R.drawable.lagos_heart_red);
                    checkedPref.add(model.getId());
                    model.setType("list");
                    favourite.put(model.getId(), new Gson().toJson(model));
                    String addFavorite = new Gson().toJson(favourite);
                    prefs.setString(Constants.HOME_FAVOURITE, addFavorite);
                } else {
                    isChecked = false;
                    holder.mIvLike.setImageResource(R.drawable.lagos_heart_white);
                    checkedPref.remove(model.getId());
                    favourite.remove(model.getId());
                    String addFavorite = new Gson().toJson(favourite);
                    prefs.setString(Constants.HOME_FAVOURITE, addFavorite);

                }

            }
        });

    }

    /**
     * Returns the first title whose language equals the selected language, which defaults to "en".
     * If none matches, the result is "".
     */
    private String getTitle(int position) {
        String title = "";
        for (int j = 0; j < homeModels.get(position).getTitles().size(); j++) {
            if (homeModels.get(position).getTitles().get(j).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                title = homeModels.get(position).getTitles().get(j).getTitle();
                break;
            }
        }
        return title;
    }

    /**
     * Java's % can be negative; adding b maps it into 0..b-1, so -1 with b = 4 gives 3.
     */
    private int mod(int a, int b) {
        int result = a % b;
        return result >= 0 ? result : result + b;
    }

    @Override
    public int getItemCount() {
        return homeModels.size();
    }

    /**
     * Fields are filled by ButterKnife when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView mTvName;

        @BindView(R.id.ivImage)
        ImageView mIvImage;

        @BindView(R.id.ivCatImage)
        ImageView mIvCatImage;

        @BindView(R.id.ivLike)
        ImageView mIvLike;

        @BindView(R.id.pbLoad)
        ProgressBar mPbLoad;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

}
