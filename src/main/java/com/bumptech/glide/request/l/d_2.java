package com.bumptech.glide.request.l;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * A {@link f} that transitions between the current drawable, or a transparent one if there is
 * none, and the new drawable with a {@link android.graphics.drawable.TransitionDrawable}.
 */
public class d_2 implements f<Drawable> {
  private final int a;
  private final boolean b;

  public d_2(int duration, boolean crossFadeEnabled) {
    a = duration;
    b = crossFadeEnabled;
  }

  @Override
  public boolean a(Drawable current, f.a adapter) {
    Drawable currentDrawable = adapter.c();
    // TransitionDrawable needs a drawable in both layers. A transparent one lets the new drawable
    // fade in from nothing.
    if (currentDrawable == null) {
      currentDrawable = new ColorDrawable(Color.TRANSPARENT);
    }

    TransitionDrawable td = new TransitionDrawable(new Drawable[] {currentDrawable, current});

    td.setCrossFadeEnabled(b);
    td.startTransition(a);
    adapter.setDrawable(td);
    // True tells the caller that the view already holds its new drawable.
    return true;
  }

}
