/*
 * Slide-in animations built on Rebound springs. Each call starts the views three screen widths off
 * to the side, mirrored to the left for right-to-left layouts, and springs their horizontal
 * translation to zero. springChildren chains one spring per child, so the first child leads and
 * the rest follow it.
 */
package app.ui.util;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.List;

public class SpringAnimations {

    public static void slideInView(final View view) {
        // bouncy effect
        SpringConfig config = new SpringConfig(130, 13);
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(config);
        // Starting offset of three screen widths; on a 1080 px wide screen that is 3240 px.
        final float offset = DisplayUtils.getScreenWidth(view.getContext()) * 3;
        SimpleSpringListener listener = new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                // init status
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                view.setTranslationX(value);
            }
        };
        spring.addListener(listener);
        // A positive offset starts off screen to the right; for right-to-left layouts it is
        // negated to start on the left.
        double val = RtlUtils.isRtl() ? (0f - offset) : offset;
        spring.setCurrentValue(val);
        // Setting the end value after the start position sets the spring moving from the offset
        // toward zero, and the activate callback makes the view visible.
        spring.setEndValue(0);
    }

    public static void springChildren(final ViewGroup vg) {
        // Main spring tension 40 and friction 6; the attachment springs that couple neighbouring
        // children use tension 50 and friction 7.
        SpringChain chain = SpringChain.create(40, 6, 50, 7);
        final float offset = DisplayUtils.getScreenWidth(vg.getContext()) * 3;
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            SimpleSpringListener listener = new SimpleSpringListener() {
                @Override
                public void onSpringActivate(Spring spring) {
                    super.onSpringActivate(spring);
                }

                @Override
                public void onSpringUpdate(Spring spring) {
                    float value = (float) spring.getCurrentValue();
                    child.setTranslationX(value);
                }
            };
            // Springs are added in child order, so spring i drives child i.
            chain.addSpring(listener);
        }

        List<Spring> springs = chain.getAllSprings();
        // Every spring starts at the same offset before the control spring is released.
        for (int i = 0 ; i < springs.size(); i ++) {
            // original value
            double val = RtlUtils.isRtl() ? (0f - offset) : offset;
            springs.get(i).setCurrentValue(val);
        }

        // bouncy effect
        chain.setControlSpringIndex(0).getControlSpring().setEndValue(0);
    }
}
