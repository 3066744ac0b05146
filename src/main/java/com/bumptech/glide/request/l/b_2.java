package com.bumptech.glide.request.l;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A {@link a} for {@link Bitmap} resources that hands the loaded bitmap through unchanged.
 */
public class b_2 extends a<Bitmap> {
  public b_2(@NonNull g<Drawable> defaultTransitionFactory) {
    super(defaultTransitionFactory);
  }

  /**
   * The bitmap is returned unchanged, so the transition receives exactly the resource that was
   * loaded.
   */
  @Override
  protected @NonNull Bitmap b(@NonNull Bitmap bitmap) {
    return bitmap;
  }

}
