// Stand-in for BrokenView's BrokenTouchListener (not served here): a view held down for the break duration
// falls (it is hidden) and the rest of that touch ends there; let go sooner, the fall is cancelled and the
// touch is left to the view itself.
package com.zys.brokenview;

import android.view.MotionEvent;
import android.view.View;

public class BrokenTouchListener implements View.OnTouchListener {
    private final BrokenView brokenView;
    private final int breakDuration;
    private View held;
    private View fallen;
    private final Runnable fall = new Runnable() {
        @Override
        public void run() {
            View v = held;
            held = null;
            fallen = v;
            v.setVisibility(View.INVISIBLE);
            brokenView.getCallback().onFalling(v);
            brokenView.getCallback().onFallingEnd(v);
        }
    };

    BrokenTouchListener(BrokenView brokenView, int breakDuration) {
        this.brokenView = brokenView;
        this.breakDuration = breakDuration;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = v;
                fallen = null;
                v.postDelayed(fall, breakDuration);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (held == v) {
                    held = null;
                    v.removeCallbacks(fall);
                    brokenView.getCallback().onCancel(v);
                }
                break;
            default:
                break;
        }
        return v == fallen;
    }

    public static class Builder {
        final BrokenView brokenView;
        int breakDuration = 1000;

        public Builder(BrokenView brokenView) {
            this.brokenView = brokenView;
        }

        /**
         * How finely the real view shatters; the stand-in draws no pieces.
         */
        public Builder setComplexity(int complexity) {
            return this;
        }

        public BrokenTouchListener build() {
            return new BrokenTouchListener(brokenView, breakDuration);
        }
    }
}
