// Stand-in for ViewPagerIndicator's CirclePageIndicator: Maven Central serves the library only for the
// old support library's ViewPager, not for AndroidX's, which the app uses. Only what the app calls:
// one dot a page, the current page's filled, following the pager it is given.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No XML attributes are read: dot radius, spacing and colours are fixed here, where the
        // library takes them from its styleable attributes and setters.
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        currentPaint.setColor(Color.WHITE);
    }

    /**
     * The library throws IllegalStateException when the pager has no adapter and moves the filled
     * dot along with scrolling; this stub accepts an adapterless pager, drawing nothing, and
     * redraws only once a page is selected.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        currentPage = view.getCurrentItem();
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float spacing = radius * 3;
        float left = (getWidth() - (count - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }
}
