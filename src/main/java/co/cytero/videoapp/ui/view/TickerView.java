/*
 * Draws one line of text, right-aligned when it fits. When the text is wider than the view it can
 * scroll left as a marquee, with a second copy following after a gap. setText measures the text
 * and requests layout, and onLayout then sets both start positions from that measurement.
 * startScroll runs a repeating runnable on the view's message queue that shifts both copies, and
 * stopScroll cancels it and resets them.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.TypefaceUtil;

/**
 * Ticker view implementation in case text doesn't fit available space
 */
public class TickerView extends View {

    /**
     * Gap in pixels between the end of one copy and the start of the next.
     */
    private static final int REPEAT_SPACING = 200;
    /**
     * Pixels moved per step. With the 16 ms repost this comes to roughly 3 px per frame at about
     * 60 frames per second.
     */
    private static final int OFFSET_STEP = 3;

    private TextPaint mTextPaint;
    private Rect mTextRect = new Rect();
    private String mText;
    private int mTextX;
    /**
     * X of the trailing copy. Integer.MAX_VALUE ensures the second copy is never drawn.
     */
    private int mRepeatX;
    private float mTextY;

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TickerView);

        int fontVariant = 1; // default font variant
        if (typedArray.hasValue(R.styleable.TickerView_fontVariant)) {
            fontVariant = typedArray.getInt(R.styleable.TickerView_fontVariant, fontVariant);
        }
        Typeface typeface = TypefaceUtil.getInstance().getJustLolTypeface(getContext(), fontVariant);
        if (typeface != null) {
            mTextPaint.setTypeface(typeface);
        } else {
            DPLog.w("Cannot set typeface with value %s", fontVariant);
        }

        int textSize = typedArray.getDimensionPixelSize(R.styleable.TickerView_android_textSize, getResources().getDimensionPixelSize(R.dimen.default_font_size));
        mTextPaint.setTextSize(textSize);

        typedArray.getColor(R.styleable.TickerView_android_textColor, Color.WHITE);
        mTextPaint.setColor(Color.WHITE);

        mText = typedArray.getString(R.styleable.TickerView_android_text);

        typedArray.recycle();
    }

    public TickerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTextPaint != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Height is forced to the font's full line height whatever the parent offers, so the
            // view is always one text line tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(fm.bottom - fm.top), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isScrollingNeeded()) {
            mTextX = 0;
            mRepeatX = getTextWidth() + REPEAT_SPACING;
        } else {
            // Right-aligns text that fits: a 300 px view with 120 px of text gives x = 180.
            mTextX = getMeasuredWidth() - mTextRect.width();
            mRepeatX = Integer.MAX_VALUE;
        }
        // Centers the text vertically. ascent is negative, so subtracting half of descent + ascent
        // puts the baseline below the middle.
        mTextY = getMeasuredHeight() / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
    }

    public void setTextColor(@ColorInt int textColor) {
        mTextPaint.setColor(textColor);
        postInvalidate();
    }

    private int getTextWidth() {
        return mTextRect != null ? mTextRect.width() : 0;
    }

    public void setText(String text) {
        mText = text;
        // text must not be null, because text.length() is called on it. The bounds measured here
        // decide in onLayout whether scrolling is needed.
        mTextPaint.getTextBounds(text, 0, text.length(), mTextRect);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mText)) {
            canvas.drawText(mText, mTextX, mTextY, mTextPaint);
            // The second copy is drawn only once it has moved inside the view.
            if (mRepeatX < getMeasuredWidth()) {
                canvas.drawText(mText, mRepeatX, mTextY, mTextPaint);
            }
        }
    }

    private Runnable mMoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isScrollingNeeded()) {
                return;
            }
            mTextX = mTextX - OFFSET_STEP;
            mRepeatX = mRepeatX - OFFSET_STEP;
            // Once the first copy is fully past the left edge, it takes the second copy's place
            // and the second moves one text width plus spacing further right. For width 500: after
            // 167 steps mTextX is -501 and mRepeatX is 199, so they become 199 and 899.
            if (mTextX < -getTextWidth()) {
                mTextX = mRepeatX;
                mRepeatX = mTextX + getTextWidth() + REPEAT_SPACING;
            }
            postInvalidate();
            postDelayed(this, 16);
        }
    };

    public void startScroll() {
        // Removing first keeps at most one runnable pending, so a second startScroll call does not
        // double the speed.
        removeCallbacks(mMoveRunnable);
        if (isScrollingNeeded()) {
            post(mMoveRunnable);
        }
    }

    public void stopScroll() {
        removeCallbacks(mMoveRunnable);
        if (isScrollingNeeded()) {
            // Puts both copies back at their scrolling start positions, so the next startScroll
            // begins from the start of the text.
            mTextX = 0;
            mRepeatX = getTextWidth() + REPEAT_SPACING;
            postInvalidate();
        }
    }

    private boolean isScrollingNeeded() {
        // Compares with the measured width, so before the first measure pass any text with a
        // non-empty bounding box counts as needing a scroll.
        return mTextRect != null && mTextRect.width() > getMeasuredWidth();
    }
}
