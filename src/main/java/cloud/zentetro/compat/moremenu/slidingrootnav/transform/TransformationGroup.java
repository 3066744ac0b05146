/*
 * Combines several transformations so that one call applies each of them to the same view with the
 * same progress.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.transform;

import android.view.View;

import java.util.List;

public class TransformationGroup implements Transformation {
    private List<Transformation> transformations;

    public TransformationGroup(List<Transformation> transformations) {
        this.transformations = transformations;
    }

    @Override
    public void transform(float progress, View view) {
        // Transformations run in list order, so a later entry that sets the same property wins.
        for (Transformation transformation : transformations) {
            transformation.transform(progress, view);
        }
    }
}
