package com.bumptech.glide.request.l;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link g} that produces {@link k_2} transitions for the first resource that was not loaded
 * from the memory cache.
 */
@SuppressWarnings("WeakerAccess")
public class h<R> implements g<R> {
  private final k_2.a a;
  private f<R> b;

  /**
   * Plays the given animation.
   *
   * @param animation The animation to run for each factory.
   */
  public h(Animation animation) {
    this(new a(animation));
  }

  /**
   * Plays the animation loaded from the given resource id.
   *
   * @param resourceId The resource id of an {@link android.view.animation.Animation}.
   */
  public h(int resourceId) {
    this(new b_2(resourceId));
  }

  h(k_2.a provider) {
    a = provider;
  }

  @Override
  public f<R> a(DataSource dataSource, boolean isFirstResource) {
    // Only the first resource of a load that did not come from the memory cache is animated. Every
    // other case gets the no-op transition.
    if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
      // This is created on first need and then reused by later calls.
      if (b == null) {
        b = new k_2<>(a);
      }
      return b;
    } else {
      return e_2.b();
    }
  }

  private static class a implements k_2.a {
    private final Animation a;

    a(Animation animation) {
      a = animation;
    }

    @Override
    public Animation a(Context context) {
      return a;
    }
  }

  private static class b_2 implements k_2.a {
    private final int a;

    b_2(int resourceId) {
      a = resourceId;
    }

    @Override
    public Animation a(Context context) {
      // A new Animation is loaded from the resource on every call, whereas a returns the same
      // instance each time.
      return AnimationUtils.loadAnimation(context, a);
    }
  }
}
