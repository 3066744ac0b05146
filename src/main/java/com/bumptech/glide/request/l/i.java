package com.bumptech.glide.request.l;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link g} that produces {@link j} transitions for the first resource that was not loaded
 * from the memory cache.
 */
@SuppressWarnings("WeakerAccess")
public class i<R> implements g<R> {
  private final j.a a;
  private j<R> b;

  public i(j.a provider) {
    a = provider;
  }

  @Override
  public f<R> a(DataSource dataSource, boolean isFirstResource) {
    // Same rule as h: only a first resource not served from the memory cache gets the j, which is
    // built once and reused.
    if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
      if (b == null) {
        b = new j<>(a);
      }
      return b;
    } else {
      return e_2.b();
    }
  }
}
