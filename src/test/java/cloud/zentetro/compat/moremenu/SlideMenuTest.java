/*
 * Opens the sliding menu of SlideMenuBaseActivity and clicks every menu item in turn, checking
 * that each one starts its screen or shows its dialog. Static style, theme and settings singletons
 * are set before the activity is built, because the menu is created during setup. The menu item
 * type is read from each row's view tag and picks the assertion. Activity starts are taken from
 * Robolectric's queue of started intents, and dialogs from its latest-dialog record.
 */
package cloud.zentetro.compat.moremenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.mideza.vpnspace.zentetro.R;
import com.obsalor.tahiti.bean.CoreServiceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.config.ThemeResources;
import app.config.colors.SlideMenuStyle;
import app.core.CoreServiceStateManager;
import app.settings.AppSettings;
import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.common.more.faq.FAQActivity;
import cloud.zentetro.common.more.localization.LanguageSelectorActivity;
import cloud.zentetro.common.more.rating.RatingDialog;
import cloud.zentetro.common.more.share.ShareActivity;
import cloud.zentetro.common.more.webview.WebViewActivity;
import cloud.zentetro.common.widget.GdprConsentDialog;
import cloud.zentetro.compat.moremenu.slidingrootnav.SlidingRootNavLayout;
import cloud.zentetro.compat.proxyapps.ProxyAppsSettingActivityExtV2;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class SlideMenuTest {

    @Test
    public void toggleOpensMenuAndEachItemStartsItsScreenOrDialog() {
        // Keeps the current colours and resources but forces SlideMenuType.TYPE0 as the menu
        // layout type.
        SlideMenuStyle.setStyle(SlideMenuStyle.getSelectedColor(), SlideMenuStyle.getNormalColor(), SlideMenuStyle.getBackgroundRes(),
                SlideMenuStyle.getHeaderBgRes(), SlideMenuStyle.getTextColor(), SlideMenuType.TYPE0);
        ThemeResources.configure(-1, R.string.app_name, -1, R.color.colorAccent, R.drawable.ic_smart_flag, "", "", "");
        // Allowing the GDPR settings is what makes the GDPR row appear, bringing the count to
        // eight.
        AppSettings.getInstance().setVpnGdprSettingsCanShow(true);
        SlideMenuBaseActivity activity = Robolectric.buildActivity(SlideMenuBaseActivity.class).setup().get();
        // Gives the activity a core state value before the menu is used.
        CoreServiceStateManager.getInstance(activity).stateLiveData.setValue(new CoreServiceState());

        // The root nav layout is looked up from the decor view, because the activity's content
        // sits inside it.
        SlidingRootNavLayout nav = activity.getWindow().getDecorView().findViewById(R.id.srn_root_layout);
        assertTrue(nav.isMenuHidden());
        navigationButton(activity.getToolbar()).performClick();
        // One second of looper time lets the opening run to its end before the menu is checked as
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(nav.isMenuHidden());

        ViewGroup list = nav.findViewById(R.id.menu_left_list_layout);
        // Eight rows, matching the eight cases of the switch below.
        assertEquals(8, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // The clickable view is the ripple layout's child, and its tag holds the
            // MoreMenuItemType.
            View item = ((MaterialRippleLayout) list.getChildAt(i).findViewById(R.id.more_item_main_layout)).getChildView();
            MoreMenuItemType type = (MoreMenuItemType) item.getTag();
            item.performClick();
            // Idling runs the posted click work before the started intent or dialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own click started.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            switch (type) {
                case PROXY_APPS: assertStarted(ProxyAppsSettingActivityExtV2.class, started); break;
                case LANGUAGE: assertStarted(LanguageSelectorActivity.class, started); break;
                case SHARE: assertStarted(ShareActivity.class, started); break;
                case FAQ: assertStarted(FAQActivity.class, started); break;
                case PRIVACY_POLICY: assertStarted(WebViewActivity.class, started); break;
                // Feedback starts an implicit ACTION_SENDTO intent, so its action is checked
                // instead of a component.
                case FEEDBACK: assertEquals(Intent.ACTION_SENDTO, started.getAction()); break;
                // The dialog is dismissed before the next row is clicked.
                case RATE: assertTrue(dialog instanceof RatingDialog && dialog.isShowing()); dialog.dismiss(); break;
                case GDPR: assertTrue(dialog instanceof GdprConsentDialog && dialog.isShowing()); dialog.dismiss(); break;
                // Any tag outside the eight expected types fails the test.
                default: throw new AssertionError("unexpected item " + type);
            }
        }
    }

    /**
     * Compares the explicit component's class name, so an intent with no component fails with an
     * exception here.
     */
    private static void assertStarted(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * The toolbar's navigation button has no id, so it is found as the first ImageButton child;
     * the test fails if there is none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
