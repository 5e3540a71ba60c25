package com.melberio.giddylizer.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * One-shot view animations, each built for its view and run by start().
 */
public class Animation {

    private final ObjectAnimator animator;

    private Animation(View view, String property, long duration, float from, float to) {
        animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }

    public static class FadeIn extends Animation {
        public FadeIn(View view) {
            super(view, "alpha", 500, 0f, 1f);
        }
    }

    public static class FadeOut extends Animation {
        public FadeOut(View view) {
            super(view, "alpha", 500, 1f, 0f);
        }
    }

    /**
     * Moves the view from the given vertical offset down to its place.
     */
    public static class SlideVerticalDown extends Animation {
        public SlideVerticalDown(View view, float from, int duration) {
            super(view, "translationY", duration, from, 0f);
        }
    }

    /**
     * Moves the view from its place to the given vertical offset.
     */
    public static class SlideVerticalUp extends Animation {
        public SlideVerticalUp(View view, float to, int duration) {
            super(view, "translationY", duration, 0f, to);
        }
    }
}
