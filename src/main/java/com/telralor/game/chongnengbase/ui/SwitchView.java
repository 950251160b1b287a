/*
 * Draws an on/off switch and flips it on each tap. The click handler works out the new state,
 * redraws, and then calls the listener's on or off method according to the state before the tap.
 * setState only stores the value and redraws, so changes made from code never reach the listener.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap turns it over and tells the listener it switched on or off; setState
 * (STATE_ON = 4, STATE_OFF = 1) sets the state from code.
 */
public class SwitchView extends View {
    public interface SwitchListener {
        void onSwitchOn(View switchView);

        void onSwitchOff(View switchView);
    }

    /**
     * Only STATE_ON counts as on. Any other value is drawn as off and turns on with the next tap.
     */
    public static final int STATE_OFF = 1;
    public static final int STATE_ON = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state = STATE_OFF;
    private SwitchListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state before the tap decides which listener method runs: on to off calls
                // onSwitchOff.
                boolean wasOn = state == STATE_ON;
                setState(wasOn ? STATE_OFF : STATE_ON);
                // The state changes even with no listener set.
                if (listener == null) {
                    return;
                }
                if (wasOn) {
                    listener.onSwitchOff(SwitchView.this);
                } else {
                    listener.onSwitchOn(SwitchView.this);
                }
            }
        });
    }

    public void setSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 52 × 30 dp, which is 104 × 60 px at density 2. resolveSize lets an exact or
        // at-most size from the parent change that.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        boolean on = state == STATE_ON;
        paint.setColor(on ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        rect.set(0, 0, w, h);
        // Corner radius h / 2 makes a pill shape: grey when off, green when on.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits 3 px inside the track's edge. With h = 60, r = 27, and the centre is at x
        // = 30 when off or at w - 30 when on.
        float r = h / 2 - 3;
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
