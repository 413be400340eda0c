// Stand-in for Material BaseTransientBottomBar: a bar view laid over the bottom of the screen's
// content frame. show() adds it and, unless the duration is LENGTH_INDEFINITE, removes it again
// after the duration; every way it goes (dismiss(), timeout, action click) tells the callbacks'
// onDismissed.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    // The dismiss events passed to onDismissed.
    static final int DISMISS_EVENT_ACTION = 1;
    static final int DISMISS_EVENT_TIMEOUT = 2;
    static final int DISMISS_EVENT_MANUAL = 3;

    private static final long SHORT_MILLIS = 1500;
    private static final long LONG_MILLIS = 2750;

    private final ViewGroup parent;
    final View view;
    private int duration;
    private final List<BaseCallback<B>> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismissWith(DISMISS_EVENT_TIMEOUT);
        }
    };

    BaseTransientBottomBar(ViewGroup parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setDuration(int duration) {
        this.duration = duration;
        return self();
    }

    public B addCallback(BaseCallback<B> callback) {
        callbacks.add(callback);
        return self();
    }

    /** Adds the bar (once) and starts its timeout again. */
    public void show() {
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            parent.addView(view, params);
        }
        view.bringToFront();
        handler.removeCallbacks(timeout);
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(timeout, duration == LENGTH_SHORT ? SHORT_MILLIS : LONG_MILLIS);
        }
    }

    public void dismiss() {
        dismissWith(DISMISS_EVENT_MANUAL);
    }

    /** True while the bar is on screen. */
    public boolean isShown() {
        return view.getParent() != null;
    }

    /** Takes the shown bar away (the app dismisses only a shown bar). */
    void dismissWith(int event) {
        handler.removeCallbacks(timeout);
        ((ViewGroup) view.getParent()).removeView(view);
        for (BaseCallback<B> callback : new ArrayList<>(callbacks)) {
            callback.onDismissed(self(), event);
        }
    }

    /** Told when the bar goes away. */
    public abstract static class BaseCallback<B> {
        public void onDismissed(B transientBottomBar, int event) {
        }
    }
}
