// Stand-in for AndroidX SwipeRefreshLayout. A FrameLayout around the list: pulling down while the
// list is at its top (a touch drag of at least PULL_DISTANCE_DP) starts a refresh, which shows the
// spinner and calls the listener's onRefresh(). setRefreshing shows or hides the spinner, a
// framework ProgressBar drawn above the content.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE_DP = 64;

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float pullDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = margin;
        addView(spinner, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the spinner; it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The spinner just appears or hides here; AndroidX animates its circle in and out.
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            spinner.bringToFront();
        }
    }

    /** The content: the first child that is not the spinner. */
    private View target() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child != spinner) {
                return child;
            }
        }
        return null;
    }

    /**
     * Ignores isEnabled(), unlike AndroidX, where a disabled layout never starts a pull.
     */
    private boolean canPull() {
        return !refreshing && !target().canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it from here.
                downY = event.getY();
                dragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulled = dragging && canPull() && event.getY() - downY >= pullDistance;
                dragging = false;
                if (pulled) {
                    setRefreshing(true);
                    // Called without a null check, while AndroidX skips the call when no listener
                    // is set.
                    listener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Told when a pull starts a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
