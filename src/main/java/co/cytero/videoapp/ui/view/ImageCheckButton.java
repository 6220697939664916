/*
 * Image button that acts as a checkbox. Each click flips a checked flag, notifies an optional
 * listener, and swaps between an on image and an off image taken from XML attributes. The internal
 * click listener is the only one allowed, so the state changes only through clicks or setChecked.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;

import co.cytero.videoapp.R;

public class ImageCheckButton extends AppCompatImageButton {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mChecked = false;
    private int mOnImageResId;
    private int mOffImageResId;

    public ImageCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // checked defaults to false, and srcOn and srcOff default to resource id 0 when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageCheckButton);
        mChecked = typedArray.getBoolean(R.styleable.ImageCheckButton_android_checked, false);
        mOnImageResId = typedArray.getResourceId(R.styleable.ImageCheckButton_srcOn, 0);
        mOffImageResId = typedArray.getResourceId(R.styleable.ImageCheckButton_srcOff, 0);
        typedArray.recycle();

        // Calls super because this class's own setOnClickListener throws.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the new state before the image is swapped.
                mChecked = !mChecked;
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(mChecked);
                }
                updateView();
            }
        });
        // Shows the image for the initial state read from XML.
        updateView();
    }

    public ImageCheckButton(Context context) {
        this(context, null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Blocks outside click listeners, which would replace the toggle listener. Callers use
        // setOnCheckedChangeListener instead.
        throw new UnsupportedOperationException("Cannot add onClick to ImageCheckButton");
    }

    private void updateView() {
        if (mChecked) {
            setImageDrawable(AppCompatResources.getDrawable(getContext(),mOnImageResId));
        } else {
            setImageDrawable(AppCompatResources.getDrawable(getContext(),mOffImageResId));
        }
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Changes the state and the image without notifying the listener, unlike a click.
     */
    public void setChecked(boolean isChecked) {
        mChecked = isChecked;
        updateView();
    }
}
