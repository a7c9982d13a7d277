/*
 * Shows one row_maps_listing row per ListingMapsModel.Maps. On each bind, getTitle reads the
 * selected language from Prefs and picks the label. A tap sends the bound position to the
 * OnItemClick given to the constructor. Because the language is read at bind time, rows reflect a
 * language change only once they are rebound.
 */
package com.obnovan.lagosyvolcaneschile.views.CategorizedDetailMapView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.ListingMapsModel;
import com.obnovan.lagosyvolcaneschile.model.Title;
import com.obnovan.lagosyvolcaneschile.utils.Constants;
import com.obnovan.lagosyvolcaneschile.utils.Prefs;

import java.util.List;

/**
 * Horizontal list of the maps of a listing. Each row shows the map's title in the selected
 * language (else its prefix, else its type), and a tap hands the row's position to onItemClick.
 */
public class MapsListingAdapter extends RecyclerView.Adapter<MapsListingAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports no rows and nothing is bound.
     */
    private List<ListingMapsModel.Maps> maps;
    private Context context;
    private OnItemClick onItemClick;

    public MapsListingAdapter(List<ListingMapsModel.Maps> maps, Context context, OnItemClick onItemClick) {
        this.maps = maps;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_maps_listing, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTvMapName.setText(getTitle(maps.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, not the holder's position
                // at the moment of the tap.
                onItemClick.OnItemClickListner(position);
            }
        });
    }

    private String getTitle(ListingMapsModel.Maps map) {
        // Falls back to "en" when no language has been saved. Prefs is read once per bound row.
        String language = new Prefs(context).getString(Constants.SELECTED_LANGUAGE, "en");
        if (map.getTitles() != null) {
            for (Title title : map.getTitles()) {
                // The first title whose language matches wins. For example, titles [en, es] with
                // "es" selected returns the es entry. Calling equals on language means a null
                // title language simply does not match.
                if (language.equals(title.getLanguage())) {
                    return title.getTitle();
                }
            }
        }
        // Reached when titles is null or none of them is in the selected language. A non-null
        // prefix takes precedence over type.
        return map.getPrefix() != null ? map.getPrefix() : map.getType();
    }

    @Override
    public int getItemCount() {
        return maps == null ? 0 : maps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvMapName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvMapName = itemView.findViewById(R.id.tvMapName);
        }
    }
}
