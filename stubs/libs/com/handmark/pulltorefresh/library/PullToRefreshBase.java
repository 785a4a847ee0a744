// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh), not served by any registry: only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout around the refreshable view. A drag down at its top (or up at its bottom,
 * when the mode includes the end) past a threshold refreshes on release; the header (footer) text
 * shows the refresh until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY and the deprecated PULL_DOWN_TO_REFRESH and
     * PULL_UP_TO_REFRESH aliases, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private int mPull;// 1 下拉, -1 上拉, 0 没有拖动
    private float mDownY;
    private int mTouchSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = newLabel(context);
        mFooter = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // 内部控件只用 XML 的外观属性, id 和显隐由外层管
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(VISIBLE);
        addHeader(mHeader);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the loading header above the refreshable view.
     */
    protected void addHeader(TextView header) {
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Unlike the library, where each setOnRefreshListener overload clears the other kind of
     * listener, this stub keeps both, so once an OnRefreshListener is set refresh() never calls an
     * OnRefreshListener2.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setVisibility(GONE);
            mFooter.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onPull(ev);
        return mMode != Mode.DISABLED;
    }

    private boolean onPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0 && !mRefreshing) {
                    if (dy > mTouchSlop && mMode != Mode.DISABLED && mMode != Mode.PULL_FROM_END
                            && !mRefreshableView.canScrollVertically(-1)) {
                        mPull = 1;
                    } else if (dy < -mTouchSlop && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END)
                            && !mRefreshableView.canScrollVertically(1)) {
                        mPull = -1;
                    }
                }
                if (mPull != 0) {
                    boolean ready = Math.abs(dy) >= mThreshold;
                    TextView label = mPull > 0 ? mHeader : mFooter;
                    label.setVisibility(VISIBLE);
                    label.setText(mPull > 0 ? (ready ? "松开刷新" : "下拉刷新") : (ready ? "松开加载" : "上拉加载"));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull == 0) {
                    return false;
                }
                // A release past the threshold refreshes here even when no listener is set, and
                // the label then stays until onRefreshComplete(); the library refreshes on release
                // only when a listener is set.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mThreshold) {
                    refresh(mPull > 0);
                } else {
                    mHeader.setVisibility(GONE);
                    mFooter.setVisibility(GONE);
                }
                mPull = 0;
                return true;
        }
        return false;
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        (fromStart ? mHeader : mFooter).setText(fromStart ? "正在刷新..." : "正在加载...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
