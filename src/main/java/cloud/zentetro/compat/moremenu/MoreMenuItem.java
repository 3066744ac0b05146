/*
 * Mutable holder that pairs a title string resource and an icon drawable resource with the item
 * type used to dispatch a click.
 */
package cloud.zentetro.compat.moremenu;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class MoreMenuItem {

    @StringRes
    public int titleRes;
    
    @DrawableRes
    public int iconRes;

    public MoreMenuItemType type;

    public MoreMenuItem(@StringRes int titleRes, @DrawableRes int iconRes, MoreMenuItemType type) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.type = type;
    }
}
