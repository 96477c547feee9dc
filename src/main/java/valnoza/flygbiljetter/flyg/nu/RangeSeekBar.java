/*
 * Turns touches along the bar into a place from 0 to 1, moves whichever thumb was picked up on the
 * press, and maps both places back into the T range for the listener. The view is as tall as the
 * thumb bitmap, and the track runs half a thumb in from each edge so that thumb centres never
 * leave the view. onTouchEvent sets pressedMin, move reads it, and onDraw shows the pressed image
 * for that thumb until the finger lifts.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a range between two values with two thumbs. Dragging a thumb moves its value, never past
 * the other thumb, and reports the new range to the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Only Integer bounds give Integer values back; any other Number type comes back as Double, as
	 * toValue shows.
	 */
	private final T absoluteMinValue, absoluteMaxValue;
	private final Bitmap thumbImage, thumbPressedImage;
	private final float thumbHalfWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The thumbs' places between 0 and 1, and the thumb being dragged (null when none). */
	private double normalizedMinValue = 0d, normalizedMaxValue = 1d;
	/**
	 * Boxed so that null can mean no drag: TRUE is the min thumb and FALSE the max one.
	 */
	private Boolean pressedMin;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
		thumbHalfWidth = 0.5f * thumbImage.getWidth();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width is offered and ignores the height spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), thumbImage.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		double value = screenToNormalized(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The thumb nearer the touch is picked up; on a tie the one that can move that way.
			double toMin = Math.abs(value - normalizedMinValue), toMax = Math.abs(value - normalizedMaxValue);
			// Example: with thumbs at 0.4 and 0.6, a touch at 0.5 is a tie, and 0.5 is not below
			// 0.4, so the max thumb is chosen. With both thumbs at 0.5, a touch at 0.3 picks the
			// min thumb and a touch at 0.7 picks the max, so the drag can go either way.
			pressedMin = toMin < toMax || (toMin == toMax && value < normalizedMinValue);
			// Keeps scrolling parents from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			move(value);
			break;
		case MotionEvent.ACTION_MOVE:
			move(value);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The finger's last place still counts before the drag ends.
			move(value);
			pressedMin = null;
			invalidate();
			break;
		}
		return true;
	}

	private void move(double value) {
		// Moves that arrive with no thumb picked up are ignored.
		if (pressedMin == null)
			return;
		// Clamping to the other thumb keeps the min place at or below the max place.
		if (pressedMin)
			normalizedMinValue = Math.min(value, normalizedMaxValue);
		else
			normalizedMaxValue = Math.max(value, normalizedMinValue);
		invalidate();
		if (listener != null)
			listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMinValue), toValue(normalizedMaxValue));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double min = absoluteMinValue.doubleValue();
		// Example: bounds 0 and 200 with place 0.25 give 50.
		double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
		if (absoluteMinValue instanceof Integer)
			return (T) Integer.valueOf((int) Math.round(value));
		return (T) Double.valueOf(value);
	}

	private double screenToNormalized(float x) {
		// Usable track width is the view width less one whole thumb.
		float width = getWidth() - 2 * thumbHalfWidth;
		if (width <= 0)
			return 0d;
		// Example: width 120 with thumbHalfWidth 10 leaves 100; x 60 gives 0.5, and x 5 clamps to
		// 0.
		return Math.min(1d, Math.max(0d, (x - thumbHalfWidth) / width));
	}

	private float normalizedToScreen(double normalized) {
		return (float) (thumbHalfWidth + normalized * (getWidth() - 2 * thumbHalfWidth));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float middle = 0.5f * getHeight();
		paint.setColor(Color.GRAY);
		// The full track is drawn grey and 4 pixels high, then the chosen span is drawn white over
		// it.
		canvas.drawRect(thumbHalfWidth, middle - 2, getWidth() - thumbHalfWidth, middle + 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawRect(normalizedToScreen(normalizedMinValue), middle - 2, normalizedToScreen(normalizedMaxValue), middle + 2, paint);
		// Boolean.TRUE.equals copes with a null pressedMin, so both thumbs are drawn unpressed
		// when there is no drag.
		drawThumb(canvas, normalizedMinValue, Boolean.TRUE.equals(pressedMin));
		drawThumb(canvas, normalizedMaxValue, Boolean.FALSE.equals(pressedMin));
	}

	private void drawThumb(Canvas canvas, double normalized, boolean pressed) {
		canvas.drawBitmap(pressed ? thumbPressedImage : thumbImage, normalizedToScreen(normalized) - thumbHalfWidth, 0, paint);
	}
}
