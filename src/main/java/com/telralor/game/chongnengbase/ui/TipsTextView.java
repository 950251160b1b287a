/*
 * Draws the normal text and then a red rounded badge with its own short text in the top right
 * corner.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text entry with a red badge at its top right corner; an empty tips text hides the badge.
 */
public class TipsTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String tipsText = "";

    public TipsTextView(Context context) {
        this(context, null);
    }

    public TipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The badge text is 10 sp, whatever the view's own text size is.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipsText(String text) {
        // Null is stored as an empty string, which onDraw treats as no badge.
        tipsText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipsText.length() == 0) {
            return;
        }
        float h = paint.getTextSize() * 1.5f;
        // The badge is 1.5 times the text size high and at least as wide as it is high, so short
        // text gives a circle. At 20 px text, h = 30, and a 12 px wide "3" gives w = max(30, 27) =
        // 30.
        float w = Math.max(h, paint.measureText(tipsText) + h / 2);
        rect.set(getWidth() - w, 0, getWidth(), h);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The ascent is negative. Shifting by half of ascent + descent puts the text's centre at
        // the badge's centre line.
        canvas.drawText(tipsText, rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
