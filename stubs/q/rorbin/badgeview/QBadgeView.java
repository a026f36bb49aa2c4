// Stand-in for BadgeView (q.rorbin.badgeview), which no reachable registry serves: a round badge
// with a number, drawn over the top end corner of its target. Binding puts the target and the
// badge together in a frame in the target's place. 0 hides the badge, a negative number shows a
// dot, and numbers over 99 show "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The badge always sits at the top end corner and cannot be dragged, unlike BadgeView, which also
 * offers gravity, offset, padding and drag-to-dismiss settings.
 */
public class QBadgeView extends View implements Badge {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private View mTargetView;
    private int mBadgeNumber;
    private String mBadgeText;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(11));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        mBadgeText = badgeNum < 0 ? "" : badgeNum > 99 ? "99+" : badgeNum == 0 ? null : String.valueOf(badgeNum);
        setContentDescription(mBadgeText);
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) mBackgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        else mBackgroundPaint.clearShadowLayer();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (mTargetView == targetView) return this;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        mTargetView = targetView;
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent == null) return this;
        int index = parent.indexOfChild(targetView);
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        parent.removeView(targetView);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.addView(container, index, params);
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored, so the badge always just clears to number 0; in BadgeView,
        // hide(true) on an attached badge plays a burst animation before hiding.
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeText == null) return;
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        float height = mBadgeText.isEmpty() ? dp(8) : textHeight + dp(2);
        float width = mBadgeText.isEmpty() ? height : Math.max(height, mTextPaint.measureText(mBadgeText) + dp(8));
        mRect.set(getWidth() - width, 0, getWidth(), height);
        canvas.drawRoundRect(mRect, height / 2, height / 2, mBackgroundPaint);
        if (!mBadgeText.isEmpty()) {
            canvas.drawText(mBadgeText, mRect.centerX(), mRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
