/*
 * Custom view that draws a horizontally centered row of small circles in which one highlighted dot
 * bounces from end to end. A Runnable on a Handler created with the view advances the dot every
 * 300 ms and redraws. startAnimation resets the position and restarts that loop; it is called from
 * every constructor and again on attach, and detaching removes the callback. onMeasure fixes the
 * height to one dot diameter plus vertical padding, while onDraw centers the row within the
 * measured width.
 */
package tools.soft.videomesephotonikale.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import tools.soft.videomesephotonikale.R;

public class DotsProgressBar extends View
{
    private float dotRadius;
    private int dotsCount = 4;

    private int width;
    private int height;

    private Handler handler = new Handler();
    private int activeDot = 0;

    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Moves the highlighted dot back and forth along the row
    private Runnable animator = new Runnable()
    {
        @Override public void run()
        {
            // With four dots the index runs 0,1,2,3,2,1,0,1…: stepping past 3 resets it to
            // dotsCount-2 and turns back, and stepping below 0 jumps to 1 and turns forward.
            activeDot += direction;
            if (activeDot < 0) {activeDot = 1; direction = 1;}
            else if (activeDot > dotsCount-1) {
                // With a single dot, dotsCount-2 is -1, so the index is held at 0 instead of going
                // negative.
                if (dotsCount - 2 >= 0) {
                    activeDot = dotsCount - 2;
                    direction = -1;
                } else {
                    activeDot = 0;
                    direction = 1;
                }
            }

            invalidate();

            // Re-posts itself, so the loop keeps running until its callback is removed, at the
            // latest when the view is detached.
            handler.postDelayed(animator, 300);
        }
    };

    private int dotSpacing = 7;
    private int direction = 1;

    public DotsProgressBar(Context context)
    {
        super(context);

        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initPaints(context);
    }

    private void initPaints(Context context){
        dotRadius = 5;

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(getResources().getColor(R.color.primary_color));

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0x33F44336);
        startAnimation();
    }
    public void startAnimation(){
        // Starting at -1 lets the first, immediate run land on dot 0 when direction is 1. Removing
        // pending callbacks first keeps repeated calls from running two loops at once.
        activeDot = -1;
        handler.removeCallbacks(animator);
        handler.post(animator);
    }
    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startAnimation();
    }

    // The loop holds this view, so it stops while the view is off screen.
    @Override protected void onDetachedFromWindow()
    {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Left offset that centers the row: with width 100, four dots of radius 5 and spacing 7,
        // (100 - 40 - 21) / 2 = 19.5.
        float x = width - dotsCount*dotRadius*2 - (dotsCount-1)*dotSpacing;
        x /= 2.0f;
        // Integer division, so an odd height rounds the vertical center down.
        float y = height/2;
        for (int i=0; i<dotsCount; ++i)
        {
            if (i == activeDot)
                canvas.drawCircle(x, y, dotRadius, activePaint);
            else
                canvas.drawCircle(x, y, dotRadius, inactivePaint);
            x+=dotRadius*2 + dotSpacing;
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);

        // Ignores the parent's height spec: radius 5 with no padding gives a 10 px tall view.
        height = ((int)dotRadius)*2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, height);
    }


    /**
     * Only stores the count, with no invalidate or requestLayout; the new count appears at the
     * next redraw, which the running animator triggers within 300 ms.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

}
