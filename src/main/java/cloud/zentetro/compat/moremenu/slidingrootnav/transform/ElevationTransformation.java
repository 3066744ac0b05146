/*
 * Sets a view's elevation by interpolating from zero to a given maximum according to menu
 * progress.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.transform;

import android.os.Build;
import android.view.View;

import cloud.zentetro.compat.moremenu.slidingrootnav.util.InterpolationUtils;

public class ElevationTransformation implements Transformation {
    private static final float minElevation = 0f;

    private final float maxElevation;

    public ElevationTransformation(float maxElevation) {
        this.maxElevation = maxElevation;
    }

    @Override
    public void transform(float progress, View view) {
        // View.setElevation exists from API 21 on, so older devices skip the call and keep their
        // elevation unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = InterpolationUtils.lerp(progress, minElevation, maxElevation);
            view.setElevation(elevation);
        }
    }
}
