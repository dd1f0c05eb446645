package com.lannevel.union.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lottery wheel of feed template d (listitem_ad_template_d, listitem_gdt_ad_template_d): a
 * wheel of SECTORS coloured sectors with a centre button. FeedAdImpl hands it the ad's width in
 * dp with setExpressViewWidth; the wheel is then a square a third of that width (DEFAULT_SIDE_DP
 * without a width), within the size the layout allows.
 */
public class LotteryView extends View {
    static final int SECTORS = 6;
    static final int DEFAULT_SIDE_DP = 120;
    private static final int[] COLORS = {Color.parseColor("#FFF2B134"), Color.parseColor("#FFE8502F")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int expressViewWidth;

    public LotteryView(Context context) {
        super(context);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ad's width in dp, e.g. 360 gives a wheel of 120 dp.
     */
    public void setExpressViewWidth(int width) {
        this.expressViewWidth = width;
        // A new width changes the measured size, so layout has to run again; invalidate repaints
        // the wheel.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 0 or less, which is also the initial value, falls back to DEFAULT_SIDE_DP.
        float sideDp = expressViewWidth > 0 ? expressViewWidth / 3f : DEFAULT_SIDE_DP;
        // Rounds to the nearest pixel: 120 dp at density 1.5 is 180 px.
        int side = (int) (sideDp * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize keeps side unless the parent gives an exact size, which wins, or a smaller
        // at-most size, which caps it. Width and height can therefore differ.
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel takes the smaller padded dimension and is centred in the other, so a
        // non-square view still draws a circle.
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Padding as large as the view leaves no room to draw.
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2f;
        oval.set(left, top, left + side, top + side);
        paint.setStyle(Paint.Style.FILL);
        // 60 degrees per sector. Sector 0 starts at the positive x axis and the sectors run
        // clockwise. The two colours alternate evenly only while SECTORS is even.
        float sweep = 360f / SECTORS;
        for (int i = 0; i < SECTORS; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, i * sweep, sweep, true, paint);
        }
        paint.setColor(Color.WHITE);
        // The centre button's radius is side / 8, so its diameter is a quarter of the wheel's.
        canvas.drawCircle(oval.centerX(), oval.centerY(), side / 8f, paint);
    }
}
