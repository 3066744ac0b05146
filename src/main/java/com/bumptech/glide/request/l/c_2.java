package com.bumptech.glide.request.l;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * A factory that produces cross fade transitions ({@link d_2}), except for resources loaded from
 * the memory cache, which get no transition.
 */
public class c_2 implements g<Drawable> {

  private final int a;
  private final boolean b;
  private d_2 c;

  protected c_2(int duration, boolean crossFadeEnabled) {
    a = duration;
    b = crossFadeEnabled;
  }

  /**
   * This is built on first use and then reused, so every load not served from the memory cache
   * shares one d_2 with the same duration and cross fade setting.
   */
  private f<Drawable> b() {
    if (c == null) {
      c = new d_2(a, b);
    }
    return c;
  }


  @Override
  public f<Drawable> a(DataSource dataSource, boolean isFirstResource) {
    // Memory cache hits get the no-op transition, which returns false, so the caller sets those
    // drawables directly without fading.
    return dataSource == DataSource.MEMORY_CACHE ? e_2.<Drawable>b() : b();

  }

  /**
   * A builder for {@link c_2} factories.
   */
  public static class a {
    private static final int c = 300;
    private final int a;
    /**
     * This defaults to false, so built factories have cross fading off unless b(true) is called
     * first.
     */
    private boolean b;

    /**
     * Uses {@value #c} milliseconds as the duration for the transition.
     */
    public a() {
      this(c);
    }

    /**
     * Uses the given duration as the duration in milliseconds for the transition.
     *
     * @param durationMillis The duration in milliseconds.
     */
    public a(int durationMillis) {
      a = durationMillis;
    }

    /**
     * Builds a {@link c_2} from the given parameters.
     */
    public c_2 a() {
      return new c_2(a, b);
    }

    /**
     * Sets whether or not cross fading is enabled on the produced transitions.
     *
     * @param flag True to allow cross fade transitions, false otherwise.
     */
    public a b(boolean flag) {
      this.b = flag;
      return this;
    }

  }
}
