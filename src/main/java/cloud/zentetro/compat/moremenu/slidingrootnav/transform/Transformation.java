/*
 * One visual change applied to a container view for a given open fraction.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.transform;

import android.view.View;

public interface Transformation
{
    void transform(float percentOpen, View container);
}
