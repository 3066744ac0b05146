/*
 * Fills the slide menu's item list. The current menu type from SlideMenuStyle picks one of three
 * fixed item arrays. populate inflates one row per item, colours it from SlideMenuStyle and
 * ColorScheme, and tags its clickable child with the item type. A tap reads that tag back in
 * onItemClick, which either opens the matching screen or dialog directly or hands the type to
 * SlideMenuStyle's menu listener. All state is static and fixed; populate stores nothing between
 * calls.
 */
package cloud.zentetro.compat.moremenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import app.config.ColorScheme;
import app.settings.AppSettings;
import app.support.SupportActions;
import app.ui.util.RtlUtils;
import vpn.app.compat.R;
import app.compat.navigation.Navigator;
import app.config.colors.SlideMenuStyle;
import app.config.colors.SlideMenuStyle.MenuItemListener;
import lib.vpn.base.util.AppInfo;

import com.balysv.materialripple.MaterialRippleLayout;
import cloud.zentetro.common.widget.GdprConsentDialog;

public class MoreMenu {

    /**
     * Array order is display order. The default set has feedback and privacy-policy entries and no
     * VIP entries.
     */
    private static MoreMenuItem[] defaultMenuItems = {
            new MoreMenuItem(R.string.proxy_filter_str_2, R.drawable.ic_proxy_filter, MoreMenuItemType.PROXY_APPS),
            new MoreMenuItem(R.string.language_str, R.drawable.ic_language, MoreMenuItemType.LANGUAGE),
            new MoreMenuItem(R.string.rate_us_str, R.drawable.ic_rate, MoreMenuItemType.RATE),
            new MoreMenuItem(R.string.tell_your_friends_str, R.drawable.ic_share, MoreMenuItemType.SHARE),
            new MoreMenuItem(R.string.feedback_str, R.drawable.ic_feedback, MoreMenuItemType.FEEDBACK),
            new MoreMenuItem(R.string.faq_str, R.drawable.ic_faq, MoreMenuItemType.FAQ),
            new MoreMenuItem(R.string.privacy_policy_str, R.drawable.ic_privacy_policy, MoreMenuItemType.PRIVACY_POLICY),
            new MoreMenuItem(R.string.gdpr_str, R.drawable.ic_gdpr, MoreMenuItemType.GDPR),
    };
    
    /**
     * Used for TYPE2: a VIP entry comes first, an about entry takes the place of privacy policy,
     * and there is no feedback entry.
     */
    private static MoreMenuItem[] vipMenuItems = {
            new MoreMenuItem(R.string.vip_str, R.drawable.iv_vip_entrance_n, MoreMenuItemType.VIP),
            new MoreMenuItem(R.string.proxy_filter_str_2, R.drawable.ic_proxy_filter, MoreMenuItemType.PROXY_APPS),
            new MoreMenuItem(R.string.language_str, R.drawable.ic_language, MoreMenuItemType.LANGUAGE),
            new MoreMenuItem(R.string.rate_us_str, R.drawable.ic_rate, MoreMenuItemType.RATE),
            new MoreMenuItem(R.string.tell_your_friends_str, R.drawable.ic_share, MoreMenuItemType.SHARE),
            new MoreMenuItem(R.string.faq_str, R.drawable.ic_faq, MoreMenuItemType.FAQ),
            new MoreMenuItem(R.string.about_us_str, R.drawable.ic_terms_of_service, MoreMenuItemType.ABOUT),
            new MoreMenuItem(R.string.gdpr_str, R.drawable.ic_gdpr, MoreMenuItemType.GDPR),
    };
    
    /**
     * Used for TYPE3: the VIP entry is followed by a VIP resume entry. In all three arrays GDPR is
     * the last item.
     */
    private static MoreMenuItem[] vipResumeMenuItems = {
            new MoreMenuItem(R.string.vip_str, R.drawable.iv_vip_entrance_n, MoreMenuItemType.VIP),
            new MoreMenuItem(R.string.vip_resume_str, R.drawable.ic_vip_resume, MoreMenuItemType.VIP_RESUME),
            new MoreMenuItem(R.string.proxy_filter_str_2, R.drawable.ic_proxy_filter, MoreMenuItemType.PROXY_APPS),
            new MoreMenuItem(R.string.language_str, R.drawable.ic_language, MoreMenuItemType.LANGUAGE),
            new MoreMenuItem(R.string.rate_us_str, R.drawable.ic_rate, MoreMenuItemType.RATE),
            new MoreMenuItem(R.string.tell_your_friends_str, R.drawable.ic_share, MoreMenuItemType.SHARE),
            new MoreMenuItem(R.string.faq_str, R.drawable.ic_faq, MoreMenuItemType.FAQ),
            new MoreMenuItem(R.string.gdpr_str, R.drawable.ic_gdpr, MoreMenuItemType.GDPR),
    };
    
