/*
 * Both lists start empty, so a guide without categories or channels reads as empty lists; the
 * public fields are filled directly.
 */
package co.cytero.core.api.model.response;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.core.api.model.LiveChannelCategory;

import java.util.ArrayList;

/**
 * The live TV guide: its categories and its channels with their programmes.
 */
public class GetEpgResponse {

    public ArrayList<LiveChannelCategory> categories = new ArrayList<>();

    public ArrayList<LiveChannel> liveChannels = new ArrayList<>();

}
