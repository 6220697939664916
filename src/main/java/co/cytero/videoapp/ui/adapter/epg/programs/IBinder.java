/*
 * Items arrive as Object, so each implementer casts them to the type its row holds.
 */
package co.cytero.videoapp.ui.adapter.epg.programs;

import java.util.List;

/**
 * A cell of an EPG row that binds the row's item at its position, in full or for the given payloads.
 */
public interface IBinder {

    void bind(Object data, int position);

    void bindPayloads(Object data, int position, List<Object> payloads);
}
