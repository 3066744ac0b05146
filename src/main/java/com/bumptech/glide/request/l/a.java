package com.bumptech.glide.request.l;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link g} for resources that hold a {@link Bitmap}: the bitmap is wrapped in a drawable and
 * handed to the transition of the given drawable factory.
 */
public abstract class a<R> implements g<R> {
  private final g<Drawable> a;

  public a(g<Drawable> realFactory) {
    a = realFactory;
  }

  @Override
  public f<R> a(DataSource dataSource, boolean isFirstResource) {
    f<Drawable> transition = a.a(dataSource, isFirstResource);
    return new c(transition);
  }

  /** Returns the bitmap held by the given resource. */
  protected abstract Bitmap b(R current);

  private final class c implements f<R> {
    private final f<Drawable> a;

    c(f<Drawable> transition) {
      a = transition;
    }

    @Override
    public boolean a(R current, f.a adapter) {
      Resources resources = adapter.getView().getResources();
      Drawable currentBitmap = new BitmapDrawable(resources, b(current));
      return a.a(currentBitmap, adapter);
    }
  }
}
