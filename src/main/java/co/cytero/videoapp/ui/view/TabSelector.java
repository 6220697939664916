/*
 * Horizontally scrolling row of radio-button tabs, inflated from a configurable item layout.
 * Callers clear and add tabs, listen for checks through the RadioGroup listener, and select a tab
 * by id. After each layout change the row is centered with equal side margins when it is narrower
 * than the view, and scrolled toward a forced index. Other helpers restore a scroll position after
 * a configuration change and shift a partly hidden tab.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;

public class TabSelector extends HorizontalScrollView {

    /**
     * Set by selectTab and read by onLayout as a child index. A value of 0 means no forced scroll.
     */
    private int mForceScrollIndex;
    protected RadioGroup mTabsView;
    /**
     * Item layout resource, assigned only when the itemLayout attribute is present.
     */
    private int mItemLayout;

    public TabSelector(Context context) {
        this(context, null);
    }

    public TabSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_categories, this);

        mTabsView = this.findViewById(R.id.tabs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabSelector);
        if (typedArray.hasValue(R.styleable.TabSelector_itemLayout)) {
            mItemLayout = typedArray.getResourceId(R.styleable.TabSelector_itemLayout, R.layout.item_selector_tab);
        }
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            // Posted so it runs after this layout pass and reads widths that have already been
            // measured.
            mTabsView.post(mRecalculateCategoriesMarginRunnable);

            View view = mTabsView.getChildAt(mForceScrollIndex);
            if (view != null && mForceScrollIndex != 0) {
                // Scrolls to the horizontal midpoint of the child at the forced index. Index 0 is
                // skipped.
                smoothScrollTo((view.getLeft() + view.getRight()) / 2, 0);
            }
        }
    }

    private Runnable mRecalculateCategoriesMarginRunnable = new Runnable() {
        @Override
        public void run() {
            int categoriesWidth = mTabsView.getMeasuredWidth();
            int containerWidth = TabSelector.this.getMeasuredWidth();

            int margin = 0;
            // Centers a row narrower than its container: a 1080 px container and 600 px of tabs
            // give 240 px on each side. A wider row gets no margin and scrolls instead.
            if (containerWidth > categoriesWidth) {
                margin = (containerWidth - categoriesWidth) / 2;
            }

            DPLog.d("Categories width: [%d], container: [%d], margin: [%d]", categoriesWidth, containerWidth, margin);

            FrameLayout.LayoutParams categoriesLayoutParams = (FrameLayout.LayoutParams) mTabsView.getLayoutParams();
            categoriesLayoutParams.leftMargin = margin;
            categoriesLayoutParams.rightMargin = margin;
            // Setting the params again requests a new layout, so the margins take effect.
            mTabsView.setLayoutParams(categoriesLayoutParams);
        }
    };

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        mTabsView.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void selectTab(int id) {
        // RadioGroup.check calls the checked-change listener when the checked id changes.
        mTabsView.check(id);
        mForceScrollIndex = id;
    }

    public void addTab(LayoutInflater inflater, String title, int id, boolean selected) {
        DPLog.checkpoint();
        // Inflated with mTabsView as parent only for its layout params, then attached by addView.
        final RadioButton item = (RadioButton) inflater.inflate(mItemLayout, mTabsView, false);
        item.setText(title);
        item.setId(id);
        item.setChecked(selected);
        mTabsView.addView(item);
    }

    public void clearTabs() {
        mTabsView.removeAllViews();
    }

    public void onConfigurationChanged(int screenPosition) {
        // here we must call `post` with the runnable to run
        // and get the correct widths at the same time
        post(() -> {
            final View content = getChildAt(0);
            if(content instanceof ViewGroup) {
                ViewGroup v = (ViewGroup) content;

                // Nothing happens if there is no child at screenPosition. Otherwise the offset
                // adds that child's width once for each index from 1 to screenPosition - 1. For
                // example, screenPosition 3 with a 200 px child scrolls to 400.
                if(v.getChildAt(screenPosition) != null){
                    int position = 0;
                    for(int i = 1; i<screenPosition; i++){
                        position += v.getChildAt(screenPosition).getWidth();
                    }
                   scrollTo(position, 0);
                }
            }
        });
    }

    public void startSelectAnimation(int pos) {
        Rect parentRect = new Rect();

        View view = getChildAt(0);
        // Both visible rectangles are in screen coordinates, so the child's clipped width can be
        // compared with its full width.
        view.getGlobalVisibleRect(parentRect);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            View child = viewGroup.getChildAt(pos);
            if(child != null) {
                Rect childRect = new Rect();
                child.getGlobalVisibleRect(childRect);

                int w = (childRect.right - childRect.left);
                // diff is the hidden part of the child: a 200 px child with 150 px visible gives
                // 50. When the child's visible left edge matches the container's, the hidden part
                // is on the left, so the scroll goes the other way, to -50.
                int diff = child.getWidth() - w;

                if(childRect.left == parentRect.left) {
                    diff *= -1;
                }

                scrollBy(diff,0);
            }
        }
    }
}
