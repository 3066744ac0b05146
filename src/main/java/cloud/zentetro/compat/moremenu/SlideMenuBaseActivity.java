/*
 * Base activity that places a subclass's content inside a slide-menu frame. onCreate sets the
 * frame layout, finds the content wrapper and a front mask view, then builds a SlideMenuController
 * with layouts chosen by menu type. Drag progress from the controller fades the mask in, and its
 * toggle and lock events show or hide the mask. Tapping the mask closes the menu.
 */
package cloud.zentetro.compat.moremenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import vpn.app.compat.R;
import app.config.colors.SlideMenuStyle;

import cloud.zentetro.common.activity.ToolbarBaseActivity;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.MenuStateListener;
import cloud.zentetro.compat.moremenu.slidingrootnav.callback.ProgressListener;

public class SlideMenuBaseActivity extends ToolbarBaseActivity implements MenuStateListener {

    private SlideMenuController menuController;
    private ViewGroup contentWrapper;
    private View menuContent;
    private View frontView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.setContentView is needed because this class overrides setContentView to inflate
        // into the wrapper, which does not exist yet at this point. setupViews must run before
        // setupSlideMenu, since the drag listener uses frontView.
        super.setContentView(R.layout.slide_menu_activity);
        setupViews();
        setupSlideMenu(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a non-null parent and attach set to true, inflate returns the parent, so
        // menuContent is the wrapper itself and findMenuView searches all of it. Subclasses must
        // call this after super.onCreate, once contentWrapper is set.
        menuContent = inflater.inflate(layoutResID, contentWrapper, true);
    }

    private void setupViews() {
        contentWrapper = (ViewGroup) super.findViewById(R.id.slide_menu_content_wrapper_view);
        frontView = super.findViewById(R.id.slide_menu_view_front);

        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuController is read when the mask is tapped, by which time setupSlideMenu has
                // assigned it.
                menuController.closeMenu();
            }
        });
    }

    private void setupSlideMenu(@Nullable Bundle savedInstanceState) {
        menuController = new SlideMenuController();
        // default is listed together with TYPE0, so TYPE2, TYPE3 and any other type get the type0
        // drawer and item layouts.
        switch (SlideMenuStyle.getMenuType()) {
            default:
            case TYPE0:
                menuController.setUp(this, getToolbar(), savedInstanceState, R.layout.slide_menu_left_drawer_layout_type0, R.layout.slide_menu_item_layout_type0);
                break;
            case TYPE1:
                menuController.setUp(this, getToolbar(), savedInstanceState, R.layout.slide_menu_left_drawer_layout_type1, R.layout.slide_menu_item_layout_type1);
                break;
        }
        menuController.setDragStateListener(this);
        menuController.setDragListener(new ProgressListener() {
            @Override
            public void onProgress(float progress) {
                // keep the front mask visible until the menu is fully open
                float percent = LIMIT * progress;
                boolean isShowMask = percent < 100;
                if (isShowMask) {
                    float value = Math.min(progress + ALPHA, 1.0f);
                    frontView.setVisibility(View.VISIBLE);
                    frontView.setAlpha(value);
                }
            }
        });
    }

    @Override
    public void onMenuToggled(boolean menuOpened) {
        updateFrontVisibility();
    }

    @Override
    public void onMenuLocked() {
        updateFrontVisibility();
    }

    /**
     * Mask visibility follows the controller; when the menu is hidden the mask is set to GONE and
     * no longer takes touches.
     */
    private void updateFrontVisibility() {
        boolean isHide = menuController.isMenuHidden();
        if (isHide) {
            frontView.setVisibility(View.GONE);
        } else {
            frontView.setVisibility(View.VISIBLE);
        }
    }

    public <T extends View> T findMenuView(@IdRes int id) {
        return menuContent.findViewById(id);
    }

    /**
     * LIMIT scales progress to a percentage, and ALPHA is added to progress to give the mask's
     * opacity.
     */
    private static final int LIMIT = 100;
    private static final float ALPHA = 0.2f;
}
