/*
 * Holds the thumbnail, title and clickable container views of one inflated channel grid cell, so
 * the adapter can bind them without looking them up again.
 */
package co.cytero.videoapp.ui.fragment.directory;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroImageView;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
    public CyteroImageView thumbnail;
    public TextView title;
    public View container;

    ChannelViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        title = itemView.findViewById(R.id.title);
        container = itemView.findViewById(R.id.item_container);
    }
}
