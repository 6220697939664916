/*
 * Gson reads uid from "_id"; name has no annotation, so it is read from the key "name".
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category of the live TV guide. Channels name the categories they belong to by uid in
 * LiveChannel.SiteOptions.categories.
 */
public class LiveChannelCategory {

	@SerializedName("_id")
	public String uid;
	public String name;
}
