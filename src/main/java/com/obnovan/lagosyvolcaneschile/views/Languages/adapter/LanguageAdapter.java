/*
 * Binds an ArrayList<Languages> to rows inflated from the layout passed to the constructor. Each
 * row shows the language name, sized by Utils.setFontSize, and a flag image. A tap sends the
 * holder's adapter position, read at tap time, to the OnItemClick.
 */
package com.obnovan.lagosyvolcaneschile.views.Languages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.Languages;
import com.obnovan.lagosyvolcaneschile.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the languages with their flags; a tap reports the row's position.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    /**
     * Must be non-null, because getItemCount and onBindViewHolder use it without a check.
     */
    private ArrayList<Languages> languages;
    /**
     * The row layout must contain a TextView tvName and an ImageView ivImage, which ViewHolder
     * looks up.
     */
    private int rowLayout;
    private Context context;
    private OnItemClick onItemClick;

    public LanguageAdapter(ArrayList<Languages> languages, int rowLayout, Context context, OnItemClick onItemClick) {
        this.languages = languages;
        this.rowLayout = rowLayout;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Languages language = languages.get(position);
        holder.mTvName.setText(language.getName());
        // Sizing is reapplied on every bind, so recycled rows follow the current setting.
        Utils.setFontSize(context, holder.mTvName);
        // getFlag is used directly as a drawable resource id.
        holder.mIvImage.setImageResource(language.getFlag());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read when tapped, so it reflects moves since binding.
                // During removal it is RecyclerView.NO_POSITION (-1).
                onItemClick.OnItemClickListner(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView mIvImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tvName);
            mIvImage = itemView.findViewById(R.id.ivImage);
        }
    }
}
