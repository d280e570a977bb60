/*
 * Plays a three-stage crossfade. It hides contentView, fades animationView in, holds it, fades it
 * out, then fades contentView back in. Each stage is an AlphaAnimation whose end listener starts
 * the next stage. After fadeInView returns, the whole chain runs through the views' animation
 * callbacks.
 */
package jp.talveren.casino.helpers;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    /**
     * The total running time is about three times duration plus offset; for duration 300 and
     * offset 1000 the content is fully back after roughly 1900 ms. Both Integer parameters are
     * unboxed by setDuration and setStartOffset, so a null throws NullPointerException.
     */
    public static void fadeInView(final View contentView, final View animationView, final Integer duration,
            final Integer offset) {

        // The stages are built last-to-first because each listener refers to the next stage's
        // final local, which must already exist when the listener is created.
        final AlphaAnimation fadeInAnimation2 = new AlphaAnimation(0, 1);
        fadeInAnimation2.setDuration(duration);
        fadeInAnimation2.setFillAfter(true);
        fadeInAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        final AlphaAnimation fadeOutAnimation2 = new AlphaAnimation(1, 0);
        fadeOutAnimation2.setDuration(duration);
        // The offset delays this fade-out, so it sets how long animationView stays fully shown
        // between its two fades.
        fadeOutAnimation2.setStartOffset(offset);
        // setFillAfter keeps the final alpha once an animation ends; without it a faded-out view
        // would jump back to full opacity before the next stage takes over.
        fadeOutAnimation2.setFillAfter(true);
        fadeOutAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationView.setVisibility(View.GONE);
                contentView.startAnimation(fadeInAnimation2);
            }
        });

        final AlphaAnimation fadeInAnimation1 = new AlphaAnimation(0, 1);
        fadeInAnimation1.setDuration(duration);
        fadeInAnimation1.setFillAfter(true);
        fadeInAnimation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationView.startAnimation(fadeOutAnimation2);
            }
        });

        final AlphaAnimation fadeOutAnimation1 = new AlphaAnimation(1, 0);
        // Zero duration makes this an immediate cut: the content is hidden at once and the end
        // callback starts the animation view's fade-in.
        fadeOutAnimation1.setDuration(0);
        fadeOutAnimation1.setFillAfter(true);
        fadeOutAnimation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.GONE);
                animationView.startAnimation(fadeInAnimation1);
            }
        });

        // Applied to animationView first so it starts from alpha 0 with fill-after, replacing any
        // earlier animation on it before its visibility changes.
        final AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(0);
        alpha.setFillAfter(true);

        animationView.startAnimation(alpha);
        animationView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(fadeOutAnimation1);
    }
}
