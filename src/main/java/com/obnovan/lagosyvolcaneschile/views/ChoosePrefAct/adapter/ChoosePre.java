/*
 * Shows a list of selectable preference items, each with a localized title, an image and a check
 * mark, and tracks which item ids the user has picked. At construction the saved selection is read
 * once from Prefs as JSON into two maps: checked, which taps toggle, and alreadyChecked, which
 * stays as the baseline. Every tap updates the mark, compares the two maps to set
 * isChangedSelection and then notifies the OnItemClick callback. The caller reads the outcome
 * through isChangeSelection and getChecked.
 */
package com.obnovan.lagosyvolcaneschile.views.ChoosePrefAct.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.obnovan.lagosyvolcaneschile.model.ChoosePreModel;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;
import com.obnovan.lagosyvolcaneschile.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePre extends RecyclerView.Adapter<ChoosePre.ViewHolder> {
    private OnItemClick onItemClick;
    /**
     * Layout resource id inflated for every row; it must contain the four views the ViewHolder
     * binds.
     */
    private int row_pref;
    private Context context;
    private ArrayList<ChoosePreModel> choosePres;
    private boolean isChecked = false;
    private boolean isChangedSelection = false;
    private ArrayList<String> checkedPref = new ArrayList<>();
    private HashMap<String, String> checked = new HashMap<>();
    /**
     * Selection as it was stored when the adapter was built; taps never change it and it serves
     * only as the comparison baseline.
     */
    private HashMap<String, String> alreadyChecked = new HashMap<>();


    Prefs prefs;

    public ChoosePre(ArrayList<ChoosePreModel> choosePres, int row_pref, Context context, OnItemClick onItemClick) {
        this.choosePres = choosePres;
        this.row_pref = row_pref;
        this.context = context;
        this.onItemClick = onItemClick;
        prefs = new Prefs(context);
        setSelectedItems();
    }

    /**
     * Parses the stored selection twice so that checked and alreadyChecked are separate maps and
     * toggling one leaves the other intact.
     */
    private void setSelectedItems() {
        checked = setPreferencesList(prefs.getString(Constants.SELECT_CATEGORY));
        alreadyChecked = setPreferencesList(prefs.getString(Constants.SELECT_CATEGORY));
        notifyDataSetChanged();
    }

    /**
     * Turns a JSON array of objects into a map whose keys and values are each object's value
     * string; for example [{"value":"7"},{"value":"9"}] gives {7=7, 9=9}, and duplicates collapse
     * to one entry. On a JSONException the error is printed and the entries read so far are
     * returned, so unparseable input yields an empty map.
     */
    public HashMap<String, String> setPreferencesList(String selectedPref) {
        HashMap<String, String> prefList = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(selectedPref);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                prefList.put(object.getString("value"), object.getString("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return prefList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(row_pref, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ChoosePreModel model = choosePres.get(position);
        holder.mTvName.setText(getTitle(position));
        holder.mTvName.setTextSize(Utils.setFontSize(context, holder.mTvName));
        // Only the first image is shown, so every model needs at least one entry in getImages.
        final String imageUrl = model.getImages().get(0).getImage();
        if (imageUrl != null) {
            holder.mPbLoad.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.bg_avtar_place);
            requestOptions.error(R.drawable.bg_avtar_place);
            // When the flag is set, the image is read from the app's assets: the LOCAL_BASE_URL
            // prefix is stripped and the remainder is used as a path under the asset URI.
            if (!prefs.getBoolean(Constants.IS_LOAD_FROM_LOCAL)) {
                // Both listener methods return false, so Glide still places the result or the
                // error drawable in the view; they only hide the progress bar.
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(imageUrl).listener(new RequestListener<Drawable>() {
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
            } else {
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(Uri.parse("file:///android_asset/" + imageUrl.replace(Constants.LOCAL_BASE_URL, ""))).listener(new RequestListener<Drawable>() {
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
            // Clearing cancels any request still attached to the recycled image view.
            Glide.with(context).clear(holder.mIvImage);
            holder.mPbLoad.setVisibility(View.GONE);
        }
        try {
            // Both branches set visibility because holders are recycled; otherwise a mark left
            // from a previously bound item would stay visible.
            if (checked != null && checked.size() != 0 && checked.get(model.getId()) != null && !checked.get(model.getId()).equals("")) {
                holder.mIvChecked.setVisibility(View.VISIBLE);
            } else {
                holder.mIvChecked.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles membership: an absent id is added to checked and checkedPref, a
                // present one is removed from both, and the mark changes at once without
                // rebinding.
                if (checked.get(model.getId()) == null) {
                    isChecked = true;
                    holder.mIvChecked.setVisibility(View.VISIBLE);
                    checkedPref.add(model.getId());
                    checked.put(model.getId(), model.getId());

                } else {
                    isChecked = false;
                    holder.mIvChecked.setVisibility(View.GONE);
                    checkedPref.remove(model.getId());
                    checked.remove(model.getId());
                }

                // HashMap equality ignores order, so toggling an item off and on again returns to
                // the baseline; for example, with {7=7} stored, tapping 7 gives {} and true, and
                // tapping 7 again gives {7=7} and false.
                if (!alreadyChecked.equals(checked)) {
                    isChangedSelection = true;
                } else {
                    isChangedSelection = false;
                }
                onItemClick.OnItemClickListner(position);
            }
        });


    }

    /**
     * Returns the first title whose language equals the SELECTED_LANGUAGE preference, which
     * defaults to en when unset; if none matches, an empty string is returned.
     */
    private String getTitle(int position) {
        for (int i = 0; i < choosePres.get(position).getTitles().size(); i++) {
            if (choosePres.get(position).getTitles().get(i).getLanguage().equals(prefs.getString(Constants.SELECTED_LANGUAGE, "en"))) {
                return choosePres.get(position).getTitles().get(i).getTitle();
            }
        }

        return "";
    }

    public boolean isChangeSelection() {
        return isChangedSelection;
    }

    /**
     * Returns the live field, so taps made after this call are visible to a caller holding the
     * map.
     */
    public HashMap<String, String> getChecked() {
        return checked;
    }

    @Override
    public int getItemCount() {
        return choosePres.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView mTvName;
        @BindView(R.id.ivChecked)
        ImageView mIvChecked;
        @BindView(R.id.ivImage)
        RoundedImageView mIvImage;
        @BindView(R.id.pbLoad)
        ProgressBar mPbLoad;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
