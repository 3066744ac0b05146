/*
 * Wraps every subclass screen in a shared layout that holds a toolbar with up to three right-side
 * action slots, a content container and a timed waiting overlay. onCreate installs the base layout
 * through super.setContentView. The overridden setContentView then inflates the subclass layout
 * into the content wrapper, and the overridden findViewById searches only that wrapper, so the
 * base class looks up its own views with super.findViewById. The waiting overlay is driven by a
 * synchronized flag that showWaitingView sets and a delayed task clears after the countdown.
 */
package cloud.zentetro.common.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import cloud.zentetro.common.widget.FourCircleRotate;

import com.google.android.material.appbar.AppBarLayout;

import vpn.core.common.R;
import app.config.ColorPalette;
import app.config.ColorScheme;
import app.ui.util.DisplayUtils;

public class ToolbarBaseActivity extends BaseActivity {

    private AppBarLayout mAppBarLayout;

    private Toolbar mToolbar;

    /**
     * Parent that subclass layouts are inflated into; set in initView from the base layout.
     */
    private ViewGroup mContentWrapperView = null;

    /**
     * Holds what inflate returns with attachToRoot true, which is the wrapper itself; null until
     * setContentView runs.
     */
    private View mContentView = null;

    private ImageView mAppNameSymbolImg;

    private ImageView mRedDot;

    private MaterialRippleLayout mRightContainer1;

    private MaterialRippleLayout mRightContainer2;

    private TextView mRightTV2;

    private ImageView mRightIv1;

    private MaterialRippleLayout mRightContainer3;

    private TextView mRightTV3;

    private ImageView mRightIv3;

    private View mRootView;

    private View mWaitingView;

    private FourCircleRotate mFourCircleRotate = null;

    /**
     * True from the moment the waiting overlay is shown until its delayed task hides it; this
     * class reads and writes it only through the synchronized accessors.
     */
    private boolean mShowingWaiting = false;

