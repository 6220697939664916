/*
 * Gson calls this for each menu entry. Scalar fields go to the constructor, the channels array is
 * handed over raw, and each tab goes back through the context so that Category's own mapping reads
 * it.
 */
package co.cytero.core.api.model.serializer;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.LeftMenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads one left menu item: "id", "order", "label" and "type", with its optional "channels" and
 * "tabs". Tabs are added in their sort order.
 */
public class LeftMenuItemDeserializer implements JsonDeserializer<LeftMenuItem> {

    @Override
    public LeftMenuItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An entry that is not an object makes getAsJsonObject throw, which fails the parse.
        JsonObject object = json.getAsJsonObject();
        // A missing order counts as 0; absent or JSON-null strings become null through getString.
        LeftMenuItem item = new LeftMenuItem(
                getString(object, "id"),
                object.has("order") ? object.get("order").getAsInt() : 0,
                getString(object, "label"),
                getString(object, "type"));

        // getAsJsonArray gives null for an absent key, and then setChannels is not called.
        JsonArray channels = object.getAsJsonArray("channels");
        if (channels != null) {
            item.setChannels(channels);
        }

        JsonArray tabs = object.getAsJsonArray("tabs");
        if (tabs != null) {
            for (JsonElement tab : tabs) {
                item.addTab(context.<Category>deserialize(tab, Category.class));
            }
        }
        return item;
    }

    /**
     * An absent key and a JSON null both give null; numbers come back as their text.
     */
    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
