package cloud.zentetro.compat.moremenu.slidingrootnav.util;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import cloud.zentetro.compat.moremenu.slidingrootnav.callback.MenuStateListener;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.ProgressListener;

/**
 * Forwards sliding-menu events to a DrawerLayout listener and always passes contentView as the
 * view.
 */
public class DrawerListenerAdapter implements ProgressListener, MenuStateListener {
    private View contentView;

    private DrawerLayout.DrawerListener drawerLayout;

    public DrawerListenerAdapter(DrawerLayout.DrawerListener drawerLayout, View contentView) {
        this.drawerLayout = drawerLayout;
        this.contentView = contentView;
    }

    @Override
    public void onMenuToggled(boolean opened) {
        if (opened) {
            drawerLayout.onDrawerOpened(contentView);
        } else {
            drawerLayout.onDrawerClosed(contentView);
        }
        // Sent after either branch, so the open or close callback comes first and the idle state
        // second.
        drawerLayout.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
    }

    @Override
    public void onMenuLocked() {
        drawerLayout.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
    }

    @Override
    public void onProgress(float progress) {
        drawerLayout.onDrawerSlide(contentView, progress);
    }
}
