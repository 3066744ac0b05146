package com.bumptech.glide.request.l;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A transition from the current content of a view to a new resource.
 *
 * @param <R> the type of resource the transition can transition to.
 */
public interface f<R> {
  /**
   * Returns true if the transition set the new resource on the view itself, false if the caller
   * has to set it.
   */
  boolean a(R current, a adapter);

  /**
   * Gives a transition access to the drawable and view it is applied to.
   */
  interface a {
    /** Returns the drawable currently shown, if any. */
    @Nullable
    Drawable c();

    /** Sets the {@link Drawable} to display in the current view. */
    void setDrawable(Drawable drawable);

    /** Returns the current View. */
    View getView();
  }
}
