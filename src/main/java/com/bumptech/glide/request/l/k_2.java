package com.bumptech.glide.request.l;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * A {@link f} that starts an {@link Animation} from its {@link a} on the view. It never sets the
 * resource itself.
 *
 * @param <R> the type of resource the transition can transition to.
 */
public class k_2<R> implements f<R> {
  private final a a;

  k_2(a animationFactory) {
    a = animationFactory;
  }

  @Override
  public boolean a(R current, f.a adapter) {
    View view = adapter.getView();
    if (view != null) {
      view.clearAnimation();
      Animation animation = a.a(view.getContext());
      view.startAnimation(animation);
    }
    return false;
  }

  /** Builds the animation to run on a view. */
  interface a {
    Animation a(Context context);
  }
}
