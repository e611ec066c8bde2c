// Stand-in for the DecoView chart library's DecoView (com.hookedonplay.decoviewlib), which no
// registry serves. A small working view with only the calls the app makes.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each series as a ring arc of its colour, filled clockwise from the top as far as its
 * position lies in its range. Series added later are drawn over earlier ones.
 */
public class DecoView extends View {

    private static final long MOVE_DURATION = 1000;

    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Float> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the index that DecoEvent.Builder.setIndex takes to move this series.
     */
    public int addSeries(SeriesItem item) {
        series.add(item);
        positions.add(item.getInitialValue());
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                move(event.getIndex(), event.getEndPosition());
            }
        }, event.getDelay());
    }

    /**
     * The position is worked out from the fraction rather than taken from the animator, so the
     * last call reports the end position exactly.
     */
    private void move(final int index, final float end) {
        final float start = positions.get(index);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float position = fraction >= 1f ? end : start + (end - start) * fraction;
                positions.set(index, position);
                for (SeriesItem.SeriesItemListener listener : series.get(index).getListeners()) {
                    listener.onSeriesItemAnimationProgress(fraction, position);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 12f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < series.size(); i++) {
            SeriesItem item = series.get(i);
            float fill = (positions.get(i) - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            paint.setColor(item.getColor());
            canvas.drawArc(bounds, -90f, 360f * fill, false, paint);
        }
    }
}
