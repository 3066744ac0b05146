/*
 * Linear interpolation without clamping: lerp(0.25, 0, 8) returns 0 + 0.25 × 8 = 2.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.util;

public abstract class InterpolationUtils {
    public static float lerp(float percentValue, float startValue, float endValue) {
        return startValue + percentValue * (endValue - startValue);
    }
}
