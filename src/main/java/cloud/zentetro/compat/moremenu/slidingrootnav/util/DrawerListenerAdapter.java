/*
 * Forwards sliding-menu callbacks to a DrawerLayout.DrawerListener, passing the stored content
 * view wherever the listener expects the drawer view.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.util;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import cloud.zentetro.compat.moremenu.slidingrootnav.callback.MenuStateListener;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.ProgressListener;

public class DrawerListenerAdapter implements ProgressListener, MenuStateListener {
    private View contentView;

    private DrawerLayout.DrawerListener drawerListener;

    public DrawerListenerAdapter(DrawerLayout.DrawerListener drawerListener, View contentView) {
        this.drawerListener = drawerListener;
        this.contentView = contentView;
    }

    @Override
    public void onMenuToggled(boolean opened) {
        if (opened) {
            drawerListener.onDrawerOpened(contentView);
        } else {
            drawerListener.onDrawerClosed(contentView);
        }
        // After each open or close the state is reported as idle, so the listener sees the
        // transition as finished.
        drawerListener.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
    }

    @Override
    public void onMenuLocked() {
        // A lock is reported to the listener as the dragging state.
        drawerListener.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
    }

    @Override
    public void onProgress(float progress) {
        // The progress float is passed unchanged as the slide offset.
        drawerListener.onDrawerSlide(contentView, progress);
    }
}
