/*
 * Callbacks for the menu opening or closing and for being locked.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.callback;

public interface MenuStateListener {
    void onMenuToggled(boolean opened);

    void onMenuLocked();
}
