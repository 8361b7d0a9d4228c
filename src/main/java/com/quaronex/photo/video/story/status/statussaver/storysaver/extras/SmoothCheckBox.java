/*
 * Keeps the whole state in one boolean, changed by the built-in click listener or by callers, and
 * repaints from it with a single reused Paint and Path scaled to the view's shorter side.
 */
package com.quaronex.photo.video.story.status.statussaver.storysaver.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check box of the grids: a solid circle with a tick when checked, a white ring when not.
 * A click toggles it, and the listener hears every change of state, by click or by setChecked.
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the same value returns before the redraw and the callback, so a listener that
        // sets the state it was just told about does not loop.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes follow the shorter side and are drawn from the top-left: a 60x40 view gives size
        // 40, radius 20, stroke 4 and centre (20, 20).
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(37, 211, 102));
            canvas.drawCircle(radius, radius, radius, paint);
            tick.reset();
            // Tick points are fractions of size; at size 40 they are (10.8, 20.8), (17.6, 27.6)
            // and (29.6, 14.0).
            tick.moveTo(size * 0.27f, size * 0.52f);
            tick.lineTo(size * 0.44f, size * 0.69f);
            tick.lineTo(size * 0.74f, size * 0.35f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(96, 0, 0, 0));
            // Radius minus half the stroke keeps the ring inside the bounds: at radius 20 and
            // stroke 4 it is drawn at 18 and covers 16 to 20.
            canvas.drawCircle(radius, radius, radius - stroke / 2f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(radius, radius, radius - stroke / 2f, paint);
        }
    }
}
