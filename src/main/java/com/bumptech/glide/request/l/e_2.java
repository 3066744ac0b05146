package com.bumptech.glide.request.l;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link f} that does nothing, leaving it to the caller to set the new resource.
 */
public class e_2<R> implements f<R> {
  /**
   * One stateless instance serves every resource type. Its method never uses R, so the unchecked
   * casts cannot fail at run time.
   */
  static final e_2<?> a = new e_2<>();
  private static final g<?> b = new e_2.a<>();

  @SuppressWarnings("unchecked")
  public static <R> f<R> b() {
    return (f<R>) a;
  }

  @SuppressWarnings("unchecked")
  public static <R> g<R> c() {
    return (g<R>) b;
  }

  @Override
  public boolean a(R current, f.a adapter) {
    return false;
  }

  public static class a<R> implements g<R> {

    @SuppressWarnings("unchecked")
    @Override
    public f<R> a(DataSource dataSource, boolean isFirstResource) {
      return (f<R>) e_2.a;
    }
  }
}
