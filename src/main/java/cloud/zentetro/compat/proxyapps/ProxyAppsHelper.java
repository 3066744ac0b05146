/*
 * Helpers for the proxy-app settings screen that style row backgrounds, animate a picked row and
 * save a new selection. animateSelectedView snapshots a row into a bitmap overlay on the
 * RecyclerView's parent, hides the row and slides the overlay; when the slide ends it removes the
 * overlay and shows the row again. applySelection persists the chosen packages and pushes them to
 * ProxyAppsRepository. A short delay later it stops a connected VPN and shows a toast.
 */
package cloud.zentetro.compat.proxyapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsalor.tahiti.bean.CoreServiceState;

import app.core.CoreServiceStateManager;
import engine.core.client.state.StateMapper;

import lib.app.base.util.MainThread;
import app.lib.base.util.ToastUtil;
import lib.app.common.R;
import app.drawable.DrawableUtils;
import app.config.colors.PageStyle;
import app.config.ColorScheme;
import app.vpn.core.VpnController;
import app.vpn.proxyapps.ProxyApps;

import java.util.LinkedHashSet;

public class ProxyAppsHelper {
    public static ImageView cloneViewToOverlay(Context context, ViewGroup parent, RecyclerView recyclerView, View selectedView) {
        // Clearing the old cache first keeps a stale snapshot from being copied, and the surface
        // colour is set before caching so it fills the bitmap's background.
        selectedView.destroyDrawingCache();
        selectedView.setBackgroundColor(context.getResources().getColor(PageStyle.getSurfaceColor()));
        selectedView.setDrawingCacheEnabled(true);

        ImageView imageView = new ImageView(context);
        // The cache bitmap is copied before the cache is disabled, because disabling it destroys
        // that cache.
        Bitmap bitmap = Bitmap.createBitmap(selectedView.getDrawingCache());
        imageView.setImageBitmap(bitmap);
        selectedView.setDrawingCacheEnabled(false);

        int[] selectedViewLoc = new int[2];
        selectedView.getLocationOnScreen(selectedViewLoc);

        int[] recyclerViewLoc = new int[2];
        recyclerView.getLocationOnScreen(recyclerViewLoc);

        RelativeLayout.LayoutParams absLp = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left margin is the row's screen x and the top margin is its screen y minus the
        // RecyclerView's; for example, a row at (40, 900) with the list at y 300 gives margins of
        // 40 and 600.
        absLp.setMargins(selectedViewLoc[0], selectedViewLoc[1] - recyclerViewLoc[1], 0, 0);
        parent.addView(imageView, absLp);

        return imageView;
    }

    private static void reconnectIfNeeded(Context appContext) {
        // Returns early when the state is unknown, when the controller reports busy, or when
        // the VPN is not connected.
        CoreServiceState curState = CoreServiceStateManager.getInstance(appContext).getState().getValue();
        if (null == curState) {
            return;
        }
        if (VpnController.isBusy(appContext, curState.getState(), true)) {
            return;
        }
        if (!StateMapper.isConnected(curState.getState())) {
            return;
        }

        // Reached only when the VPN is connected and not busy; this method shows the toast and
        // stops the VPN, but issues no restart itself.
        final String reconnect = appContext.getString(R.string.vpn_proxy_apps_setting_reconnect_toast);
        ToastUtil.show(appContext, reconnect);

        VpnController.stopVpn(appContext);
    }

    public static void applySelection(@NonNull
    final LinkedHashSet<String> selectedPackages, final Context context) {
        // The selection is saved through ProxyApps first and then mirrored into the repository
        // LiveData, which needs ProxyAppsRepository.loadApps to have run so that its selected-apps
        // holder exists.
        ProxyApps.saveProxyApps(selectedPackages);
        ProxyApps.setProxyAppsInitialized(true);

        ProxyAppsRepository.getInstance(context).setSelectedApps(selectedPackages);

        // The reconnect check runs 300 ms later on the main thread and reads the VPN state at that
        // time rather than now.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectIfNeeded(context);
            }
        }, 300L);
    }

    private static Drawable createSelectedBackground(Context context) {
        final GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(context.getResources().getColor(ColorScheme.getGrayColor()));
        return selectedDrawable;
    }

    private static TranslateAnimation createSlideAnimation(float deltaX, float deltaY) {
        // The from-values of 0 relative to self start the slide at the current spot, and the
        // to-values are absolute pixel deltas, so a deltaX of 380 ends 380 px to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0,
                Animation.ABSOLUTE,
                deltaX,
                Animation.RELATIVE_TO_SELF,
                0,
                Animation.ABSOLUTE,
                deltaY
        );
        translateAnimation.setDuration(360);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public static void roundBottomCorners(Context context, View view) {
        GradientDrawable rectBg = new GradientDrawable();
        rectBg.setColor(context.getResources().getColor(PageStyle.getSurfaceColor()));
        // GradientDrawable reads radii as x/y pairs from the top-left corner clockwise, so only
        // bottom-right and bottom-left get the 20 px curve.
        rectBg.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
        view.setBackground(rectBg);
    }

    public static void roundTopCorners(Context context, View view) {
        GradientDrawable rectBg = new GradientDrawable();
        rectBg.setColor(context.getResources().getColor(PageStyle.getSurfaceColor()));
        // Here the first two pairs, top-left and top-right, are rounded, while the bottom corners
        // stay square.
        rectBg.setCornerRadii(new float[] { 20, 20, 20, 20, 0, 0, 0, 0 });
        view.setBackground(rectBg);
    }

    public static void setDefaultBackground(final Context context, View view) {
        view.setBackground(createSelectedBackground(context));
    }

    public static void setStateBackground(final Context context, View view) {
        Drawable selectedDrawable = createSelectedBackground(context);

        GradientDrawable rectBg = new GradientDrawable();
        rectBg.setColor(context.getResources().getColor(PageStyle.getSurfaceColor()));

        // rectBg goes in the first slot and the gray drawable in the next two;
        // DrawableUtils.createStateListDrawable decides which view state each slot serves.
        Drawable stateDrawable = DrawableUtils.createStateListDrawable(rectBg, selectedDrawable, selectedDrawable, null, null);
        view.setBackground(stateDrawable);
    }

    public static void animateSelectedView(Context context, RecyclerView recyclerView, View selectedView, float targetX, float targetY) {
        if (null == selectedView) {
            return;
        }

        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView overlayView = cloneViewToOverlay(context, parent, recyclerView, selectedView);
        // Deltas are measured from the row's position in its parent; for example, a targetY of 50
        // with a getTop of 410 gives -360, which slides the overlay up.
        TranslateAnimation translateAnimation = createSlideAnimation(targetX - selectedView.getLeft(), targetY - selectedView.getTop());
        selectedView.setVisibility(View.INVISIBLE);
        overlayView.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(overlayView);

                // Visibility is restored only if the row is still INVISIBLE, which leaves any
                // other visibility set during the animation in place.
                if (selectedView.getVisibility() == View.INVISIBLE) {
                    selectedView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
