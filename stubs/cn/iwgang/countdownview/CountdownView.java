// Stand-in for CountdownView (cn.iwgang.countdownview), which no reachable registry serves: a text
// view that counts a span of time down on the main looper, shows it as days, hours, minutes,
// seconds (and milliseconds) as its DynamicConfig asks, and tells its listener at the end.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * This stub is a TextView whose text is set on each tick. The library's CountdownView is a plain
 * View that draws the time itself, so getText and the other TextView calls only work in this stub.
 */
public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private OnCountdownEndListener mOnCountdownEndListener;
    private long mEndAt;
    private long mRemainTime;
    private boolean mRunning;
    private boolean mShowDay, mShowHour = true, mShowMinute = true, mShowSecond = true, mShowMillisecond;
    private boolean mConvertDaysToHours = true;
    private Integer mSuffixTextColor;

    public CountdownView(Context context) {
        this(context, null);
    }

    /**
     * The stub reads none of the countdown's own attributes, such as isShowDay, from attrs. The
     * library reads them from its styleable, whereas here only dynamicShow changes the parts that
     * are shown.
     */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateShow(0);
    }

    /** Counts down from millisecond, replacing any countdown already running. */
    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            allShowZero();
            return;
        }
        mEndAt = SystemClock.elapsedRealtime() + millisecond;
        mRunning = true;
        tick();
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void allShowZero() {
        updateShow(0);
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    private void tick() {
        if (!mRunning) return;
        long remain = mEndAt - SystemClock.elapsedRealtime();
        if (remain <= 0) {
            mRunning = false;
            allShowZero();
            if (mOnCountdownEndListener != null) mOnCountdownEndListener.onEnd(this);
            return;
        }
        updateShow(remain);
        long step = mShowMillisecond ? 10 : 1000;
        long next = remain % step == 0 ? step : remain % step;
        mHandler.postDelayed(mTick, next);
    }

    /** Shows the given remaining time, without running a countdown. */
    public void updateShow(long ms) {
        mRemainTime = Math.max(0, ms);
        long days = mRemainTime / 86_400_000L;
        long hours = mRemainTime / 3_600_000L % 24;
        long minutes = mRemainTime / 60_000L % 60;
        long seconds = mRemainTime / 1000L % 60;
        long millis = mRemainTime % 1000L / 10;
        if (!mShowDay && mConvertDaysToHours) hours += days * 24;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (mShowDay) part(text, "", days).append(suffix("d"));
        if (mShowHour) part(text, mShowDay ? " " : "", hours);
        if (mShowMinute) part(text, mShowHour ? ":" : (text.length() > 0 ? " " : ""), minutes);
        if (mShowSecond) part(text, mShowMinute ? ":" : (text.length() > 0 ? " " : ""), seconds);
        if (mShowMillisecond) part(text, ".", millis);
        setText(text);
    }

    private SpannableStringBuilder part(SpannableStringBuilder text, String separator, long value) {
        if (text.length() > 0) text.append(suffix(separator));
        return text.append(String.format(Locale.US, "%02d", value));
    }

    private CharSequence suffix(String suffix) {
        if (mSuffixTextColor == null || suffix.isEmpty()) return suffix;
        SpannableString span = new SpannableString(suffix);
        span.setSpan(new ForegroundColorSpan(mSuffixTextColor), 0, suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Takes the parts to show and the colours from the config, then redraws the current time. */
    public void dynamicShow(DynamicConfig config) {
        if (config == null) return;
        if (config.isShowDay != null) mShowDay = config.isShowDay;
        if (config.isShowHour != null) mShowHour = config.isShowHour;
        if (config.isShowMinute != null) mShowMinute = config.isShowMinute;
        if (config.isShowSecond != null) mShowSecond = config.isShowSecond;
        if (config.isShowMillisecond != null) mShowMillisecond = config.isShowMillisecond;
        if (config.isConvertDaysToHours != null) mConvertDaysToHours = config.isConvertDaysToHours;
        if (config.timeTextColor != null) setTextColor(config.timeTextColor);
        if (config.suffixTextColor != null) mSuffixTextColor = config.suffixTextColor;
        updateShow(mRemainTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) tick();
    }
}
