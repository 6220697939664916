/*
 * Text view that sets its typeface through TypefaceUtil from the CyteroTextView styleable's
 * fontVariant, defaulting to 1, and offers a way to empty its text.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.util.TypefaceUtil;

public class CyteroTextView extends AppCompatTextView {
	public CyteroTextView(Context context) {
		this(context, null);
	}

	public CyteroTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CyteroTextView);
		final int fontVariant = typedArray.hasValue(R.styleable.CyteroTextView_fontVariant) ? typedArray.getInt(R.styleable.CyteroTextView_fontVariant, 1) : 1;
		typedArray.recycle();
		TypefaceUtil.getInstance().setJustLolTypeface(context, this, fontVariant);
	}

	/**
	 * Passing null to setText shows empty text and leaves the typeface set in the constructor in
	 * place.
	 */
	public void clear() {
		setText(null);
	}
}
