/*
 * Presents a SlidingRootNavLayout through the DrawerLayout API, answering visibility, open, close
 * and lock queries from the wrapped layout instead of from a real drawer.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav.util;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

import cloud.zentetro.compat.moremenu.slidingrootnav.SlidingRootNavLayout;

public class ActionBarToggleAdapter extends DrawerLayout
{
    private SlidingRootNavLayout adaptee;

    public ActionBarToggleAdapter(Context context)
    {
        super(context);
    }

    /**
     * Must be called before any override below runs, because each of them dereferences adaptee.
     */
    public void setAdaptee(SlidingRootNavLayout adaptee)
    {
        this.adaptee = adaptee;
    }

    /**
     * Every override ignores the gravity argument, so the single menu stands for a drawer on any
     * side.
     */
    @Override
    public boolean isDrawerVisible(int gravity)
    {
        return !adaptee.isMenuHidden();
    }

    @Override
    public void closeDrawer(int gravity)
    {
        adaptee.closeMenu();
    }

    @Override
    public void openDrawer(int gravity)
    {
        adaptee.openMenu();
    }

    @Override
    public int getDrawerLockMode(int gravity)
    {
        if (adaptee.isMenuLocked() && adaptee.isMenuHidden()) {
            return LOCK_MODE_LOCKED_CLOSED;
        }
        else if (adaptee.isMenuLocked() && !adaptee.isMenuHidden()) {
            return LOCK_MODE_LOCKED_OPEN;
        }
        else {
            return LOCK_MODE_UNLOCKED;
        }
    }
}
