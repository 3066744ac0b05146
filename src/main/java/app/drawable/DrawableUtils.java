/*
 * Builds StateListDrawable selectors from either resource IDs or drawables for the pressed,
 * checked, focused, disabled and default states. The resource-ID variant loads each drawable
 * through the context's resources and hands the results to createStateListDrawable, which adds
 * them in a fixed priority order.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.DrawableRes;

/**
 * 便捷获取drawable资源的工具类
 * 第一个参数是context, 第二个是默认状态下的resId, 后面的参数都是一些特殊状态下的resId;
 * 如果没有某种状态, 就传入-1
 */
public class DrawableUtils {
    /**
     * 使用资源ID生成一个StateListDrawable.
     *
     * @param context          context
     * @param defaultDrawable  默认状态的资源ID
     * @param pressedDrawable  按下状态的资源ID
     * @param checkedDrawable  选中状态的资源ID
     * @param focusedDrawable  获得焦点状态的资源ID
     * @param disabledDrawable 不可用状态的资源ID
     * @return StateListDrawable StateListDrawable
     */
    public static StateListDrawable createStateListFromResIds(Context context, @DrawableRes int defaultDrawable,
                                                              @DrawableRes int pressedDrawable,
                                                              @DrawableRes int checkedDrawable,
                                                              @DrawableRes int focusedDrawable,
                                                              @DrawableRes int disabledDrawable) {
        // Each -1 skips the lookup and becomes null, so for example (ctx, bg, pressed, -1, -1,
        // disabled) passes null for the checked and focused slots.
        return createStateListDrawable(defaultDrawable == -1 ? null : context.getResources().getDrawable(defaultDrawable),
                pressedDrawable == -1 ? null : context.getResources().getDrawable(pressedDrawable),
                checkedDrawable == -1 ? null : context.getResources().getDrawable(checkedDrawable),
                focusedDrawable == -1 ? null : context.getResources().getDrawable(focusedDrawable),
                disabledDrawable == -1 ? null : context.getResources().getDrawable(disabledDrawable));
    }

    /**
     * 创建多状态列表
     */
    public static StateListDrawable createStateListDrawable(Drawable defaultDrawable,
                                                            Drawable pressedDrawable,
                                                            Drawable checkedDrawable,
                                                            Drawable focusedDrawable,
                                                            Drawable disabledDrawable) {
        // A StateListDrawable uses the first state set that matches, so the order is the priority:
        // a view that is both pressed and checked shows the pressed drawable, and the empty set
        // matches everything, which is why it must be added last or it would hide every other
        // entry.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        // The negated attribute matches when the view is not enabled, that is, the disabled state.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }
}
