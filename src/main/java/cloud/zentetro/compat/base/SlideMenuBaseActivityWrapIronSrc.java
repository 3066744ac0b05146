package cloud.zentetro.compat.base;

import cloud.zentetro.compat.moremenu.SlideMenuBaseActivity;

/**
 * The slide-menu screen base that the home screen extends. It adds nothing of its own.
 */
public class SlideMenuBaseActivityWrapIronSrc extends SlideMenuBaseActivity {
}