    /**
     * Each row is inserted at index i, so rows appear in array order ahead of any children the
     * container already had.
     */
    public static void populate(AppCompatActivity activity, ViewGroup container, @LayoutRes int itemLayoutId) {
        SlideMenuType type = SlideMenuStyle.getMenuType();
        MoreMenuItem[] menuItems = itemsForType(type);

        for (int i = 0; i < menuItems.length; i++) {
            MoreMenuItemType menuItemType = menuItems[i].type;

            // the GDPR entry is left out when its settings can't be shown
            if (!AppSettings.getInstance().isVpnGdprSettingsCanShow()
                    && menuItemType == MoreMenuItemType.GDPR) {
                // break ends the whole loop rather than skipping one item; because GDPR is the
                // last item in every array, only that row is dropped.
                break;
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            // The row is inflated without a parent, so its root's layout_ attributes are not
            // applied; container.addView attaches it below.
            View view = inflater.inflate(itemLayoutId, null, false);
            MoreMenu.MenuItemViewHolder holder = new MoreMenu.MenuItemViewHolder(view);
            holder.titleView.setText(menuItems[i].titleRes);
            holder.titleView.setTextColor(activity.getResources().getColor(SlideMenuStyle.getNormalColor()));
            holder.iconView.setImageResource(menuItems[i].iconRes);
            // The icon is tinted with the selected colour while the title uses the normal colour;
            // styleVipItem may change both for the VIP row.
            holder.iconView.setColorFilter(activity.getResources().getColor(SlideMenuStyle.getSelectedColor()));
            holder.rippleLayout.setRippleColor(activity.getResources().getColor(ColorScheme.getGrayColor()));
            holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(view, activity);
                }
            });
            // onItemClick casts the received view's tag to MoreMenuItemType, so the view handed to
            // the click listener must be the one that carries this tag.
            holder.rippleLayout.getChildView().setTag(menuItemType);
            if (holder.dividerView != null) {
                holder.dividerView.setBackgroundColor(activity.getResources().getColor(ColorScheme.getTextColorPrimary()));
                // The divider is hidden only under the last array entry, for example index 7 in an
                // eight-item array.
                if (i == menuItems.length - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            if (holder.arrowView != null) {
                holder.arrowView.setColorFilter(activity.getResources().getColor(SlideMenuStyle.getSelectedColor()));
                // A 180-degree rotation around the Y axis mirrors the arrow for right-to-left
                // layouts.
                holder.arrowView.setRotationY(RtlUtils.isRtl() ? 180f : 0f);
            }
            // Runs last so its VIP colours replace the defaults set above.
            styleVipItem(activity, menuItems[i], holder);
            container.addView(view, i);
        }
    }
    
    /**
     * Only item types that have no case in onItemClick reach this method. Nothing happens when no
     * listener is registered.
     */
    private static void reportItemClick(MoreMenuItemType menuItemType) {
        MenuItemListener listener = SlideMenuStyle.getMenuListener();
        if (listener != null) {
            listener.onMenuItemClick(menuItemType);
        }
    }

    /**
     * TYPE3 gives the resume set, TYPE2 the VIP set, and TYPE0, TYPE1 or any other value the
     * default set.
     */
    private static MoreMenuItem[] itemsForType(SlideMenuType type) {
        switch (type) {
            case TYPE3: return vipResumeMenuItems;
            case TYPE2: return vipMenuItems;
            
            case TYPE0:
            case TYPE1:
            default:
                return defaultMenuItems;
        }
    }

    /**
     * Prefixes the version name; a version name of 2.5 gives "RELEASE 2.5".
     */
    public static String getVersionText() {
        return "RELEASE " + AppInfo.getInstance().getVersionName();
    }

    private static void onItemClick(View view, AppCompatActivity activity) {
        // A missing tag makes the switch throw NullPointerException. ABOUT is consumed with no
        // action. VIP, VIP_RESUME and any other type without a case go to reportItemClick.
        MoreMenuItemType menuItemType = (MoreMenuItemType) view.getTag();
        switch (menuItemType) {
            case RATE:
                SupportActions.showRatingDialog(activity);
                break;

            case FEEDBACK:
                SupportActions.sendFeedback(activity);
                break;

            case SHARE:
                SupportActions.openShare(activity);
                break;

            case PROXY_APPS:
                Navigator.openProxyAppsSettings(activity);
                break;

            case PRIVACY_POLICY:
                SupportActions.openTerms(activity);
                break;

            case FAQ:
                SupportActions.openFaq(activity);
                break;

            case GDPR:
                new GdprConsentDialog(activity, false).show();
                break;

            case ABOUT:
                break;

            case LANGUAGE:
                SupportActions.openLanguageSelector(activity);
                break;

            default:
                reportItemClick(menuItemType);
                break;
        }
    }
    
    /**
     * Only the VIP row under TYPE3 is restyled. Clearing the colour filter shows the icon
     * drawable's own colours, and the title turns dark yellow; other menu types keep the normal
     * styling.
     */
    private static void styleVipItem(Activity activity, MoreMenuItem menuItem, MenuItemViewHolder holder) {
        if (menuItem.type != MoreMenuItemType.VIP) {
            return;
        }
        switch (SlideMenuStyle.getMenuType()) {
            case TYPE3:
                holder.iconView.clearColorFilter();
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.dark_yellow));
                break;
            
            default:
                break;
        }
    }

    /**
     * Holds a row's sub-views, found by id. The divider and arrow may be absent from an item
     * layout and are null-checked in populate, while the ripple, title and icon views are used
     * without checks.
     */
    public static class MenuItemViewHolder {

        private MaterialRippleLayout rippleLayout;

        private TextView titleView;

        private ImageView iconView;

        private View dividerView;
        
        private ImageView arrowView;

        public MenuItemViewHolder(View itemView) {
            rippleLayout = (MaterialRippleLayout) itemView.findViewById(R.id.more_item_main_layout);
            titleView = (TextView) itemView.findViewById(R.id.more_item_title_str_tv);
            iconView = (ImageView) itemView.findViewById(R.id.more_item_title_img_iv);
            dividerView = itemView.findViewById(R.id.more_item_divider);
            arrowView = (ImageView) itemView.findViewById(R.id.more_item_arrow);
        }
    }

}
