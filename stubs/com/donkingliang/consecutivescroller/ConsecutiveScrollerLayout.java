// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller), which no reachable
// registry serves: a vertical layout that scrolls all its children as one list. Children stack
// top to bottom; a child as tall as the layout (MATCH_PARENT) gets the layout's height (in a nested
// layout of wrap-content height, its parent's), and once
// the layout is scrolled to its end further drags scroll the last scrollable child. A sticky child
// stays pinned at the top (below the sticky offset) once it is scrolled past.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ConsecutiveScrollerLayout extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    public interface OnStickyChangeListener {
        void onStickyChange(View oldStickyView, View newStickyView);
    }

    private OnScrollChangeListener mScrollChangeListener;
    private OnStickyChangeListener mStickyChangeListener;
    private int mStickyOffset;
    private View mCurrentStickyView;
    private int mScrollRange;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastY;
    private final int mTouchSlop;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setOnStickyChangeListener(OnStickyChangeListener listener) {
        mStickyChangeListener = listener;
    }

    public void setStickyOffset(int offset) {
        mStickyOffset = offset;
        updateSticky();
    }

    public boolean isScrollTop() {
        if (getScrollY() > 0) return false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) return !child.canScrollVertically(-1);
        }
        return true;
    }

    public void scrollToChild(View view) {
        if (indexOfChild(view) < 0) return;
        scrollBy(0, view.getTop() - mStickyOffset - getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        int oldY = getScrollY();
        super.scrollTo(0, Math.max(0, Math.min(y, mScrollRange)));
        if (oldY != getScrollY()) {
            updateSticky();
            if (mScrollChangeListener != null) {
                mScrollChangeListener.onScrollChange(this, getScrollY(), oldY, mScrollState);
            }
        }
    }

    /** Scrolls the layout by dy; what the layout cannot take goes to the last scrollable child. */
    private void dispatchScroll(int dy) {
        // Unlike the library, which scrolls the content of each scrollable child in turn as part
        // of one continuous scroll, this stub moves only the layout itself. Any distance left once
        // the layout reaches an end goes to the last visible child that can still scroll that way.
        int before = getScrollY();
        scrollBy(0, dy);
        int rest = dy - (getScrollY() - before);
        if (rest != 0) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE && child.canScrollVertically(rest)) {
                    child.scrollBy(0, rest);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mLastY = ev.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_DRAGGING);
                dispatchScroll((int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                return true;
            // On release this stub just goes back to idle. The library instead measures the drag
            // velocity, flings the content, and reports a settling state while the fling runs.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) return;
        mScrollState = state;
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(this, getScrollY(), getScrollY(), state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                // A nested layout of wrap-content height learns this layout's height from the unbounded
                // spec, for its match-parent children; other children (lists) get no height to fill.
                childHeightSpec = MeasureSpec.makeMeasureSpec(
                        child instanceof ConsecutiveScrollerLayout ? innerHeight : 0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            contentHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = innerWidth;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = contentHeight + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        mScrollRange = Math.max(0, top + getPaddingBottom() - (b - t));
        if (getScrollY() > mScrollRange) scrollTo(0, mScrollRange);
        updateSticky();
    }

    /** Pins the last sticky child whose top has been scrolled past. */
    private void updateSticky() {
        View sticky = null;
        int pinTop = getScrollY() + mStickyOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.setTranslationY(0);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).isSticky
                    && child.getTop() <= pinTop) {
                sticky = child;
            }
        }
        if (sticky != null) sticky.setTranslationY(pinTop - sticky.getTop());
        if (sticky != mCurrentStickyView) {
            View old = mCurrentStickyView;
            mCurrentStickyView = sticky;
            if (mStickyChangeListener != null) mStickyChangeListener.onStickyChange(old, sticky);
        }
    }

    /** The pinned child is drawn last, over the children that scroll under it. */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int stickyIndex = mCurrentStickyView == null ? -1 : indexOfChild(mCurrentStickyView);
        if (stickyIndex < 0) return drawingPosition;
        if (drawingPosition == childCount - 1) return stickyIndex;
        return drawingPosition >= stickyIndex ? drawingPosition + 1 : drawingPosition;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** The child stays pinned at the top once scrolled past. */
        public boolean isSticky = false;

        /**
         * The library reads each child's layout attributes here, layout_isSticky among them. This
         * stub keeps only the margin attributes, so a child inflated from XML stays non-sticky
         * unless isSticky is set in code.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
