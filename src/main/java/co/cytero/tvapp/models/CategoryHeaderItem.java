package co.cytero.tvapp.models;

import androidx.leanback.widget.HeaderItem;

/**
 * Header of a category page row; carries the id of the category whose content the page shows.
 */
public class CategoryHeaderItem extends HeaderItem {

    private final String mCategoryId;

    public CategoryHeaderItem(long id, String name, String categoryId) {
        super(id, name);
        mCategoryId = categoryId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }
}
