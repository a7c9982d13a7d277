/*
 * Turns a list of DetailListModel.Data items into RecyclerView rows inflated from a layout id the
 * caller supplies. Each bind sets the title that matches the saved language and loads the item's
 * first image. That image comes from a remote URL or from the app's assets, chosen by the
 * IS_LOAD_FROM_LOCAL preference. For items that have tags, a bind also shows at most two tag icons
 * and makes the row open a list screen or a detail screen. One Prefs instance, created in the
 * constructor, is read on every bind and every title lookup.
 */
package com.obnovan.lagosyvolcaneschile.views.DetailsAct.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.obnovan.lagosyvolcaneschile.model.DetailListModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.obnovan.lagosyvolcaneschile.views.ContentList.ContentListActivity;
import com.obnovan.lagosyvolcaneschile.views.PoiDetails.PoisDetailsActivity;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailList extends RecyclerView.Adapter<DetailList.ViewHolder>{

    /**
     * Layout resource id inflated for every row, whatever the view type.
     */
    private int row_pref;
    private OnItemClick onItemClick;
    private Context context;
    /**
     * The caller's list is stored as given, and positions from onBindViewHolder and getTitle index
     * straight into it.
     */
    private ArrayList<DetailListModel.Data> data;
    Prefs prefs;


    public DetailList(ArrayList<DetailListModel.Data> data, int row_pref, Context context, OnItemClick onItemClick) {
        this.data = data;
        this.row_pref = row_pref;
        this.context = context;
        this.onItemClick = onItemClick;
        prefs = new Prefs(context);
    }


    /**
     * Puts each object's "value" string in as both key and value, so duplicates collapse:
     * [{"value":"a"},{"value":"a"},{"value":"b"}] gives {a=a, b=b}. A JSON error stops the loop,
     * and the entries gathered so far are returned, or an empty map if the response is not an
     * array.
     */
    public HashMap<String,String> setPreferencesList(String response){
        HashMap<String,String> prefList = new HashMap<>();
        try
        {
            JSONArray jsonArray = new JSONArray(response);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                prefList.put(object.getString("value"),object.getString("value"));
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return prefList;
    }




    @Override
    public DetailList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(row_pref, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        final DetailListModel.Data model = data.get(position);
        holder.mTvName.setText(getTitle(position));

        // getDimension returns pixels. The value is cut to an int before Utils.getFontSize turns
        // it into the size given to setTextSize.
        float fontSize = context.getResources().getDimension(R.dimen.font_size_title_detail_list);
        holder.mTvName.setTextSize(Utils.getFontSize(context,(int) fontSize));

        // Each item must carry at least one image, since only index 0 is read and get(0) on an
        // empty list throws.
        final String url = model.getImages().get(0).getImage();
        if (url != null) {
            // The spinner stays visible until one of the listener callbacks below hides it, on
            // success or on failure.
            holder.mPbLoad.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                options.placeholder(R.drawable.bg_avtar_place);
                options.error(R.drawable.bg_avtar_place);
                Glide.with(context).setDefaultRequestOptions(options)

                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.mPbLoad.setVisibility(View.GONE);
                                // Returning false lets Glide go on and show the error drawable set
                                // in options.
                                return false;
                            }

                            // Returning false still lets Glide set the drawable on the view.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.mPbLoad.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.mIvImage);
            } else {
                options.fitCenter();

                Glide.with(context).setDefaultRequestOptions(options)


                        .load(Uri.parse("file:///android_asset/" + url.replace(Constants.LOCAL_BASE_URL, "")))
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
                        }).into(holder.mIvImage);
            }
        } else {
            // A recycled holder drops the previous row's image and spinner.
            Glide.with(context).clear(holder.mIvImage);
            holder.mIvImage.setImageResource(R.drawable.bg_avtar_place);
            holder.mPbLoad.setVisibility(View.GONE);
        }
        if (model.getTags() != null) {
            try {
                // A recycled row may still hold icons from an earlier item, so the container is
                // emptied before new ones are added.
                holder.mTag.removeAllViews();
                for (int i = 0; i < model.getTags().length; i++) {
                    ImageView imageView = new ImageView(context);
                    final float scale = context.getResources().getDisplayMetrics().density;
                    // Converts dp to pixels with rounding. At density 2.0, 28dp gives 28*2+0.5 =
                    // 56.5, which becomes 56 px, and the 10dp right margin gives 20 px.
                    int size = (int) (28 * scale + 0.5f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    layoutParams.setMargins(0, 0, (int) (10 * scale + 0.5f), 0);
                    layoutParams.gravity = Gravity.LEFT;
                    imageView.setLayoutParams(layoutParams);


                    if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                        // The remote icon URL is SERVER_BASE_URL + "image/tagicon/" + tag. The
                        // asset branch below builds the path from LOCAL_BASE_PATH and appends
                        // ".png".
                        Glide.with(context).load(Constants.SERVER_BASE_URL + "image/tagicon/" +model.getTags()[i]).apply(RequestOptions.circleCropTransform())

                                .into(imageView);

                    } else {
                        Glide.with(context).load(Uri.parse("file:///android_asset/" + Constants.LOCAL_BASE_PATH + "image/tagicon/" +model.getTags()[i]+".png")).apply(RequestOptions.circleCropTransform()).
                                into(imageView);
                    }
                    holder.mTag.addView(imageView);

                    // After each add, the children are re-added in reverse. With tags A and B: [A]
                    // stays [A], then [A,B] becomes [B,A], so the second tag shows first.
                    List<View> children = new ArrayList<View>();
                    for (int count = 0; count < holder.mTag.getChildCount(); count++) {
                        children.add(holder.mTag.getChildAt(count));
                    }

                    holder.mTag.removeAllViews();
                    // reverse the child views list
                    for (int count = (children.size() - 1); count >= 0; count--)
                        holder.mTag.addView(children.get(count));
                    // Stops after the second tag, so at most two icons appear even when the array
                    // is longer.
                    if (i == 1) {
                        break;
                    }

                }

            } catch (Exception e) {
                // Any failure while building icons is only printed, and the row keeps whatever
                // icons were already added.
                e.printStackTrace();
            }

            // The listener captures model, url and position from this bind. The title is looked up
            // again at click time from data at that captured position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "list" opens ContentListActivity with getId as "id". Any other type
                    // opens PoisDetailsActivity with getItem_id. Both receive the whole model
                    // serialized by Gson under "contentData".
                    if(model.getType().equals("list")) {
                        Intent i = new Intent(context,
                                ContentListActivity.class);
                        i.putExtra("image", url);
                        i.putExtra("title", getTitle(position));
                        i.putExtra("url",model.getUrl());
                        i.putExtra("id",model.getId());
                        i.putExtra("contentData",new Gson().toJson(model));
                        context.startActivity(i);
                    }else {
                        Intent i = new Intent(context,
                                PoisDetailsActivity.class);
                        i.putExtra("image", url);
                        i.putExtra("title", getTitle(position));
                        i.putExtra("url",model.getUrl());
                        i.putExtra("id",model.getItem_id());
                        i.putExtra("contentData",new Gson().toJson(model));
                        context.startActivity(i);
                    }
                }
            });
        } else {
            // A recycled holder keeps no tag icons or click listener from its previous row.
            holder.mTag.removeAllViews();
            holder.itemView.setOnClickListener(null);
        }

    }
    /**
     * Returns the first title whose language equals the saved SELECTED_LANGUAGE, with "en" passed
     * as the default. If no title matches, it returns "".
     */
    private String getTitle(int position){
        String title="";
        for (int i=0;i<data.get(position).getTitles().size();i++){
            if(data.get(position).getTitles().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))){
                title=data.get(position).getTitles().get(i).getTitle();
                break;
            }
        }
        return title;
    }



    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * The fields are package-private so the generated DetailList$ViewHolder_ViewBinding can assign
     * them when ButterKnife.bind runs in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.tvName)
        TextView mTvName;
        @BindView(R.id.tag)
        LinearLayout mTag;
        @BindView(R.id.pbLoad)
        ProgressBar mPbLoad;
        @BindView(R.id.ivImage)
        RoundedImageView mIvImage;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
