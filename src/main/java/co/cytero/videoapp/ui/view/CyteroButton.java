/*
 * Button that reads fontVariant from the CyteroButton styleable and hands it to TypefaceUtil to
 * set its typeface.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import co.cytero.videoapp.R;
import co.cytero.videoapp.util.TypefaceUtil;

public class CyteroButton extends AppCompatButton {
	public CyteroButton(Context context) {
		this(context, null);
	}

	public CyteroButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CyteroButton);
		// Both branches default to 1, so an absent attribute yields 1 and a layout value such as 2
		// is passed through.
		final int fontVariant = typedArray.hasValue(R.styleable.CyteroButton_fontVariant) ? typedArray.getInt(R.styleable.CyteroButton_fontVariant, 1) : 1;
		typedArray.recycle();
		TypefaceUtil.getInstance().setJustLolTypeface(context, this, fontVariant);
	}
}
