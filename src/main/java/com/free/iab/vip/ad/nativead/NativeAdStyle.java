/*
 * Holds the look of a native ad: two standalone backgrounds, a title text group, and body, cta and
 * advertiser groups that each have their own background. Values are written only through the
 * nested NativeAdStyleBuilder, which sets fields directly and returns itself from each setter so
 * calls can be chained, while the outer class exposes getters only. Any value never set keeps its
 * Java default: 0 for sizes and colors, null for drawables and typefaces, so code reading a style
 * has to handle those.
 */
package com.free.iab.vip.ad.nativead;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class NativeAdStyle {
    /**
     * Standalone background with no text settings, separate from primaryBackground below.
     */
    private ColorDrawable backgroundColor;

    /**
     * Title group: size, typeface and color only, with no background of its own unlike the body,
     * cta and advertiser groups.
     */
    private float titleSize;
    private Typeface titleTypeface;
    private int titleColor;

    /**
     * Like backgroundColor, a background with no text settings attached.
     */
    private ColorDrawable primaryBackground;

    /**
     * Body group: a background plus the same size, typeface and color trio as the title.
     */
    private ColorDrawable bodyBackground;
    private float bodySize;
    private Typeface bodyTypeface;
    private int bodyColor;

    /**
     * Cta group, laid out like the body group.
     */
    private ColorDrawable ctaBackground;
    private float ctaSize;
    private Typeface ctaTypeface;
    private int ctaColor;

    /**
     * Advertiser group, laid out like the body group.
     */
    private ColorDrawable advertiserBackground;
    private float advertiserSize;
    private Typeface advertiserTypeface;
    private int advertiserColor;




    /**
     * Null unless setCtaBackground was called with a drawable.
     */
    public ColorDrawable getCtaBackground() {
        return ctaBackground;
    }

    /**
     * 0 when setCtaSize was never called.
     */
    public float getCtaSize() {
        return ctaSize;
    }

    public Typeface getCtaTypeface() {
        return ctaTypeface;
    }

    public int getCtaColor() {
        return ctaColor;
    }



    public ColorDrawable getAdvertiserBackground() {
        return advertiserBackground;
    }

    public float getAdvertiserSize() {
        return advertiserSize;
    }

    public Typeface getAdvertiserTypeface() {
        return advertiserTypeface;
    }

    public int getAdvertiserColor() {
        return advertiserColor;
    }

    public ColorDrawable getBackgroundColor() {
        return backgroundColor;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public ColorDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    public ColorDrawable getBodyBackground() {
        return bodyBackground;
    }

    public float getBodySize() {
        return bodySize;
    }

    public Typeface getBodyTypeface() {
        return bodyTypeface;
    }

    public int getBodyColor() {
        return bodyColor;
    }

    /**
     * Builds by writing into one NativeAdStyle as each setter runs, not by collecting values and
     * copying them at build time.
     */
    public static class NativeAdStyleBuilder {
        /**
         * Created once per builder and never replaced.
         */
        private NativeAdStyle style = new NativeAdStyle();

        /**
         * Returns the same instance every time, so a setter called after build still changes a
         * style already handed out, and two builds from one builder give the same object.
         */
        public NativeAdStyle build() {
            return style;
        }

        /**
         * A null drawable is stored as given, and getBackgroundColor then returns null.
         */
        public NativeAdStyleBuilder setBackgroundColor(ColorDrawable backgroundColor) {
            style.backgroundColor = backgroundColor;
            return this;
        }

        public NativeAdStyleBuilder setTitleSize(float titleSize) {
            style.titleSize = titleSize;
            return this;
        }

        public NativeAdStyleBuilder setTitleTypeface(Typeface titleTypeface) {
            style.titleTypeface = titleTypeface;
            return this;
        }

        public NativeAdStyleBuilder setTitleColor(int titleColor) {
            style.titleColor = titleColor;
            return this;
        }

        public NativeAdStyleBuilder setPrimaryBackground(ColorDrawable primaryBackground) {
            style.primaryBackground = primaryBackground;
            return this;
        }

        public NativeAdStyleBuilder setBodyBackground(ColorDrawable bodyBackground) {
            style.bodyBackground = bodyBackground;
            return this;
        }

        public NativeAdStyleBuilder setBodySize(float bodySize) {
            style.bodySize = bodySize;
            return this;
        }

        public NativeAdStyleBuilder setBodyTypeface(Typeface bodyTypeface) {
            style.bodyTypeface = bodyTypeface;
            return this;
        }

        public NativeAdStyleBuilder setBodyColor(int bodyColor) {
            style.bodyColor = bodyColor;
            return this;
        }


        /**
         * The setters from here on name their parameter value but work exactly like the ones
         * above.
         */
        public NativeAdStyleBuilder setCtaBackground(ColorDrawable value) {
            style.ctaBackground = value;
            return this;
        }

        /**
         * Set CTA text size
         * @param value - size
         * @return - this builder
         */
        public NativeAdStyleBuilder setCtaSize(float value) {
            style.ctaSize = value;
            return this;
        }

        public NativeAdStyleBuilder setCtaTypeface(Typeface value) {
            style.ctaTypeface = value;
            return this;
        }

        public NativeAdStyleBuilder setCtaColor(int value) {
            style.ctaColor = value;
            return this;
        }



        public NativeAdStyleBuilder setAdvertiserBackground(ColorDrawable value) {
            style.advertiserBackground = value;
            return this;
        }

        public NativeAdStyleBuilder setAdvertiserSize(float value) {
            style.advertiserSize = value;
            return this;
        }

        public NativeAdStyleBuilder setAdvertiserTypeface(Typeface value) {
            style.advertiserTypeface = value;
            return this;
        }

        public NativeAdStyleBuilder setAdvertiserColor(int value) {
            style.advertiserColor = value;
            return this;
        }
    }
}
