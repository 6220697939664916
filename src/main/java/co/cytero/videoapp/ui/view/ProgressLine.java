/*
 * Flat bar that fills its width from the left in proportion to a progress fraction, in a color set
 * by the caller.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Progress line
 */
public class ProgressLine extends View {

    private Paint paint;
    /**
     * A fraction of the width, not a percentage. For example, 0.25 on a 400 px view draws 100 px.
     */
    private float percent = 0.0f;

    public ProgressLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createPainter();
    }

    public ProgressLine(Context context) {
        this(context, null);
    }

    public ProgressLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setColor(int color) {
        // Until this is called the Paint keeps its default black. This method does not redraw the
        // view by itself.
        paint.setColor(color);
    }

    public void setProgress(float percent) {
        this.percent = percent;
        // invalidate schedules onDraw so the new fill shows. It must be called on the UI thread.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, (float) getWidth() * percent, getHeight(), paint);
    }

    private void createPainter() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }
}
