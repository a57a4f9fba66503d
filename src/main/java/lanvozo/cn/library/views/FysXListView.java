/*
 * ListView with a pull-down header row and a load-more footer row, both added in the constructor.
 * onTouchEvent grows the header with the finger at 1/1.8 of the drag while the list is at its top.
 * On release past the 50 dp threshold it sets mRefreshing, pins the header at full height and
 * calls onRefresh; a shorter pull collapses the header. The footer starts a load when tapped or
 * when a scroll reaches the last row. mRefreshing and mLoading block new requests until the owner
 * calls stopRefresh or stopLoadMore.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的 ListView。头部是列表第一行，下拉超过头部高度松手即刷新；
 * 点击或滚动到底部的加载更多行即加载下一页。
 */
public class FysXListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener mListener;
    private TextView mHeader;
    private TextView mFooter;
    private int mHeaderHeight;
    /**
     * -1 means no last position is known. The next touch event seeds it, so a move is never
     * measured from a stale point.
     */
    private float mLastY = -1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mEnablePullRefresh, mEnablePullLoad, mRefreshing, mLoading;

    public FysXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels. It is both the pull distance that triggers a refresh and the height of
        // the footer row.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // The header row starts at height 0, so it stays hidden until the user pulls.
        mHeader = createRow(context, 0, false);
        mFooter = createRow(context, mHeaderHeight, true);
        mFooter.setText("加载更多");
        mFooter.setVisibility(GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    private TextView createRow(Context context, int height, boolean footer) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF999999);
        LinearLayout row = new LinearLayout(context);
        row.addView(text, LinearLayout.LayoutParams.MATCH_PARENT, height);
        if (footer) {
            addFooterView(row, null, false);
        } else {
            addHeaderView(row, null, false);
        }
        return text;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        // An upward drag gives a negative delta, so the height is clamped at zero.
        mHeader.getLayoutParams().height = Math.max(height, 0);
        // The refreshing text wins. Otherwise the text says release once the header is taller than
        // the threshold, and pull below that.
        mHeader.setText(mRefreshing ? "正在刷新..." : height > mHeaderHeight ? "松开刷新" : "下拉刷新");
        mHeader.requestLayout();
    }

    private void startLoadMore() {
        // Does nothing while disabled, loading or refreshing, so a tap and a scroll can never
        // start two loads or overlap a refresh.
        if (mEnablePullLoad && !mLoading && !mRefreshing) {
            mLoading = true;
            mFooter.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        int visibleHeight = mHeader.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the top of the list, and only when the header is already showing or
                // the finger moves down. An upward drag on a collapsed header therefore scrolls
                // normally.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
                    // Example: from height 0, a 90 px downward move gives 50 px, which is not yet
                    // past 50. A further 18 px move adds 10 and gives 60, so the text changes to
                    // release.
                    setHeaderHeight((int) (visibleHeight + deltaY / 1.8f));
                    // Keeps the growing header row pinned at the top while it resizes.
                    setSelection(0);
                }
                break;
            default:
                // Covers UP, CANCEL and every other action, and clears the last position for the
                // next gesture.
                mLastY = -1;
                // Uses the height read before this event, which is the height the user released
                // at.
                if (mEnablePullRefresh && !mRefreshing && visibleHeight > mHeaderHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mRefreshing && visibleHeight > 0) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll also fires during layout while the list is idle. Requiring a non-idle state
        // stops a short list that already shows its last row from loading on layout.
        // totalItemCount includes the header and footer rows.
        if (mScrollState != SCROLL_STATE_IDLE && mHeader.getLayoutParams().height == 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            startLoadMore();
        }
    }
}
