/*
 * Row in a wheel-style list that shows a moment's timing and message beside a marker, with a
 * second marker for the selected look. The wheel drives it through WheelItemView: setIsEdge and
 * setHighlightPercentage set the text colors and the selected marker's alpha, and startScroll and
 * pauseScroll pass through to the message ticker. populate shows all four child views with text,
 * and populateEmpty clears them and hides them.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ColorUtil;
import co.cytero.videoapp.ui.util.WheelItemView;

public class MomentView extends LinearLayout implements WheelItemView {

    private static final int TEXT_HIGHLIGHT_COLOR = Color.WHITE;
    /**
     * White at alpha 127 of 255, about half transparent.
     */
    private static final int TEXT_GRAYED_COLOR = Color.argb(127, 250, 250, 250);

    private TextView mTimingView;
    private TickerView mMessageView;
    private ImageView mMarkerView;
    private ImageView mSelectedMarkerView;

    public MomentView(Context context) {
        this(context, null);
    }

    public MomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // Inflates into this view itself, so the layout's children become this row's children
        // before the lookups below.
        LayoutInflater.from(context).inflate(R.layout.view_moment, this);
        mMessageView = findViewById(R.id.message);
        mTimingView = findViewById(R.id.timing);
        mMarkerView = findViewById(R.id.marker);
        mSelectedMarkerView = findViewById(R.id.marker_selected);
    }

    public void populate(String message, String timing) {
        mMessageView.setText(message);
        mTimingView.setText(timing);
        mMessageView.setVisibility(VISIBLE);
        mTimingView.setVisibility(VISIBLE);
        mMarkerView.setVisibility(VISIBLE);
        mSelectedMarkerView.setVisibility(VISIBLE);
    }

    @Override
    public void setIsEdge(boolean isEdge) {
        // Edge rows hide the message but keep the timing, grayed. The selected marker is hidden
        // through alpha rather than visibility.
        mMessageView.setVisibility(isEdge ? INVISIBLE : VISIBLE);
        mTimingView.setTextColor(TEXT_GRAYED_COLOR);
        mSelectedMarkerView.setAlpha(0f);
    }

    @Override
    public void setHighlightPercentage(int percentage) {
        // ColorUtil blends from the gray color toward white by percentage. The selected marker's
        // alpha follows the same 0 to 100 scale, so 50 gives 0.5.
        int textColor = ColorUtil.interpolateColor(TEXT_GRAYED_COLOR, TEXT_HIGHLIGHT_COLOR, percentage);
        mMessageView.setTextColor(textColor);
        mTimingView.setTextColor(textColor);
        mSelectedMarkerView.setAlpha(percentage / 100f);
    }

    @Override
    public void startScroll() {
        mMessageView.startScroll();
    }

    @Override
    public void pauseScroll() {
        mMessageView.stopScroll();
    }

    public void populateEmpty() {
        // INVISIBLE rather than GONE, so the empty row keeps its layout space.
        mMessageView.setText("");
        mTimingView.setText("");
        mMessageView.setVisibility(INVISIBLE);
        mTimingView.setVisibility(INVISIBLE);
        mMarkerView.setVisibility(INVISIBLE);
        mSelectedMarkerView.setVisibility(INVISIBLE);
    }
}
