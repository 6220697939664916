package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import at.blogc.android.views.ExpandableTextView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.util.TypefaceUtil;

/**
 * Reads the CyteroTextView styleable, not one of its own, so it shares the text view's fontVariant
 * attribute.
 */
public class CyteroExpandableTextView extends ExpandableTextView {
	/**
	 * Only an XML-inflation constructor exists here, so this view cannot be built from code with a
	 * context alone.
	 */
	public CyteroExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CyteroTextView);
		final int fontVariant = typedArray.hasValue(R.styleable.CyteroTextView_fontVariant) ? typedArray.getInt(R.styleable.CyteroTextView_fontVariant, 1) : 1;
		typedArray.recycle();
		TypefaceUtil.getInstance().setJustLolTypeface(context, this, fontVariant);
	}
}
