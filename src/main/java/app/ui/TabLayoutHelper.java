/*
 * Binds a TabLayout to a ViewPager with a custom view per tab, colors the selected tab's title,
 * and later updates titles and a count badge. setupTabs must run first, since the other methods
 * read views from each tab's custom view, which exists only after setupTabs sets it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.util.AppContextHolder;
import app.vpn.ui.R;

public class TabLayoutHelper {

    /**
     * 显示新提示的tab位置
     */
    private static final int NEW_TIP_TAB_INDEX = 1;

    private static View getTabNewTipView(TabLayout.Tab tab) {
        return tab.getCustomView().findViewById(R.id.tv_new_tip);
    }

    private static TextView getTabNameView(TabLayout.Tab tab) {
        return (TextView) tab.getCustomView().findViewById(R.id.txt_tab_name);
    }

    /**
     * 将tab与ViewPager关联, 使得点击tab会自动切换对应的Fragment
     * 同时切换被选中tab时, 自动切换tab的文字颜色
     */
    public static void setupTabs(TabLayout tabLayout, ViewPager
            viewPager) {
        // Colors are resolved once and captured by the listener, so later resource changes do not
        // reach these tabs.
        final int selectedColor = AppContextHolder.getContext().getResources().getColor(R.color.colorAccentThird);
        final int normalColor = AppContextHolder.getContext().getResources().getColor(R.color.textColorPrimary);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.v_tab_item);
                // Only tab 0 starts in the selected color; after that, colors change only through
                // the listener below.
                getTabNameView(tab).setTextColor(i == 0 ? selectedColor : normalColor);
                getTabNameView(tab).setText(adapter.getPageTitle(i));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getTabNameView(tab).setTextColor(selectedColor);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getTabNameView(tab).setTextColor(normalColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // To Do Nothing
            }
        });
    }

    public static void updateNewTip(TabLayout tabLayout) {
        // The badge belongs to the tab at index 1; with fewer than two tabs getTabAt returns null
        // and nothing happens.
        TabLayout.Tab tab = tabLayout.getTabAt(NEW_TIP_TAB_INDEX);
        if (tab == null) {
            return;
        }
        int count = getNewTipCount();
        // A count of 0 or less hides the badge with GONE so it takes no space; the text is set to
        // the count either way.
        getTabNewTipView(tab).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        ((TextView)getTabNewTipView(tab).findViewById(R.id.tv_new_tip)).setText(String.valueOf(count));
    }

    private static int getNewTipCount() {
        return 0;
    }

    /**
     * 刷新所有Tab的标题文字
     */
    public static void refreshTabTitles(TabLayout tabLayout, ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Only titles are rewritten; colors and tab views stay as setupTabs left them, so this
        // relies on each tab already having that custom view.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                getTabNameView(tab).setText(adapter.getPageTitle(i));
            }
        }
    }
}
