/*
 * Text field that reads fontVariant from its own styleable after the superclass constructor has
 * run, then passes it with the view to TypefaceUtil, the same path the button and text view
 * follow.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import co.cytero.videoapp.R;
import co.cytero.videoapp.util.TypefaceUtil;

/**
 * Edit field styled through the CyteroEditText styleable; a missing fontVariant means variant 1.
 */
public class CyteroEditText extends AppCompatEditText {
	public CyteroEditText(Context context) {
		// Passes null attributes, so no layout XML values reach the styleable read.
		this(context, null);
	}

	public CyteroEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CyteroEditText);
		final int fontVariant = typedArray.hasValue(R.styleable.CyteroEditText_fontVariant) ? typedArray.getInt(R.styleable.CyteroEditText_fontVariant, 1) : 1;
		// Recycled once the value is read.
		typedArray.recycle();
		TypefaceUtil.getInstance().setJustLolTypeface(context, this, fontVariant);
	}
}
