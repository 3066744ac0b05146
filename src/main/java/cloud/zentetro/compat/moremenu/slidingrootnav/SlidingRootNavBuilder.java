/*
 * Gathers options through chained setters, then build() swaps the content view's first child for a
 * SlidingRootNavLayout that holds the inflated menu underneath and the old child on top. Scale and
 * elevation calls each append a transformation, applied as one group, and a toolbar, when given,
 * gets a drawer toggle fed by the layout's events.
 */
package cloud.zentetro.compat.moremenu.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import vpn.app.compat.R;
import cloud.zentetro.compat.moremenu.slidingrootnav.transform.ElevationTransformation;
import cloud.zentetro.compat.moremenu.slidingrootnav.transform.ScaleTransformation;
import cloud.zentetro.compat.moremenu.slidingrootnav.transform.Transformation;
import cloud.zentetro.compat.moremenu.slidingrootnav.transform.TransformationGroup;
import cloud.zentetro.compat.moremenu.slidingrootnav.util.ActionBarToggleAdapter;
import cloud.zentetro.compat.moremenu.slidingrootnav.util.DrawerListenerAdapter;

/**
 * Moves the single child of the content view into a SlidingRootNavLayout, with the inflated menu
 * behind it. Distances are in dp.
 */
public class SlidingRootNavBuilder {
    private final Activity activity;
    private final List<Transformation> transformations = new ArrayList<>();
    private ViewGroup contentView;
    private Toolbar toolbar;
    private Bundle savedState;
    private boolean isMenuOpened;
    private int menuLayoutRes;
    /**
     * Default slide of 180 dp, turned into pixels only in build.
     */
    private int dragDistance = 180;
    private SlideGravity gravity = SlideGravity.LEFT;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder setMenuOpened(boolean opened) {
        this.isMenuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder setSavedState(Bundle state) {
        this.savedState = state;
        return this;
    }

    public SlidingRootNavBuilder setMenuLayout(@LayoutRes int layout) {
        this.menuLayoutRes = layout;
        return this;
    }

    public SlidingRootNavBuilder setDragDistance(int dp) {
        this.dragDistance = dp;
        return this;
    }

    public SlidingRootNavBuilder setRootViewScale(float scale) {
        // Each call appends another transformation rather than replacing one, so calling it twice
        // applies both.
        transformations.add(new ScaleTransformation(scale));
        return this;
    }

    public SlidingRootNavBuilder setRootViewElevation(int dp) {
        transformations.add(new ElevationTransformation(dpToPx(dp)));
        return this;
    }

    public SlidingRootNavBuilder setContentView(ViewGroup contentView) {
        this.contentView = contentView;
        return this;
    }

    public SlidingRootNavBuilder setGravity(SlideGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    public SlidingRootNavLayout build() {
        // Only child 0 is kept and any other children are dropped; the content view must already
        // hold a child, or oldRoot is null.
        View oldRoot = contentView.getChildAt(0);
        // Detaching oldRoot here is needed because a view that still has a parent cannot be added
        // to newRoot.
        contentView.removeAllViews();

        SlidingRootNavLayout newRoot = new SlidingRootNavLayout(activity);
        // The framework saves and restores a view's state only if it has an id, so this id lets
        // the layout keep its open state across recreation.
        newRoot.setId(R.id.srn_root_layout);
        newRoot.setRootView(oldRoot);
        newRoot.setRootTransformation(new TransformationGroup(transformations));
        newRoot.setGravity(gravity);
        newRoot.setMaxDragDistance(dpToPx(dragDistance));

        // Inflated against newRoot for FrameLayout params but not attached, so it can be added at
        // the right z-order below.
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, newRoot, false);
        if (toolbar != null) {
            ActionBarToggleAdapter adapter = new ActionBarToggleAdapter(activity);
            adapter.setAdaptee(newRoot);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, adapter, toolbar,
                    R.string.srn_drawer_open, R.string.srn_drawer_close);
            toggle.syncState();
            DrawerListenerAdapter listenerAdapter = new DrawerListenerAdapter(toggle, menu);
            newRoot.addDragListener(listenerAdapter);
            newRoot.addDragStateListener(listenerAdapter);
        }

        // Menu first, then the old root: the later child draws on top, so the content covers the
        // menu until it slides away.
        newRoot.addView(menu);
        newRoot.addView(oldRoot);
        contentView.addView(newRoot);

        // On a restore the layout's onRestoreInstanceState sets the open state itself, so this
        // instant open applies only to a fresh start.
        if (savedState == null && isMenuOpened) {
            newRoot.openMenu(false);
        }
        return newRoot;
    }

    private int dpToPx(int dp) {
        // Rounds the scaled value: 180 dp at density 1.5 is 270 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics()));
    }
}
