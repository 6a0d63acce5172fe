package com.garsano.sports.modules.discovery.dekaron;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.garsano.sports.R;

/**
 * A stack of cards: the adapter's first items, the first one on top. The top card follows the
 * finger; thrown far or fast enough to the left or right it flies out, and the fling listener is
 * told to remove it from the adapter. Otherwise it goes back to its place.
 * <p>
 * XML attributes (R.styleable.SwipeFlingAdapterView): max_visible (cards shown at once),
 * min_adapter_stack (from how few items on onAdapterAboutToEmpty is called) and rotation_degrees
 * (the tilt of a card dragged sideways by half its width).
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/** Time a thrown card takes to leave, in ms. */
	private static final int EXIT_DURATION = 300;

	/**
	 * 0 while the top card may be thrown. Set to 1 when a card starts to leave, so that a second
	 * throw does not remove one more item; the host sets it back to 0 once it has removed the card
	 * from its data (or loads new data).
	 */
	public int tag = 0;

	private int maxVisible;
	private int minAdapterStack;
	private float rotationDegrees;

	private Adapter mAdapter;
	private DataSetObserver mDataSetObserver;
	private onFlingListener mFlingListener;
	/** The view of the adapter's first item while it is shown. */
	private View topCard;
	/** Listener of the last top card; it is kept after that card has gone. */
	private FlingCardListener topCardListener;
	private boolean inLayout = false;

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.SwipeFlingStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeFlingAdapterView,
				R.attr.SwipeFlingStyle, 0);
		maxVisible = a.getInt(R.styleable.SwipeFlingAdapterView_max_visible, 4);
		minAdapterStack = a.getInt(R.styleable.SwipeFlingAdapterView_min_adapter_stack, 6);
		rotationDegrees = a.getFloat(R.styleable.SwipeFlingAdapterView_rotation_degrees, 15f);
		a.recycle();
	}

	/**
	 * Callbacks of the card stack.
	 */
	public interface onFlingListener {
		/** The top card has left: the host removes the first item from its adapter. */
		void removeFirstObjectInAdapter();

		/** The top card has left to the left; dataObject is its adapter item. */
		void onLeftCardExit(Object dataObject);

		/** The top card has left to the right; dataObject is its adapter item. */
		void onRightCardExit(Object dataObject);

		/** Called on each layout while the adapter holds min_adapter_stack items or fewer. */
		void onAdapterAboutToEmpty(int itemsInAdapter);

		/** The top card is dragged: -1 all the way left, 0 in place, 1 all the way right. */
		void onScroll(float scrollProgressPercent);
	}

	public void setFlingListener(onFlingListener onFlingListener) {
		this.mFlingListener = onFlingListener;
	}

	/**
	 * The listener of the top card, for throwing it from code. It stays that of the last top card
	 * after the adapter has run empty, and is null before any card has been shown.
	 */
	public FlingCardListener getTopCardListener() {
		return topCardListener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mDataSetObserver = null;
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					requestLayout();
				}

				@Override
				public void onInvalidated() {
					requestLayout();
				}
			};
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return topCard;
	}

	@Override
	public void setSelection(int position) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		inLayout = true;
		int count = mAdapter.getCount();
		if (topCard != null && topCard.getParent() == this && topCardListener.isMoving()) {
			// The card in the user's hand or on its way out stays; the cards under it are made
			// anew.
			removeViewsInLayout(0, getChildCount() - 1);
			addCards(1, count);
		} else {
			removeAllViewsInLayout();
			topCard = null;
			addCards(0, count);
			if (getChildCount() > 0) {
				topCard = getChildAt(getChildCount() - 1);
				topCardListener = new FlingCardListener(topCard, mAdapter.getItem(0));
				topCard.setOnTouchListener(topCardListener);
			}
		}
		inLayout = false;
		if (count <= minAdapterStack && mFlingListener != null) {
			mFlingListener.onAdapterAboutToEmpty(count);
		}
	}

	/**
	 * Adds the cards of the adapter items from start on, each under the ones before it.
	 */
	private void addCards(int start, int count) {
		int end = Math.min(count, maxVisible);
		for (int i = start; i < end; i++) {
			View card = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams p = card.getLayoutParams();
			FrameLayout.LayoutParams lp;
			if (p == null) {
				lp = generateDefaultLayoutParams();
			} else if (!checkLayoutParams(p)) {
				lp = generateLayoutParams(p);
			} else {
				lp = (FrameLayout.LayoutParams) p;
			}
			addViewInLayout(card, 0, lp, true);
			layoutCard(card, lp);
		}
	}

	/**
	 * Measures and places a card as a FrameLayout places a child: by its gravity and margins.
	 */
	private void layoutCard(View card, FrameLayout.LayoutParams lp) {
		int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
		int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
				getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
		card.measure(widthSpec, heightSpec);
		int w = card.getMeasuredWidth();
		int h = card.getMeasuredHeight();

		int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.START : lp.gravity;
		gravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
		int parentLeft = getPaddingLeft();
		int parentRight = getWidth() - getPaddingRight();
		int parentTop = getPaddingTop();
		int parentBottom = getHeight() - getPaddingBottom();
		int childLeft;
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			childLeft = parentLeft + (parentRight - parentLeft - w) / 2 + lp.leftMargin - lp.rightMargin;
			break;
		case Gravity.RIGHT:
			childLeft = parentRight - w - lp.rightMargin;
			break;
		default:
			childLeft = parentLeft + lp.leftMargin;
			break;
		}
		int childTop;
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			childTop = parentTop + (parentBottom - parentTop - h) / 2 + lp.topMargin - lp.bottomMargin;
			break;
		case Gravity.BOTTOM:
			childTop = parentBottom - h - lp.bottomMargin;
			break;
		default:
			childTop = parentTop + lp.topMargin;
			break;
		}
		card.layout(childLeft, childTop, childLeft + w, childTop + h);
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FrameLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new FrameLayout.LayoutParams((MarginLayoutParams) p);
		}
		return new FrameLayout.LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof FrameLayout.LayoutParams;
	}

	/**
	 * Drags and throws one card, the top one.
	 */
	public class FlingCardListener implements View.OnTouchListener {

		private final View card;
		private final Object dataObject;
		private final int touchSlop;
		private final int minFlingVelocity;
		private VelocityTracker velocityTracker;
		private float downX;
		private float downY;
		/** The tilt turns the other way when the card is held by its lower half. */
		private boolean heldByTopHalf = true;
		private boolean dragging = false;
		private boolean animating = false;

		FlingCardListener(View card, Object dataObject) {
			this.card = card;
			this.dataObject = dataObject;
			ViewConfiguration vc = ViewConfiguration.get(card.getContext());
			touchSlop = vc.getScaledTouchSlop();
			minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
		}

		boolean isMoving() {
			return dragging || animating;
		}

		/**
		 * Throws the card out to the left, as if the user had.
		 */
		public void selectLeft() {
			exit(true);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (animating || tag != 0) {
					return false;
				}
				dragging = true;
				// Raw coordinates, because the card moves under the finger.
				downX = event.getRawX();
				downY = event.getRawY();
				heldByTopHalf = event.getY() < card.getHeight() / 2f;
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					return false;
				}
				velocityTracker.addMovement(event);
				moveTo(event.getRawX() - downX, event.getRawY() - downY);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				float dx = event.getRawX() - downX;
				boolean far = Math.abs(dx) > card.getWidth() / 4f;
				// A quick flick counts when it goes the way the card was moved.
				boolean fast = Math.abs(dx) > touchSlop && Math.abs(velocityX) > minFlingVelocity
						&& (velocityX < 0) == (dx < 0);
				if (event.getActionMasked() == MotionEvent.ACTION_UP && (far || fast)) {
					exit(dx < 0);
				} else {
					resetCard();
				}
				return true;
			}
			return false;
		}

		private void moveTo(float dx, float dy) {
			card.setTranslationX(dx);
			card.setTranslationY(dy);
			float progress = card.getWidth() > 0 ? dx / (card.getWidth() / 2f) : 0;
			progress = Math.max(-1f, Math.min(1f, progress));
			card.setRotation(rotationDegrees * progress * (heldByTopHalf ? 1 : -1));
			if (mFlingListener != null) {
				mFlingListener.onScroll(progress);
			}
		}

		private void resetCard() {
			card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
			if (mFlingListener != null) {
				mFlingListener.onScroll(0);
			}
		}

		/**
		 * Flies the card out, then tells the fling listener. Ignored while a card is leaving.
		 */
		private void exit(final boolean left) {
			if (animating || tag != 0) {
				return;
			}
			tag = 1;
			animating = true;
			final float startX = card.getTranslationX();
			final float startY = card.getTranslationY();
			final float startRotation = card.getRotation();
			// Far enough to be out of sight from wherever the card is.
			float distance = getWidth() + card.getWidth();
			final float endX = left ? -distance : distance;
			final float endRotation = left ? -rotationDegrees : rotationDegrees;
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(EXIT_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float f = (Float) animation.getAnimatedValue();
					card.setTranslationX(startX + (endX - startX) * f);
					card.setTranslationY(startY + startY * f);
					card.setRotation(startRotation + (endRotation - startRotation) * f);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
					if (mFlingListener != null) {
						mFlingListener.removeFirstObjectInAdapter();
						if (left) {
							mFlingListener.onLeftCardExit(dataObject);
						} else {
							mFlingListener.onRightCardExit(dataObject);
						}
					}
				}
			});
			animator.start();
		}
	}
}
