/*
 * Turns the leftMenu JSON array into a LeftMenu, keeping only overlay-toggle, directory and epg
 * items. Directory and epg items are added in the order they arrive. An overlay-toggle item is
 * split: each of its epg-template tabs becomes a standalone epg item, while its other tabs stay on
 * it. The split results pass through a per-type map, so only the first item of each type enters
 * the menu and later ones hand over their tabs.
 */
package co.cytero.core.api.model.serializer;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.LeftMenu;
import co.cytero.core.api.model.LeftMenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeftMenuDeserializer implements JsonDeserializer<LeftMenu> {

    private static final Set<String> ALLOWED_TYPES = new HashSet<>();

    static {
        ALLOWED_TYPES.add("overlay-toggle");
        ALLOWED_TYPES.add("directory");
        ALLOWED_TYPES.add("epg");
    }

    @Override
    public LeftMenu deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        JsonArray leftMenuItems = object.getAsJsonArray("leftMenu");

        LeftMenu leftMenu = new LeftMenu();
        // A missing leftMenu array yields an empty menu.
        if(leftMenuItems != null ) {
            HashMap<String, LeftMenuItem> leftMenuItemsMap = new HashMap<>(); // Keeps a single menu item per type
            for(int i = 0; i < leftMenuItems.size(); i++) {
                JsonObject item = leftMenuItems.get(i).getAsJsonObject();
                String type = item.get("type").getAsString();
                LeftMenuItem leftMenuItem = context.deserialize(item, LeftMenuItem.class);
                if (ALLOWED_TYPES.contains(type)) {
                    // Only the overlay-toggle path uses the per-type map, so repeated directory or
                    // epg entries each appear in the menu.
                    if (! "overlay-toggle".equals(type)) {
                        leftMenu.addItem(leftMenuItem);
                    } else {
                        // Overlay-toggle items without tabs are dropped. For example, tabs [epg A,
                        // other B, epg C] give the list [epg item A, original item with tab B, epg
                        // item C]. A and the original are added to the menu, and C goes to A's
                        // copyTabs instead. If every tab is epg, the original item is never added.
                        if (leftMenuItem.getTabs() != null && leftMenuItem.getTabs().size() > 0) {
                            List<LeftMenuItem> leftMenuItemList = new ArrayList<>();
                            List<Category> leftMenuItemTabList = new ArrayList<>();
                            for (Category tab : leftMenuItem.getTabs()) {
                                if ("epg".equals(tab.getTemplate())) {
                                    // The new item takes the tab's id and label, the parent's
                                    // order and the type epg.
                                    LeftMenuItem epgListItem = new LeftMenuItem(
                                            tab.getId(),
                                            leftMenuItem.getOrder(),
                                            tab.getLabel(),
                                            "epg"
                                    );
                                    epgListItem.addTab(tab);
                                    leftMenuItemList.add(epgListItem);
                                } else {
                                    if (!leftMenuItemList.contains(leftMenuItem)) {
                                        leftMenuItemList.add(leftMenuItem);
                                    }
                                    leftMenuItemTabList.add(tab);
                                }
                            }

                            // Tabs are replaced only when a non-epg tab exists; otherwise the
                            // original keeps all its tabs but is never added.
                            if (!leftMenuItemTabList.isEmpty()) {
                                leftMenuItem.replaceTabs(leftMenuItemTabList);
                            }
                            for (LeftMenuItem item1 : leftMenuItemList) {
                                copyTabsAndAddToLeftMenuIfNeeded(leftMenu, leftMenuItemsMap, item1.getType(), item1);
                            }
                        }
                    }
                }

            }
        }

        return leftMenu;
    }

    /**
     * Keyed by type, the first item seen is added to the menu and remembered; any later item of
     * that type is not added, and is passed to the remembered item's copyTabs.
     */
    private void copyTabsAndAddToLeftMenuIfNeeded(LeftMenu leftMenu, HashMap<String, LeftMenuItem> leftMenuItemsMap, String singleElementType, LeftMenuItem leftMenuItem) {
        LeftMenuItem prevItem = leftMenuItemsMap.get(singleElementType);
        if(prevItem != null) {
            prevItem.copyTabs(leftMenuItem);
        } else {
            leftMenu.addItem(leftMenuItem);
            leftMenuItemsMap.put(singleElementType, leftMenuItem);
        }
    }
}
