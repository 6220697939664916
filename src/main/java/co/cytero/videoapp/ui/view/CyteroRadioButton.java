/*
 * Radio button given its typeface the same way as the other text widgets: fontVariant from the
 * CyteroRadioButton styleable, defaulting to 1, is passed to TypefaceUtil.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import co.cytero.videoapp.R;
import co.cytero.videoapp.util.TypefaceUtil;

public class CyteroRadioButton extends AppCompatRadioButton {
	public CyteroRadioButton(Context context) {
		this(context, null);
	}

	public CyteroRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CyteroRadioButton);
		final int fontVariant = typedArray.hasValue(R.styleable.CyteroRadioButton_fontVariant) ? typedArray.getInt(R.styleable.CyteroRadioButton_fontVariant, 1) : 1;
		// The TypedArray is a pooled resource, so it is released before the typeface call, after
		// its only read.
		typedArray.recycle();
		TypefaceUtil.getInstance().setJustLolTypeface(context, this, fontVariant);
	}
}
