/*
 * Offers a fluent wrapper over a view's transform properties. ViewAnimator setters apply values at
 * once and skip a null view, while animate returns an AnimatorBuilder that feeds target values to
 * the view's ViewPropertyAnimatorCompat. Several builder methods pair a start value set at once
 * through the owner with an animated end value. Start, end and cancel events reach the builder's
 * listener fields through ListenerForwarder and update events through UpdateForwarder, while
 * chainTo and alignTo derive start delays for other views.
 */
package com.ixvavel.sixninexiu.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public class ViewAnimator {

    /**
     * Not final: setView retargets this wrapper, but an AnimatorBuilder already created keeps the
     * animator of the view it was created for.
     */
    View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    /**
     * Creates a new wrapper on every call; nothing is cached.
     */
    public static ViewAnimator of(View v) {
        return new ViewAnimator(v);
    }

    public ViewAnimator setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Reads the top edge of the view's visible rectangle in global coordinates into a new Rect
     * each call; the view must be non-null.
     */
    public float getTopOnScreen() {
        Rect mTempRect = new Rect();
        view.getGlobalVisibleRect(mTempRect);
        return mTempRect.top;
    }

    public ViewAnimator scale(float scale) {
        if (view != null) {
            ViewCompat.setScaleX(view, scale);
            ViewCompat.setScaleY(view, scale);
        }
        return this;
    }

    public ViewAnimator scaleX(float scale) {
        if (view != null) ViewCompat.setScaleX(view, scale);
        return this;
    }

    public ViewAnimator scaleY(float scale) {
        if (view != null) ViewCompat.setScaleY(view, scale);
        return this;
    }

    public ViewAnimator translationX(float translationX) {
        if (view != null) ViewCompat.setTranslationX(view, translationX);
        return this;
    }

    public ViewAnimator translationY(float translationY) {
        if (view != null) ViewCompat.setTranslationY(view, translationY);
        return this;
    }

    public ViewAnimator translate(float translationX, float translationY){
        if (view != null){
            ViewCompat.setTranslationX(view,translationX);
            ViewCompat.setTranslationY(view,translationY);
        }
        return this;
    }


    /**
     * Runs the listener once, just before the next draw when layout has sized the view, then
     * removes itself; returning false skips that frame's draw. The view must be non-null when this
     * is called.
     */
    public void whenReady(final Listeners.ReadyListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (view == null) return false;
                        ViewTreeObserver obs = view.getViewTreeObserver();
                        obs.removeOnPreDrawListener(this);
                        if (listener != null) listener.onReady(ViewAnimator.this);
                        return false;
                    }
                });
    }


    /**
     * Unlike the setters, this has no null check on the view.
     */
    public float getZ() {
        return ViewCompat.getZ(view);
    }

    public ViewAnimator alpha(float alpha) {
        if (view != null) ViewCompat.setAlpha(view, alpha);
        return this;
    }

    /**
     * The pivot is a fraction of the current width, e.g. 0.5 on a 200 px view gives 100; before
     * layout the width is 0, so call this from whenReady.
     */
    public ViewAnimator pivotXFraction(float pivot){
        if (view != null){
            ViewCompat.setPivotX(view,pivot * view.getWidth());
        }
        return this;
    }

    public ViewAnimator pivotYFraction(float pivot){
        if (view != null){
            ViewCompat.setPivotY(view,pivot * view.getHeight());
        }
        return this;
    }

    public ViewAnimator invisible() {
        if (view != null) view.setVisibility(View.INVISIBLE);
        return this;
    }

    public ViewAnimator visible() {
        if (view != null) view.setVisibility(View.VISIBLE);
        return this;
    }

    public ViewAnimator gone() {
        if (view != null) view.setVisibility(View.GONE);
        return this;
    }

    public AnimatorBuilder animate() {
        return new AnimatorBuilder(this);
    }

    public static class AnimatorBuilder {

        final ViewAnimator owner;
        Listeners.CancelListener cancelListener;
        Listeners.EndListener endListener;
        Listeners.StartListener startListener;
        Listeners.UpdateListener updateListener;
        final ViewPropertyAnimatorCompat animator;

        /**
         * Installs the forwarder as soon as the builder exists, so listeners set later through the
         * setters are still picked up; the animator belongs to the owner's view at this moment.
         */
        AnimatorBuilder(ViewAnimator owner) {
            this.animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            this.animator.setListener(new ListenerForwarder(this));
        }

        public AnimatorBuilder alpha(float scale) {
            animator.alpha(scale);
            return this;
        }

        public AnimatorBuilder scaleXY(float scaleX, float scaleY) {
            owner.scaleX(scaleX);
            animator.scaleY(scaleY);
            return this;
        }

        /**
         * Animates both translations to the same value.
         */
        public AnimatorBuilder translateXY(float translationXY) {
            animator.translationY(translationXY);
            animator.translationX(translationXY);
            return this;
        }

        public AnimatorBuilder translationY(float translationY) {
            animator.translationY(translationY);
            return this;
        }

        public AnimatorBuilder translationX(float translationX) {
            animator.translationX(translationX);
            return this;
        }

        // starts the view at translation from, then animates it to to
        public AnimatorBuilder translationX(float from, float to) {
            owner.translationX(from);
            return translationX(to);
        }

        public AnimatorBuilder rotationX(float rotateX) {
            animator.rotationX(rotateX);
            return this;
        }

        public AnimatorBuilder rotationY(float rotateY) {
            animator.rotationY(rotateY);
            return this;
        }

        // Starts alpha at the first value and animates it to the second; VideoFullscreenHelper
        // calls translate(0, 1) after translationX(from, to) to fade the controls in.
        public AnimatorBuilder translate(float translateX, float alpha){
            owner.alpha(translateX);
            alpha(alpha);
            return this;
        }

        /**
         * translationY jumps to y at once; only translationX animates, to x.
         */
        public AnimatorBuilder translateYX(float y,float x){
            owner.translationY(y);
            translationX(x);
            return this;
        }

        public AnimatorBuilder rotationXY(float rotateX, float rotateY) {
            animator.rotationX(rotateX);
            animator.rotationY(rotateY);
            return this;
        }

        /**
         * Sets translationX at once and animates rotationX.
         */
        public AnimatorBuilder translateXRotateX(float translationX, float rotateX) {
            owner.translationX(translationX);
            rotationX(rotateX);
            return this;
        }

        public AnimatorBuilder translateYRotateY(float translationY, float rotateY) {
            owner.translationY(translationY);
            rotationY(rotateY);
            return this;
        }


        public AnimatorBuilder rotation(float rotation) {
            animator.rotation(rotation);
            return this;
        }

        /**
         * Jumps to scale on both axes, then animates both to scaleXY; scale(0, 1) grows the view
         * from nothing to full size.
         */
        public AnimatorBuilder scale(float scale, float scaleXY) {
            owner.scale(scale);
            animator.scaleX(scaleXY);
            animator.scaleY(scaleXY);
            return this;
        }

        public AnimatorBuilder duration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public AnimatorBuilder startDelay(long startDelay) {
            animator.setStartDelay(startDelay);
            return this;
        }

        public AnimatorBuilder interpolator(Interpolator t) {
            animator.setInterpolator(t);
            return this;
        }

        // 在当前动画结束后开始另一个视图的动画
        public AnimatorBuilder chainTo(View view) {
            // Reads this animator's delay and duration now, so set them before chaining: delay 100
            // and duration 300 give the other view a start delay of 400 ms. The caller configures
            // the returned builder.
            ViewAnimator toAnimator = new ViewAnimator(view);
            AnimatorBuilder toBuilder = toAnimator.animate();
            toBuilder.startDelay(animator.getStartDelay() + animator.getDuration());
            return toBuilder;
        }

        /**
         * Listeners are stored on the builder and read by the forwarder when the event fires, so a
         * listener set after its event has passed is never called.
         */
        public AnimatorBuilder setOnEndListener(Listeners.EndListener listener) {
            this.endListener = listener;
            return this;
        }

        public AnimatorBuilder setOnUpdateListener(Listeners.UpdateListener listener) {
            this.updateListener = listener;
            // The update forwarder is attached only when an update listener is requested.
            this.animator.setUpdateListener(new UpdateForwarder(this));
            return this;
        }

        public AnimatorBuilder setOnStartListener(Listeners.StartListener listener) {
            this.startListener = listener;
            return this;
        }

        public AnimatorBuilder setOnCancelListener(Listeners.CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ViewAnimator getOwner() {
            return this.owner;
        }

        /**
         * Copies only this animator's current start delay, not its duration, so the other view
         * starts together with this one.
         */
        public AnimatorBuilder alignTo(View view) {
            ViewAnimator toAnimator = new ViewAnimator(view);
            toAnimator.animate().startDelay(animator.getStartDelay());
            return toAnimator.animate();
        }
    }


    /**
     * Single-method callback types used by the builder and whenReady; update carries no progress
     * value, so listeners must read the view themselves.
     */
    public static class Listeners {

        public interface CancelListener {
            void onCancel();
        }

        public interface EndListener {
            void onEnd();
        }

        public interface StartListener {
            void onStart();
        }

        public interface UpdateListener {
            void update();
        }

        public interface ReadyListener {
            void onReady(ViewAnimator viewAnimator);
        }
    }


    /**
     * Holds the builder strongly and looks up its listener fields on each event; null listeners
     * are skipped.
     */
    static class ListenerForwarder implements ViewPropertyAnimatorListener {

        AnimatorBuilder builder;

        public ListenerForwarder(AnimatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationEnd(View view) {
            if (builder != null) {
                Listeners.EndListener end = builder.endListener;
                if (end != null) {
                    end.onEnd();
                }
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (builder != null) {
                Listeners.StartListener start = builder.startListener;
                if (start != null) {
                    start.onStart();
                }
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            if (builder != null) {
                Listeners.CancelListener cancel = builder.cancelListener;
                if (cancel != null) {
                    cancel.onCancel();
                }
            }
        }
    }


    static class UpdateForwarder implements ViewPropertyAnimatorUpdateListener {

        /**
         * Weak reference: if the builder has been collected, update events are dropped.
         */
        WeakReference<AnimatorBuilder> builderRef;

        public UpdateForwarder(AnimatorBuilder builder) {
            builderRef = new WeakReference<>(builder);
        }

        @Override
        public void onAnimationUpdate(View view) {
            AnimatorBuilder builder = builderRef.get();
            if (builder != null) {
                Listeners.UpdateListener update = builder.updateListener;
                if (update != null) {
                    update.update();
                }
            }
        }
    }
}
