package tools.soft.videomesephotonikale.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (1 to 4 times the fitted size) and pans while zoomed.
 * At zoom 1 the image fits the view, centred.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final RectF bounds = new RectF();
	private ScaleGestureDetector scaleDetector;
	private float zoom = MIN_ZOOM;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInBounds();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Resets to zoom 1: the drawable scaled to fit the view and centred. Waits for a size and a
	 * drawable (the super constructor may set one before the fields exist).
	 */
	private void fitImage() {
		zoom = MIN_ZOOM;
		Drawable d = getDrawable();
		if (getWidth() == 0 || getHeight() == 0 || d == null
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2f,
				(getHeight() - scale * d.getIntrinsicHeight()) / 2f);
		setImageMatrix(matrix);
	}

	/** The image's rectangle on screen under the current matrix. */
	private RectF imageBounds() {
		Drawable d = getDrawable();
		bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(bounds);
		return bounds;
	}

	/**
	 * An image smaller than the view on an axis is centred on it; a larger one may not leave a
	 * gap at either edge.
	 */
	private void keepInBounds() {
		RectF r = imageBounds();
		float dx = 0, dy = 0;
		if (r.width() <= getWidth())
			dx = (getWidth() - r.width()) / 2f - r.left;
		else if (r.left > 0)
			dx = -r.left;
		else if (r.right < getWidth())
			dx = getWidth() - r.right;
		if (r.height() <= getHeight())
			dy = (getHeight() - r.height()) / 2f - r.top;
		else if (r.top > 0)
			dy = -r.top;
		else if (r.bottom < getHeight())
			dy = getHeight() - r.bottom;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/**
	 * Like View.canScrollHorizontally: dx < 0 asks whether the left part of the image is hidden,
	 * dx > 0 the right part. Always false at zoom 1.
	 */
	public boolean canPanHorizontally(int dx) {
		if (zoom <= MIN_ZOOM)
			return false;
		RectF r = imageBounds();
		if (dx < 0)
			return r.left < -1f;
		return r.right > getWidth() + 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Restart the pan from the pointer that stays, so a finger change does not jump.
			int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
					&& event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoom > MIN_ZOOM && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInBounds();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