    private Drawable getDrawableByRes(int id) {
        if (id == 0) {
            return null;
        }

        Drawable drawable = ContextCompat.getDrawable(this, id);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    private void initToolbar() {
        mToolbar = (Toolbar) super.findViewById(R.id.toolbar_view);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mAppBarLayout = (AppBarLayout) super.findViewById(R.id.toolbar_app_bar_layout);
        mAppNameSymbolImg = (ImageView) super.findViewById(R.id
                .toolbar_app_name_symbol_img);
        mRedDot = (ImageView) super.findViewById(R.id.toolbar_right_red_dot);

        // Each right container gets a gray ripple color from ColorScheme. Only container 3 routes
        // its click to the overridable onClickRightContainer3 hook, while containers 1 and 2 take
        // listeners from the setters.
        mRightContainer2 = (MaterialRippleLayout) super.findViewById(R.id.toolbar_right_container_2);
        mRightContainer2.setRippleColor(getResources().getColor(ColorScheme.getGrayColor()));
        mRightTV2 = (TextView) super.findViewById(R.id.toolbar_right_tv_2);
        mRightContainer1 = (MaterialRippleLayout) super.findViewById(R.id.toolbar_right_container_1);
        mRightContainer1.setRippleColor(getResources().getColor(ColorScheme.getGrayColor()));

        mRightIv1 = (ImageView) super.findViewById(R.id.toolbar_right_iv_1);
        mRightContainer3 = (MaterialRippleLayout) super.findViewById(R.id.toolbar_right_container_3);
        mRightContainer3.setRippleColor(getResources().getColor(ColorScheme.getGrayColor()));
        mRightContainer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRightContainer3(view);
            }
        });
        mRightTV3 = (TextView) super.findViewById(R.id
                .toolbar_right_tv_3);
        mRightIv3 = (ImageView) super.findViewById(R.id.toolbar_right_iv_3);
        // These calls need mRootView and mToolbar, so initView must already have run and the
        // toolbar must be found before this point.
        setRootViewBackgroundColor(ColorScheme.getColorPrimary());
        setToolbarBackgroundColor(ColorPalette.getForegroundColor());
        setToolBarTitleColor(ColorPalette.getTextColor());
    }

    /**
     * Empty by default; subclasses override it to handle taps on the third right container.
     */
    protected void onClickRightContainer3(View view) {
    }

    private void initView() {
        mContentWrapperView = (ViewGroup) super.findViewById(R.id
                .content_wrapper_view);

        mRootView = super.findViewById(R.id.toolbar_base_root_view);
        mWaitingView = super.findViewById(R.id.waiting_view);

        mFourCircleRotate = (FourCircleRotate) super.findViewById(R.id.waiting_ani);
    }

    /**
     * Marks the overlay as showing and makes it visible. It then posts a task on the overlay view
     * that runs after the countdown (3 becomes 3000 ms), stops the rotation, hides the overlay,
     * clears the flag and calls onWaitingViewDismiss.
     */
    private void showWaitingViewWithCountdown(final int countdown) {
        setShowingWaiting(true);
        mWaitingView.setVisibility(View.VISIBLE);
        // countdown is in seconds
        mWaitingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFourCircleRotate.stopRotate();
                mWaitingView.setVisibility(View.GONE);
                setShowingWaiting(false);
                onWaitingViewDismiss();
            }
        }, countdown * 1000);

    }

    /**
     * Override this method when the waiting view is dismiss
     */
    protected void onWaitingViewDismiss() {

    }

    /**
     * Searches only the wrapper filled by setContentView, so a subclass must set its content
     * before calling this; toolbar views from the base layout are not found here.
     */
    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        return mContentView.findViewById(id);
    }

    public ImageView getAppNameSymbolImg() {
        return mAppNameSymbolImg;
    }

    public MaterialRippleLayout getRightContainer3() {
        return mRightContainer3;
    }

    public ImageView getRightIv3() {
        return mRightIv3;
    }

    public TextView getRightTv3() {
        return mRightTV3;
    }

    /**
     * Goes through super.findViewById to reach the platform content frame, which the overridden
     * lookup cannot see.
     */
    public ViewGroup getRootContentView() {
        return (ViewGroup) super.findViewById(android.R.id.content);
    }

    protected ImageView getToolBarRightImage1() {
        return mRightIv1;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void hideRightText() {
        mRightTV2.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base layout is set through super so it becomes the window content. initView runs
        // before initToolbar because initToolbar sets the root background through mRootView.
        super.setContentView(R.layout.toolbar_base_activity);

        initView();
        initToolbar();
    }

    /**
     * Sets both the AppBarLayout target elevation and the view elevation to the same value.
     */
    public void setAppBarLayoutElevation(float elevation) {
        mAppBarLayout.setTargetElevation(elevation);
        mAppBarLayout.setElevation(elevation);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Because attachToRoot is true, the subclass views are added to the wrapper and inflate
        // returns the wrapper, which becomes mContentView. A second call adds another layout
        // beside the first rather than replacing it.
        mContentView = LayoutInflater.from(this).inflate(layoutResID,
                mContentWrapperView, true);
    }

    public void setDotShow(boolean isShow) {
        if(isShow) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
    }

    public void setOnClickRight1Listener(View.OnClickListener listener) {
        mRightContainer1.setOnClickListener(listener);
    }

    public void setOnClickRight2Listener(View.OnClickListener listener) {
        mRightContainer2.setOnClickListener(listener);
    }

    public void setOnClickRightAdsListener(View.OnClickListener listener) {
        // Sets the listener on the same container as setOnClickRight2Listener, so whichever of the
        // two is called last wins.
        mRightContainer2.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        // Null or empty text hides the label; any other text shows it.
        if (TextUtils.isEmpty(text)) {
            mRightTV2.setVisibility(View.GONE);
        } else {

            mRightTV2.setVisibility(View.VISIBLE);
            mRightTV2.setText(text);
        }
    }

    public void setRootViewBackgroundColor(@DrawableRes int resId) {
        mRootView.setBackgroundResource(resId);
    }

    public synchronized boolean isShowingWaiting() {
        return mShowingWaiting;
    }

    public synchronized void setShowingWaiting(boolean showingWaiting) {
        this.mShowingWaiting = showingWaiting;
    }

    /**
     * Each resource overload decodes the drawable into a Bitmap and passes it, with the same extra
     * arguments, to the matching Bitmap overload.
     */
    public void setToolBarRightImage1(@DrawableRes int drawableId) {
        setToolBarRightImage1(BitmapFactory.decodeResource(getResources(), drawableId));
    }

    public void setToolBarRightImage1(@DrawableRes int drawableId, @ColorInt int filterColor) {
        setToolBarRightImage1(BitmapFactory.decodeResource(getResources(), drawableId),
                filterColor);
    }

    public void setToolBarRightImage1(@DrawableRes int drawableId, @ColorInt int filterColor, float size) {
        setToolBarRightImage1(BitmapFactory.decodeResource(getResources(), drawableId),
                filterColor, size);
    }
    public void setToolBarRightImage1(@DrawableRes int drawableId, float size) {
        setToolBarRightImage1(BitmapFactory.decodeResource(getResources(), drawableId), size);
    }

    public void setToolBarRightImage1(Bitmap bitmap) {
        mRightIv1.setImageBitmap(bitmap);
        mRightIv1.setVisibility(View.VISIBLE);
        mRightContainer1.setVisibility(View.VISIBLE);
    }

    public void setToolBarRightImage1(Bitmap bitmap, @ColorInt int filterColor) {
        mRightIv1.setImageBitmap(bitmap);
        mRightIv1.setColorFilter(filterColor);
        mRightIv1.setVisibility(View.VISIBLE);
        mRightContainer1.setVisibility(View.VISIBLE);
    }

    /**
     * Besides showing the image and its container with the color filter, this sets a square size:
     * size goes through DisplayUtils.dpToPx and the result is used for both width and height.
     */
    public void setToolBarRightImage1(Bitmap bitmap, @ColorInt int filterColor, float size) {
        mRightIv1.setImageBitmap(bitmap);
        mRightIv1.setColorFilter(filterColor);
        mRightIv1.setVisibility(View.VISIBLE);
        mRightContainer1.setVisibility(View.VISIBLE);

        int imageSize = DisplayUtils.dpToPx(this, size);
        // The new RelativeLayout params replace whatever the layout gave the image, so margins or
        // alignment rules defined there are not kept.
        RelativeLayout.LayoutParams imageLayoutParams =
                new RelativeLayout.LayoutParams(imageSize, imageSize);
        mRightIv1.setLayoutParams(imageLayoutParams);
    }
    public void setToolBarRightImage1(Bitmap bitmap, float size) {
        // Passes 0 as the filter color to reuse the sized overload.
        setToolBarRightImage1(bitmap, 0, size);
    }

    public void setToolBarRightText(String text) {
        // Changes the text only; unlike setRightText it leaves visibility as it is.
        mRightTV2.setText(text);
    }

    public void setToolBarTitleColor(@ColorRes int id) {
        mToolbar.setTitleTextColor(getResources().getColor(id));
    }

    public void setToolbarBackgroundColor(@DrawableRes int resId) {
        mToolbar.setBackgroundResource(resId);
    }

    public void showRegionView(boolean isShow) {
        mRightContainer3.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showRightText(boolean isShow) {

        if (isShow) {
            mRightTV2.setVisibility(View.VISIBLE);
        } else {
            mRightTV2.setVisibility(View.GONE);
        }
    }

    public void showRightIV(boolean isShow) {

        if (isShow) {
            mRightIv1.setVisibility(View.VISIBLE);
            mRightContainer1.setVisibility(View.VISIBLE);
        } else {
            mRightIv1.setVisibility(View.GONE);
            mRightContainer1.setVisibility(View.GONE);
        }
    }

    /**
     * Call this method to show waiting animation view
     */
    public void showWaitingView() {
        // Returns early while an overlay is pending so a second delayed task is never queued;
        // within this class the flag is cleared only by that task.
        if (isShowingWaiting()) {
            return;
        }
        mFourCircleRotate.startRotate();
        // The overlay always stays up for 3 seconds, that is 3000 ms, whatever finishes in the
        // meantime.
        showWaitingViewWithCountdown(3);
    }
}
