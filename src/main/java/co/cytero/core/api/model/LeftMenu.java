/*
 * Keeps the menu items sorted as they are inserted. addItem walks back from the end to the last
 * item whose order is not above the new one and inserts after it, or at the front if there is
 * none. For example, orders 1, 2, 3 plus a new 2 give 1, 2, 2(new), 3.
 */
package co.cytero.core.api.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The consumer's left menu, built by LeftMenuDeserializer. Items are kept in their order; items
 * with the same order stay in the order they were added.
 */
public class LeftMenu implements Serializable {

    private final LinkedList<LeftMenuItem> mItems = new LinkedList<>();

    public void addItem(LeftMenuItem item) {
        ListIterator<LeftMenuItem> iterator = mItems.listIterator(mItems.size());
        while (iterator.hasPrevious()) {
            if (iterator.previous().getOrder() <= item.getOrder()) {
                iterator.next();
                break;
            }
        }
        iterator.add(item);
    }

    /**
     * Returns the live list.
     */
    public LinkedList<LeftMenuItem> getItems() {
        return mItems;
    }

}
