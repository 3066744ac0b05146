package com.bumptech.glide.request.l;

import com.bumptech.glide.load.DataSource;

/**
 * A factory that builds the {@link f} for a resource, given where it was loaded from.
 *
 * @param <R> the type of resource the transitions transition to.
 */
public interface g<R> {
  /**
   * Returns the transition for a resource loaded from the given data source.
   *
   * @param isFirstResource True if this is the first resource of the load.
   */
  f<R> a(DataSource dataSource, boolean isFirstResource);
}
