/*
 * Backs a horizontal pager of saved favourites in which each page shows up to two entries side by
 * side, taken from the HomeModel and HomeModel1 slots of one FavouriteList item. instantiateItem
 * inflates a page and loads each entry's first thumbnail with Glide, either from the network or
 * from the app's assets depending on a stored flag. It also sets the title in the selected
 * language and a category icon, then wires the tap handlers. Tapping a heart removes that entry
 * from the favourites map kept as JSON in Prefs, empties the list this adapter shares with its
 * caller and calls DiscoverFragment to set the favourites adapter again. Tapping an image opens
 * PoisDetailsActivity for entries whose type is not "list".
 */
package com.obnovan.lagosyvolcaneschile.views.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.obnovan.lagosyvolcaneschile.model.FavouriteList;
import com.obnovan.lagosyvolcaneschile.model.HomeModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.obnovan.lagosyvolcaneschile.views.discover.DiscoverFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

public class DiscoverFavouritesViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so the clear() in the heart handlers also empties the
     * caller's list. getCount reads its size directly, so it must not be null.
     */
    private List<FavouriteList> list;
    /**
     * Working copy of the saved favourites map. Each heart tap replaces it with a fresh parse of
     * the stored JSON before removing a key, so nothing carries over between taps.
     */
    LinkedHashMap<String, String> favourite = new LinkedHashMap<>();
    /**
     * Six category icons, picked by column index modulo 6; for example, column index 8 gives 8 % 6
     * = 2, which shows ic_cate3.
     */
    private static int[] sIcons = {
            R.drawable.ic_cate1,
            R.drawable.ic_cate2,
            R.drawable.ic_cate3,
            R.drawable.ic_cate4,
            R.drawable.ic_cate5,
            R.drawable.ic_cate6
    };
    /**
     * Built from the context in the constructor. It is read for the load-from-local flag, the
     * selected language and the favourites JSON, and written when a favourite is removed.
     */
    private Prefs prefs;

    public DiscoverFavouritesViewPagerAdapter(Context context, List<FavouriteList> Favourites_List) {
        this.mContext = context;
        this.list = Favourites_List;
        prefs = new Prefs(mContext);
    }

    @Override
    public int getCount() {

        // One page per FavouriteList entry, each holding up to two favourites. After a heart tap
        // clears the list, this drops to zero.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for a page is the inflated view itself, so the layout root of
        // row_discover_favourite must be a LinearLayout for the cast in destroyItem.
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 95% of the pager's width, so a sliver of the neighbouring page shows at
        // the edge.
        return 0.95f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Everything below runs inside one try. If any step throws, the view is still added to the
        // container, as far as it got.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_discover_favourite, container, false);
        try {
            // Views for the first slot: image, spinner, title, category icon and heart. The block
            // below looks up the same set for the second slot inside flSecond.
            ImageView image = (ImageView) itemView.findViewById(R.id.ivImage);
            ProgressBar progressBar1 = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
            ImageView ivCatImage = (ImageView) itemView.findViewById(R.id.ivCatImage);
            ImageView ivLike1 = (ImageView) itemView.findViewById(R.id.ivLike1);

            FrameLayout flSecond = (FrameLayout) itemView.findViewById(R.id.flSecond);
            ImageView image1 = (ImageView) itemView.findViewById(R.id.ivImage1);
            ProgressBar progressBar2 = (ProgressBar) itemView.findViewById(R.id.pbLoad1);
            TextView tvName1 = (TextView) itemView.findViewById(R.id.tvName1);
            ImageView ivCatImage1 = (ImageView) itemView.findViewById(R.id.ivCatImage1);
            ImageView ivLike2 = (ImageView) itemView.findViewById(R.id.ivLike2);
            // First slot. Each part is filled only when its data is present, so a missing image
            // list or title list leaves the layout's defaults showing.
            if (list.get(position).getHomeModel() != null) {
                if (list.get(position).getHomeModel().getImages() != null && list.get(position).getHomeModel().getImages().size() != 0) {
                    String thumNail = list.get(position).getHomeModel().getImages().get(0).getThumbnail();
                    if (thumNail != null) {
                        // The spinner is shown only when a thumbnail will actually be requested.
                        // The Glide listeners hide it again on success or failure.
                        progressBar1.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.bg_avtar_place);
                        options.error(R.drawable.bg_avtar_place);
                        // With the flag unset, the thumbnail string is loaded as given. With it
                        // set, the string is turned into an asset path.
                        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL))
                            Glide.with(mContext)
                                    .setDefaultRequestOptions(options)
                                    .load(thumNail)
                                    .listener(new RequestListener<Drawable>() {
                                        // Both callbacks return false so Glide still applies the
                                        // error or loaded drawable itself. Both hide the spinner.
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar1.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar1.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(image);
                        else {
                            Glide.with(mContext).setDefaultRequestOptions(options).load(Uri.parse("file:///android_asset/" + thumNail.replace(Constants.LOCAL_BASE_URL, ""))).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar1.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar1.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(image);
                        }

                    }
                }
                if (list.get(position).getHomeModel().getTitles() != null && list.get(position).getHomeModel().getTitles().size() != 0) {

                    tvName.setText(getTitle(list.get(position).getHomeModel()));
                    // getDimension returns pixels as a float, truncated here to int before being
                    // passed through Utils.getFontSize.
                    int size = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_favourite_list);
                    tvName.setTextSize(Utils.getFontSize(mContext, size));
                }
                // The category icon is set whenever the first entry exists, even if it has no
                // images or titles.
                int colIndex = list.get(position).getHomeModel().getColumnIndex();
                ivCatImage.setImageResource(sIcons[colIndex % 6]);
            }
            // Second slot, filled the same way as the first from HomeModel1. Its container
            // flSecond is shown only when this entry exists.
            if (list.get(position).getHomeModel1() != null) {
                if (list.get(position).getHomeModel1().getImages() != null && list.get(position).getHomeModel1().getImages().size() != 0) {
                    String thumNail = list.get(position).getHomeModel1().getImages().get(0).getThumbnail();
                    if (thumNail != null) {
                        progressBar2.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.bg_avtar_place);
                        options.error(R.drawable.bg_avtar_place);
                        if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL))
                            Glide.with(mContext)
                                    .setDefaultRequestOptions(options)
                                    .load(thumNail)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            progressBar2.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            progressBar2.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(image1);
                        else {
                            Glide.with(mContext).setDefaultRequestOptions(options).load(Uri.parse("file:///android_asset/" + thumNail.replace(Constants.LOCAL_BASE_URL, ""))).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar2.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar2.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(image1);
                        }

                    }
                }

                if (list.get(position).getHomeModel1().getTitles() != null && list.get(position).getHomeModel1().getTitles().size() != 0) {

                    tvName1.setText(getTitle(list.get(position).getHomeModel1()));
                    int size = (int) mContext.getResources().getDimension(R.dimen.font_size_title_discover_favourite_list);
                    tvName1.setTextSize(Utils.getFontSize(mContext, size));
                }
                flSecond.setVisibility(View.VISIBLE);
                int colIndex = list.get(position).getHomeModel1().getColumnIndex();
                ivCatImage1.setImageResource(sIcons[colIndex % 6]);
            } else {
                // INVISIBLE rather than GONE keeps the second slot's space, so a page with a
                // single favourite keeps the same layout as a full page.
                flSecond.setVisibility(View.INVISIBLE);
            }

            // Heart on the first slot. It removes that entry from the saved favourites.
            ivLike1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Nothing happens when no favourites JSON is stored or it is empty.
                    if (prefs.getString(Constants.HOME_FAVOURITE) != null && !prefs.getString(Constants.HOME_FAVOURITE).equals("")) {

                        String json = prefs.getString(Constants.HOME_FAVOURITE);
                        if (json != null) {
                            try {
                                if (!json.equals("")) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<LinkedHashMap<String, String>>() {
                                    }.getType();
                                    // Parses the stored JSON as an ordered map of string keys to
                                    // string values. A null result skips the removal.
                                    favourite = gson.fromJson(json, type);
                                    if (favourite != null) {
                                        // An id is needed to build the key. Entries with neither
                                        // item_id nor id are left untouched.
                                        if (list.get(position).getHomeModel().getId() != null || list.get(position).getHomeModel().getItem_id() != null) {
                                            HomeModel.Data data = list.get(position).getHomeModel();
                                            // item_id takes precedence and id is the fallback, the
                                            // same rule the image handlers use for the "id" extra.
                                            String id = list.get(position).getHomeModel().getItem_id();
                                            if (id == null) {
                                                id = list.get(position).getHomeModel().getId();
                                            }
                                            // The key format depends on type. "list" entries are
                                            // stored under the bare id, and all others under
                                            // "_poi_detail_" plus the id; for example, a non-list
                                            // entry with id 42 is stored under "_poi_detail_42". A
                                            // null type counts as non-list.
                                            if (data.getType() != null && data.getType().equals("list")) {
                                                favourite.remove(id);
                                                list.remove(id);
                                            } else {
                                                favourite.remove("_poi_detail_" + id);
                                                list.remove("_poi_detail_" + id);
                                            }
                                            // Writes the reduced map back as JSON so the removal
                                            // persists.
                                            json = new Gson().toJson(favourite);
                                            prefs.setString(Constants.HOME_FAVOURITE, json);
                                            // Clearing the shared list makes getCount return zero.
                                            // The fragment's setFavouritesAdapter then runs, and
                                            // the pager is told the data changed. This order
                                            // matters because the save above has already happened
                                            // before any of these calls.
                                            list.clear();

                                            DiscoverFragment.getInstance().setFavouritesAdapter();
                                            notifyDataSetChanged();
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // Malformed JSON, or any failure during the removal or the
                                // fragment call, is printed and the tap otherwise has no further
                                // effect. A failure after setString still leaves the removal
                                // saved.
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
            // Heart on the second slot. It behaves exactly like the first one, using HomeModel1
            // for the id, type and key.
            ivLike2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (prefs.getString(Constants.HOME_FAVOURITE) != null && !prefs.getString(Constants.HOME_FAVOURITE).equals("")) {

                        String json = prefs.getString(Constants.HOME_FAVOURITE);
                        if (json != null) {
                            try {
                                if (!json.equals("")) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<LinkedHashMap<String, String>>() {
                                    }.getType();
                                    favourite = gson.fromJson(json, type);
                                    if (favourite != null) {
                                        if (list.get(position).getHomeModel1().getId() != null || list.get(position).getHomeModel1().getItem_id() != null) {
                                            HomeModel.Data data = list.get(position).getHomeModel1();
                                            String id = list.get(position).getHomeModel1().getItem_id();
                                            if (id == null) {
                                                id = list.get(position).getHomeModel1().getId();
                                            }
                                            if (data.getType() != null && data.getType().equals("list")) {
                                                favourite.remove(id);
                                                list.remove(id);
                                            } else {
                                                favourite.remove("_poi_detail_" + id);
                                                list.remove("_poi_detail_" + id);
                                            }
                                            json = new Gson().toJson(favourite);
                                            prefs.setString(Constants.HOME_FAVOURITE, json);
                                            list.clear();

                                            DiscoverFragment.getInstance().setFavouritesAdapter();
                                            notifyDataSetChanged();
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });

            // Tap on the first image. position is captured when the page is built, so the handler
            // reads whatever the list holds at that index at tap time.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeModel.Data data = list.get(position).getHomeModel();
                    // Only non-list entries open details, and a null type counts as non-list. Taps
                    // on "list" entries do nothing.
                    if (data.getType() == null || !data.getType().equals("list")) {
                        Intent intent = new Intent(mContext, PoisDetailsActivity.class);
                        // Passes the first image's full image rather than the thumbnail (none when
                        // the entry has no images), plus the whole Data object as JSON under
                        // "contentData".
                        intent.putExtra("image", data.getImages() != null && data.getImages().size() != 0 ? data.getImages().get(0).getImage() : null);
                        intent.putExtra("title", getTitle(data));
                        intent.putExtra("url", data.getUrl());
                        // Sends item_id when present and otherwise id, the same preference the
                        // heart handlers use.
                        if (data.getItem_id() != null) {
                            intent.putExtra("id", data.getItem_id());
                        } else {
                            intent.putExtra("id", data.getId());
                        }

                        intent.putExtra("contentData", new Gson().toJson(data));
                        mContext.startActivity(intent);
                    }
                }
            });

            // Tap on the second image. It builds the same extras as the first, from HomeModel1.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeModel.Data data = list.get(position).getHomeModel1();
                    if (data.getType() == null || !data.getType().equals("list")) {
                        Intent intent = new Intent(mContext, PoisDetailsActivity.class);
                        intent.putExtra("image", data.getImages() != null && data.getImages().size() != 0 ? data.getImages().get(0).getImage() : null);
                        intent.putExtra("title", getTitle(data));
                        intent.putExtra("url", data.getUrl());
                        if (data.getItem_id() != null) {
                            intent.putExtra("id", data.getItem_id());
                        } else {
                            intent.putExtra("id", data.getId());
                        }
                        intent.putExtra("contentData", new Gson().toJson(data));
                        mContext.startActivity(intent);
                    }
                }
            });

            // The page is attached only after every earlier step in the try has run without
            // throwing. The view is returned either way.
            container.addView(itemView);
        } catch (Exception e) {

        }
        // The returned view also serves as the page key that isViewFromObject compares against.
        return itemView;
    }

    /**
     * Walks the titles in order and returns the first whose language equals the saved selected
     * language, defaulting to "en". It returns "" when none match. The titles list must be
     * non-null, since the loop reads its size.
     */
    private String getTitle(HomeModel.Data data) {
        String title = "";
        for (int i = 0; i < data.getTitles().size(); i++) {
            if (data.getTitles().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                title = data.getTitles().get(i).getTitle();
                break;
            }
        }
        return title;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view that instantiateItem added to the container.
        container.removeView((LinearLayout) object);
    }
}
