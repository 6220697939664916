package co.cytero.core.util;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * An ArrayList kept in comparator order by insertSorted. The plain List methods (add, addAll) are
 * not overridden and append without sorting.
 */
public class SortedArrayList<T> extends ArrayList<T> {
    private final Comparator<? super T> mComparator;

    public SortedArrayList(Comparator<? super T> comparator) {
        mComparator = comparator;
    }

    /**
     * Inserts after every element that does not compare greater, so equal elements keep their
     * insertion order.
     */
    public void insertSorted(T value) {
        int index = size();
        while (index > 0 && mComparator.compare(get(index - 1), value) > 0) {
            index--;
        }
        add(index, value);
    }
}
