package com.garsano.sports.modules.me.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.garsano.sports.modules.me.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel that shows the items of a WheelAdapter in a column, the current one in the middle
 * between two lines. Dragged or flung, it turns and then settles on the nearest item.
 */
public class WheelView extends View {

	/** Items shown at once; the current one is the middle one. */
	private static final int VISIBLE_ITEMS = 5;
	/** Time of the settling turn, in ms. */
	private static final int SETTLE_DURATION = 300;

	/** Text size of the items in pixels. May be changed before the wheel is measured. */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint linePaint;

	/** How far the items are moved from their rest places, in pixels; down is positive. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	/** Set while the settling turn of a scroll runs. */
	private boolean isSettling = false;
	/** Set while a finger is on the wheel; the wheel then moves only with the finger. */
	private boolean isTouching = false;
	private Scroller scroller;
	private int lastScrollY;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * A cyclic wheel goes from its last item on to its first one and back.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text drawn to the right of the current item, e.g. a unit.
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners. An index outside the
	 * adapter is wrapped on a cyclic wheel and ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	/**
	 * Width of the longest item, taken as that many digits.
	 */
	private float getItemWidth() {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		return itemsPaint.measureText("0") * Math.max(maxLength, 1);
	}

	/**
	 * The text of the item count places away from the current one, "" where there is none.
	 */
	private String getItemText(int count) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return "";
		}
		int itemsCount = adapter.getItemsCount();
		int index = currentItem + count;
		if (isCyclic) {
			index = (index % itemsCount + itemsCount) % itemsCount;
		} else if (index < 0 || index >= itemsCount) {
			return "";
		}
		String text = adapter.getItem(index);
		return text == null ? "" : text;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		// Room for the longest item and for the label.
		int width = (int) Math.ceil(getItemWidth());
		if (label != null && label.length() > 0) {
			width += (int) Math.ceil(valuePaint.measureText(label)) + TEXT_SIZE / 2;
		}
		width += getPaddingLeft() + getPaddingRight() + TEXT_SIZE;
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getHeight() / 2f;
		boolean hasLabel = label != null && label.length() > 0;
		float itemWidth = getItemWidth();
		if (hasLabel) {
			// The items move left to leave the label its room.
			centerX -= (valuePaint.measureText(label) + TEXT_SIZE / 2f) / 2f;
		}
		// Distance from an item's middle to its text baseline.
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;

		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			float itemCenter = centerY + i * itemHeight + scrollingOffset;
			Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? valuePaint : itemsPaint;
			canvas.drawText(getItemText(i), centerX, itemCenter + baseline, paint);
		}
		if (hasLabel) {
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + itemWidth / 2f + TEXT_SIZE / 2f, centerY + baseline, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			// A touch stops a turning wheel where it is.
			scroller.forceFinished(true);
			removeCallbacks(animationStep);
			isSettling = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			break;
		}
		// A release that is not a fling settles at once; a fling settles when it has run out.
		if (!gestureDetector.onTouchEvent(event) && !isTouching) {
			settle();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			startAnimation();
			return true;
		}
	};

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the items by delta pixels and makes the item now in the middle the current one.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (itemsCount == 0) {
			scrollingOffset = 0;
			return;
		}
		if (isCyclic) {
			pos = (pos % itemsCount + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// Stops at the first item.
			count = currentItem;
			pos = 0;
			scrollingOffset = Math.min(scrollingOffset - count * itemHeight, 0) + count * itemHeight;
		} else if (pos >= itemsCount) {
			// Stops at the last item.
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
			scrollingOffset = Math.max(scrollingOffset - count * itemHeight, 0) + count * itemHeight;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
	}

	/**
	 * Turns the wheel to the rest place of the item in the middle.
	 */
	private void settle() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		// Past half an item the wheel goes on to the next one, if there is a next one.
		if (Math.abs(offset) > itemHeight / 2) {
			int next = currentItem + (offset > 0 ? -1 : 1);
			if (isCyclic || (next >= 0 && next < adapter.getItemsCount())) {
				offset += offset > 0 ? -itemHeight : itemHeight;
			}
		}
		if (offset != 0) {
			isSettling = true;
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, SETTLE_DURATION);
			startAnimation();
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	private void finishScrolling() {
		isSettling = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * One frame of a fling or of the settling turn; it posts itself again until the wheel rests.
	 */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (!isScrollingPerformed || isTouching) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				int delta = currY - lastScrollY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				// A fling that has hit the end of a non-cyclic wheel ends here.
				if (!isSettling && !isCyclic && (currentItem == 0 && scrollingOffset > 0
						|| currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
					scroller.forceFinished(true);
					settle();
					return;
				}
				postOnAnimation(this);
			} else if (isSettling) {
				scrollingOffset = 0;
				finishScrolling();
			} else {
				// The fling has run out.
				settle();
			}
		}
	};

	private void startAnimation() {
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}
}
