// Stand-in for the DecoView chart library's DecoEvent (com.hookedonplay.decoviewlib), which no
// registry serves. Only the members the app and the stand-in DecoView use are here.
package com.hookedonplay.decoviewlib.events;

/**
 * Moves the series at index to endPosition once delay milliseconds have passed.
 */
public class DecoEvent {

    private final float endPosition;
    private final int index;
    private final long delay;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public static class Builder {
        private final float endPosition;
        private int index;
        private long delay;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
