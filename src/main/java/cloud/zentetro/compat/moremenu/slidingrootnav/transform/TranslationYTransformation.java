/*
 * Moves a view vertically, interpolating its Y translation from zero to a target offset by
 * progress.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.transform;

import android.view.View;

import cloud.zentetro.compat.moremenu.slidingrootnav.util.InterpolationUtils;

public class TranslationYTransformation implements Transformation {
    private static final float baseTranslationY = 0f;

    private final float targetTranslationY;

    public TranslationYTransformation(float targetTranslationY) {
        this.targetTranslationY = targetTranslationY;
    }

    @Override
    public void transform(float progress, View view) {
        // With a target of 200, progress 0.25 gives a translation of 50; values past 1 overshoot
        // because lerp does not clamp.
        view.setTranslationY(InterpolationUtils.lerp(progress, baseTranslationY, targetTranslationY));
    }
}
