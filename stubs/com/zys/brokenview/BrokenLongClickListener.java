// Stand-in for BrokenView's BrokenLongClickListener (not served here): as BrokenTouchListener, with a break
// duration of the caller's choosing.
package com.zys.brokenview;

public class BrokenLongClickListener extends BrokenTouchListener {

    BrokenLongClickListener(BrokenView brokenView, int breakDuration) {
        super(brokenView, breakDuration);
    }

    public static class Builder {
        private final BrokenTouchListener.Builder builder;

        public Builder(BrokenView brokenView) {
            builder = new BrokenTouchListener.Builder(brokenView);
        }

        /**
         * No effect in this stub, which draws no pieces; in BrokenView it sets how finely the view
         * shatters.
         */
        public Builder setComplexity(int complexity) {
            builder.setComplexity(complexity);
            return this;
        }

        public Builder setBreakDuration(int breakDuration) {
            builder.breakDuration = breakDuration;
            return this;
        }

        public BrokenLongClickListener build() {
            return new BrokenLongClickListener(builder.brokenView, builder.breakDuration);
        }
    }
}
