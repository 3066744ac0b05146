/*
 * Scales a view uniformly on both axes, interpolating from full size to a target scale.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.transform;

import android.view.View;

import cloud.zentetro.compat.moremenu.slidingrootnav.util.InterpolationUtils;

public class ScaleTransformation implements Transformation {
    private static final float baseScale = 1f;

    private final float targetScale;

    public ScaleTransformation(float targetScale) {
        this.targetScale = targetScale;
    }

    @Override
    public void transform(float progress, View view) {
        // Progress 0 gives 1 and progress 1 gives targetScale; with a target of 0.8, progress 0.5
        // gives 0.9.
        float scale = InterpolationUtils.lerp(progress, baseScale, targetScale);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
