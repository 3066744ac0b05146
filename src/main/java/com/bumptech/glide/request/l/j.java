package com.bumptech.glide.request.l;

import android.view.View;

/**
 * A {@link f} that runs the given {@link a} on the view. It never sets the resource itself.
 *
 * @param <R> the type of resource the transition can transition to.
 */
public class j<R> implements f<R> {
  private final a a;

  public j(a animator) {
    a = animator;
  }

  @Override
  public boolean a(R current, f.a adapter) {
    final View view = adapter.getView();
    if (view != null) {
      a.a(view);
    }
    return false;
  }

  /** Animates the properties of a view. */
  public interface a {
    void a(View view);
  }
}
