/*
 * Shows a drawable in an ImageView with a fade-in, hold and fade-out cycle, repeated a chosen
 * number of times or indefinitely. Each cycle builds a new AnimationSet whose end listener calls
 * blinkInner again with the counter lowered by one, and it stops once the counter reaches zero.
 */
package com.evterel.lib.app;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class Animation {
    private Animation() {}

    private static void blinkInner(final ImageView imageView, final int image, final int blinkingCount) {
        try {
            imageView.setImageResource(image);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            // One pass fades in over 0-500 ms, holds, then fades out from 2000 to 2500 ms; false
            // in the AnimationSet constructor keeps each child's own interpolator.
            fadeOut.setStartOffset(2000);
            fadeOut.setDuration(500);
            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            animation.addAnimation(fadeOut);
            animation.setRepeatCount(1);
            imageView.setAnimation(animation);

            animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    try {
                        if (blinkingCount != 0) {
                            Animation.blinkInner(imageView, image, blinkingCount - 1);
                        }
                    } catch (Exception ignore) {}
                }

                public void onAnimationRepeat(android.view.animation.Animation animation) {}

                public void onAnimationStart(android.view.animation.Animation animation) {}
            });
        } catch (Exception ignore) {}
    }

    public static void blinkForever(ImageView imageView, int image) {
        // Starting at -2, each decrement moves further from zero, so the zero check in the end
        // listener never stops the cycle.
        blinkInner(imageView, image, -2);
    }

    public static void blink(ImageView imageView, int image, int blinkingCount) {
        if (blinkingCount > 0) {
            // blink(v, img, 3) starts the counter at 6, and a set is started for each value from 6
            // down to 0; counts of zero or less do nothing.
            blinkInner(imageView, image, blinkingCount * 2);
        }
    }
}
