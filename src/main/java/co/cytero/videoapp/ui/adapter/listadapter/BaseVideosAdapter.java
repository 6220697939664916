/*
 * Binds each video item to a BaseVideoViewHolder. It sets the title, loads the thumbnail with a
 * log subject, records the position and updates the lock icon.
 */
package co.cytero.videoapp.ui.adapter.listadapter;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;

public abstract class BaseVideosAdapter extends AbstractVideosAdapter<BaseVideoViewHolder> {

    public BaseVideosAdapter(Channel channel) {
        super(channel);
    }

    @Override
    public void onBindViewHolder(BaseVideoViewHolder holder, int position) {
        VideoItem item = getItem(position);

        // Calling toString requires getItem to return a non-null item.
        DPLog.d("On bind video - pos: %s, video: %s", position, item.toString());

        holder.setTitleText(item.getTitle());

        // For position 3, this gives "Channel [code], index [3], video [title]", or the "No
        // channel" form when there is no channel.
        String log = getChannel() == null ? String.format("No channel, index [%d], video [%s]", position, item.getTitle())
                : String.format("Channel [%s], index [%d], video [%s]", getChannel().code, position, item.getTitle());
        holder.loadPreview(item, log);
        holder.setIndex(position);
        holder.updateLockIconVisibility(getItem(position));
    }
}
