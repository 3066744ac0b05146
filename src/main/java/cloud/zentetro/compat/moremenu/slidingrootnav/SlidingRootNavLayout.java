/*
 * Keeps a progress value between 0 and 1 and, on every change, applies the root transformation and
 * a sideways shift to the root view. Open and close requests share one method: instant changes set
 * the progress directly, animated ones run a ValueAnimator from the current progress and notify
 * progress and state listeners. The builder must set the root view, transformation, gravity and
 * distance before any open or close, since each progress step uses them. Saved state keeps only
 * whether the menu was more than halfway open.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cloud.zentetro.compat.moremenu.slidingrootnav.callback.MenuStateListener;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.ProgressListener;
import cloud.zentetro.compat.moremenu.slidingrootnav.transform.Transformation;

/**
 * Holds the menu behind the activity's content (the root view) and slides the root view aside to
 * show it. Progress runs from 0 (hidden) to 1 (open).
 */
public class SlidingRootNavLayout extends FrameLayout {
    private static final String EXTRA_IS_OPENED = "extra_is_opened";
    private static final String EXTRA_SUPER = "extra_super";

    private final List<ProgressListener> dragListeners = new ArrayList<>();
    private final List<MenuStateListener> dragStateListeners = new ArrayList<>();

    private View rootView;
    private Transformation rootTransformation;
    private SlideGravity gravity = SlideGravity.LEFT;
    private int maxDragDistance;
    private float dragProgress = 0f;
    /**
     * Updated only when a change finishes, not on each animation frame.
     */
    private boolean isMenuHidden = true;
    private boolean isMenuLocked;
    private ValueAnimator animator;

    public SlidingRootNavLayout(Context context) {
        super(context);
    }

    void setRootView(View rootView) {
        this.rootView = rootView;
    }

    void setRootTransformation(Transformation rootTransformation) {
        this.rootTransformation = rootTransformation;
    }

    void setGravity(SlideGravity gravity) {
        this.gravity = gravity;
    }

    void setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public boolean isMenuLocked() {
        return isMenuLocked;
    }

    public boolean isMenuHidden() {
        return isMenuHidden;
    }

    public void openMenu() {
        openMenu(true);
    }

    public void openMenu(boolean animated) {
        changeMenuVisibility(animated, 1f);
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void closeMenu(boolean animated) {
        changeMenuVisibility(animated, 0f);
    }

    public void addDragListener(ProgressListener listener) {
        dragListeners.add(listener);
    }

    public void addDragStateListener(MenuStateListener listener) {
        dragStateListeners.add(listener);
    }

    /**
     * Animated changes report a drag start, the progress on every frame and a drag end; an
     * instant change only moves the root view.
     */
    private void changeMenuVisibility(boolean animated, float newProgress) {
        // Cancelling also runs the old animator's end listener, which sets isMenuHidden from the
        // progress it had reached before this change starts.
        if (animator != null) {
            animator.cancel();
        }
        if (!animated) {
            // Instant changes tell no listener.
            setProgress(newProgress);
            isMenuHidden = dragProgress == 0f;
            return;
        }
        // Starting from the current progress lets a reversal continue from mid-slide instead of
        // jumping.
        animator = ValueAnimator.ofFloat(dragProgress, newProgress);
        animator.addUpdateListener(animation -> {
            setProgress((Float) animation.getAnimatedValue());
            for (ProgressListener listener : dragListeners) {
                listener.onProgress(dragProgress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (MenuStateListener listener : dragStateListeners) {
                    listener.onMenuLocked();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only at exactly 0; an animation toward 0f ends on 0f.
                isMenuHidden = dragProgress == 0f;
                for (MenuStateListener listener : dragStateListeners) {
                    listener.onMenuToggled(!isMenuHidden);
                }
            }
        });
        animator.start();
    }

    private void setProgress(float progress) {
        dragProgress = progress;
        rootTransformation.transform(dragProgress, rootView);
        // LEFT with progress 0.5 and a 360 px distance shifts the root 180 px right; RIGHT gives
        // -180.
        rootView.setTranslationX(gravity.direction * dragProgress * maxDragDistance);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
        savedState.putParcelable(EXTRA_SUPER, super.onSaveInstanceState());
        // Rounded to open or closed: 0.6 saves 1, 0.5 saves 0.
        savedState.putInt(EXTRA_IS_OPENED, dragProgress > 0.5f ? 1 : 0);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState.
        Bundle savedState = (Bundle) state;
        super.onRestoreInstanceState(savedState.getParcelable(EXTRA_SUPER));
        // The stored 0 or 1 becomes the progress directly, without animation or listener calls.
        changeMenuVisibility(false, savedState.getInt(EXTRA_IS_OPENED, 0));
    }
}
