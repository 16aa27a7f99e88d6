/*
 * A two-thumb range bar that draws a grey track, a coloured segment between a left and a right
 * circular thumb, and an optional vertical play marker. Millisecond values map linearly onto x
 * positions that span the width minus one thumb radius at each end. Touch handling and drawing
 * share leftProgress, rightProgress, maxValue and progressMinDiff. A touch-down picks the nearer
 * thumb within reach, and each move then goes through the same clamping setters that callers use.
 * Drags and setter calls therefore both redraw and notify the listener, while setMaxValue clamps
 * the thumbs without notifying.
 */
package tools.soft.videomesephotonikale.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tools.soft.videomesephotonikale.R;

/**
 * A bar with two thumbs that select a range of a video. All values are in milliseconds.
 */
public class VideoSliceSeekBar extends View {

    /**
     * Called with the range whenever a thumb moves, by a drag or by a setter.
     */
    public interface SeekListener {
        void onRangeChanged(int left, int right);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    /**
     * Pixel sizes are fixed at construction from the display density: at density 2.0 the thumb
     * radius is 16 px and the touch reach is 48 px.
     */
    private final float thumbRadius;
    private final float reach;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint leftThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * With these defaults the whole bar is selected until a caller sets a maximum and the thumbs.
     */
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    /**
     * The gap is enforced only inside setLeftProgress and setRightProgress, so changing it does
     * not move thumbs that are already closer together.
     */
    private int progressMinDiff = 0;
    /**
     * Set on touch-down and cleared on up or cancel; it decides which setter a move event calls.
     */
    private int selectedThumb = THUMB_NONE;
    private boolean sliceBlocked;
    /** -1 while no marker is shown. */
    private int playPosition = -1;
    private SeekListener listener;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        reach = 24 * density;
        barPaint.setColor(0xFF9E9E9E);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.primary_color));
        rangePaint.setStrokeWidth(4 * density);
        leftThumbPaint.setColor(ContextCompat.getColor(context, R.color.left_thumb_color));
        rightThumbPaint.setColor(ContextCompat.getColor(context, R.color.line_color));
        markerPaint.setColor(ContextCompat.getColor(context, R.color.marker_color));
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekListener listener) {
        this.listener = listener;
    }

    /**
     * Both thumbs are pulled inside 0..max.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // The right thumb is clamped first and the left thumb then clamped to it, so left never
        // ends above right. For example, max 50 with thumbs at 70 and 100 gives 50 and 50. The min
        // gap is not applied here, and the listener is not called.
        rightProgress = Math.min(rightProgress, maxValue);
        leftProgress = Math.min(leftProgress, rightProgress);
        invalidate();
    }

    /**
     * Clamped to 0..right - min gap. Notifies the listener.
     */
    public void setLeftProgress(int progress) {
        // Example: right at 8000 with a 1000 gap, asking for 9500 gives min(9500, 7000) = 7000.
        // Asking for -300 gives max(0, -300) = 0.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        notifyRange();
    }

    /**
     * Clamped to left + min gap..max. Notifies the listener.
     */
    public void setRightProgress(int progress) {
        // Example: left at 2000 with a 1000 gap and max 10000, asking for 500 gives max(500, 3000)
        // = 3000, which min(10000, 3000) keeps.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        notifyRange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Takes effect at the next setter call or drag.
     */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * 1 while the left thumb is dragged, 2 for the right one, 0 otherwise.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /**
     * While blocked, touches do not move the thumbs.
     */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Shows the play marker at ms.
     */
    public void setPlayPosition(int ms) {
        // The value is not clamped, and onDraw draws the marker only when it is 0 or more, so any
        // negative value hides it.
        playPosition = ms;
        invalidate();
    }

    public void clearPlayPosition() {
        playPosition = -1;
        invalidate();
    }

    private void notifyRange() {
        // The redraw is requested before the listener runs, so a listener that reads the getters
        // sees the values being drawn.
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    /** The thumbs' centres run from thumbRadius to width - thumbRadius. */
    private float toPx(int value) {
        // Example: width 216 px, radius 16 and max 10000 put the value 5000 at 16 + 184 × 0.5 =
        // 108 px.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / (float) maxValue;
    }

    private int toValue(float x) {
        // Inverse of toPx: with the same numbers, x = 108 gives round(92 × 10000 / 184) = 5000. A
        // touch past either end gives a value outside 0..max, which the setters then clamp.
        return Math.round((x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four thumb radii of height (64 px at density 2.0), but a height fixed by the
        // parent's spec overrides it.
        int height = resolveSize((int) (4 * thumbRadius), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the view receives none of the gesture's later
        // events.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float leftDist = Math.abs(x - toPx(leftProgress));
                float rightDist = Math.abs(x - toPx(rightProgress));
                // On a tie (thumbs together) the side of the touch decides.
                boolean left = leftDist < rightDist || (leftDist == rightDist && x < toPx(leftProgress));
                // A touch farther than reach from both thumbs selects none, and returning false
                // lets the gesture pass on to other views.
                if (Math.min(leftDist, rightDist) > reach) {
                    selectedThumb = THUMB_NONE;
                } else {
                    selectedThumb = left ? THUMB_LEFT : THUMB_RIGHT;
                }
                return selectedThumb != THUMB_NONE;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == THUMB_LEFT) {
                    setLeftProgress(toValue(x));
                } else if (selectedThumb == THUMB_RIGHT) {
                    setRightProgress(toValue(x));
                }
                // A move with no thumb selected is still consumed and changes nothing.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = THUMB_NONE;
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: the track goes first, the selected range over it, then the
        // marker, and the thumbs last so their circles cover the line ends.
        float cy = getHeight() / 2f;
        float leftX = toPx(leftProgress);
        float rightX = toPx(rightProgress);
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, barPaint);
        canvas.drawLine(leftX, cy, rightX, cy, rangePaint);
        if (playPosition >= 0) {
            float px = toPx(playPosition);
            canvas.drawLine(px, 0, px, getHeight(), markerPaint);
        }
        canvas.drawCircle(leftX, cy, thumbRadius, leftThumbPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, rightThumbPaint);
    }
}
