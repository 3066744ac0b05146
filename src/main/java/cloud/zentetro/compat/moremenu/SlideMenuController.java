/*
 * Owns the sliding root navigation for one activity. setUp builds the navigation once with the
 * given drawer layout, styles the drawer's background, header, app name and version text, and asks
 * MoreMenu to fill the item list. The other methods delegate to the built navigation, so they must
 * run after setUp; only closeMenu tolerates being called earlier.
 */
package cloud.zentetro.compat.moremenu;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.config.ColorScheme;
import app.config.ThemeResources;
import app.ui.util.RtlUtils;
import vpn.app.compat.R;
import app.config.colors.SlideMenuStyle;

import cloud.zentetro.common.activity.ToolbarBaseActivity;
import cloud.zentetro.compat.moremenu.slidingrootnav.SlideGravity;
import cloud.zentetro.compat.moremenu.slidingrootnav.SlidingRootNavBuilder;
import cloud.zentetro.compat.moremenu.slidingrootnav.SlidingRootNavLayout;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.MenuStateListener;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.ProgressListener;

public class SlideMenuController {

    /**
     * Null until setUp runs; package-private.
     */
    SlidingRootNavLayout slidingRootNav;

    public void closeMenu() {
        if (slidingRootNav == null) {
            return;
        }

        slidingRootNav.closeMenu(true);
    }

    public void setUp(final ToolbarBaseActivity activity, final Toolbar toolbar,
                      @Nullable Bundle savedInstanceState, @LayoutRes int drawerLayoutId, @LayoutRes int itemLayoutId) {
        // The builder runs only on the first call. Later calls reuse the navigation and its first
        // drawer layout, but still restyle it and call MoreMenu.populate again.
        if (slidingRootNav == null) {
            // The menu starts closed, restores from savedInstanceState, and slides from the right
            // in right-to-left locales and from the left otherwise. The content that slides is the
            // activity's root content view.
            slidingRootNav = new SlidingRootNavBuilder(activity)
                    .setToolbar(toolbar)
                    .setMenuOpened(false)
                    .setSavedState(savedInstanceState)
                    .setMenuLayout(drawerLayoutId)
                    .setDragDistance(260)
                    .setRootViewScale(1f)
                    .setRootViewElevation(10)
                    .setContentView(activity.getRootContentView())
                    .setGravity(RtlUtils.isRtl() ? SlideGravity.RIGHT : SlideGravity.LEFT)
                    .build();
        }

        // These lookups assume the drawer layout defines each id; a missing one throws when it is
        // used.
        LinearLayout mainLayout = (LinearLayout) slidingRootNav.findViewById(R.id.menu_left_root_container);
        mainLayout.setGravity(RtlUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
        mainLayout.setBackgroundResource(SlideMenuStyle.getBackgroundRes());
        slidingRootNav.findViewById(R.id.menu_left_header_container)
                .setBackgroundResource(SlideMenuStyle.getHeaderBgRes());

        TextView appName = (TextView) slidingRootNav.findViewById(R.id.menu_left_app_name);
        appName.setText(ThemeResources.getIconAltRes());
        appName.setTextColor(activity.getResources().getColor(SlideMenuStyle.getTextColor()));
        TextView version = (TextView) slidingRootNav.findViewById(R.id.menu_left_version_tv);
        version.setText(MoreMenu.getVersionText());
        version.setTextColor(activity.getResources().getColor(ColorScheme.getTextColorSecondary()));
        // Rows go into menu_left_list_layout using the item layout the caller chose.
        MoreMenu.populate(activity, (ViewGroup) slidingRootNav.findViewById(R.id.menu_left_list_layout), itemLayoutId);
    }

    /**
     * Throws NullPointerException if setUp has not run, as do the two listener setters below.
     */
    public boolean isMenuHidden() {
        return slidingRootNav.isMenuHidden();
    }

    public void setDragListener(ProgressListener dragListener) {
        slidingRootNav.addDragListener(dragListener);
    }

    public void setDragStateListener(MenuStateListener dragStateListener) {
        slidingRootNav.addDragStateListener(dragStateListener);
    }

}
