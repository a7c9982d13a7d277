/*
 * Binds an ArrayList<Font> to rows inflated from the layout id passed to the constructor. Each row
 * shows a font name at the size Utils.setFontSize applies. A tap sends the holder's current
 * adapter position to the OnItemClick, so the reported index follows the row even after items
 * above it move.
 */
package com.obnovan.lagosyvolcaneschile.views.Font.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovan.lagosyvolcaneschile.R;
import com.obnovan.lagosyvolcaneschile.interfaces.OnItemClick;
import com.obnovan.lagosyvolcaneschile.model.Font;
import com.obnovan.lagosyvolcaneschile.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the font size choices by name; a tap reports the row's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private ArrayList<Font> fonts;
    /**
     * The layout resource used for every row. It must contain a TextView with id tvName, which
     * ViewHolder looks up.
     */
    private int rowLayout;
    private Context context;
    private OnItemClick onItemClick;

    public FontAdapter(ArrayList<Font> fonts, int rowLayout, Context context, OnItemClick onItemClick) {
        this.fonts = fonts;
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
        holder.mTvName.setText(fonts.get(position).getName());
        // The size is applied on every bind, so a recycled row picks up a size changed after the
        // row was created.
        Utils.setFontSize(context, holder.mTvName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. It is RecyclerView.NO_POSITION (-1) while the
                // row is being removed or before layout has placed it.
                onItemClick.OnItemClickListner(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tvName);
        }
    }
}
