/*
 * Fits a bitmap into an 80 by 80 transparent square for use as a notification large icon.
 */
package cloud.zentetro.core.notification;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import lib.vpn.base.util.Logger;

public class NotificationIcons {

    /**
     * 消息图标设置
     */
    @Nullable
    public static Bitmap toNotificationIcon(Bitmap icon) {
        // Null or recycled input returns null. On an exception the error is logged, and the method
        // returns whatever notificationIcon holds at that moment.
        if (icon == null || icon.isRecycled()) {
            return null;
        }

        Bitmap notificationIcon = null;
        try {
            int iconSize = 80;
            // Scales to width 80, keeps the aspect ratio and centres vertically: a 160x120 icon
            // becomes 80x60 drawn at rows 10 to 70. A taller icon overflows the square, and its
            // top and bottom are cut off.
            float scale = (float)iconSize / icon.getWidth();

            int heightMarginNotification = (int) (iconSize - (icon.getHeight() * scale));
            int heightBitmap = (int)(icon.getHeight() * scale);
            heightMarginNotification /= 2;

            Bitmap trayBitmap = Bitmap.createScaledBitmap(icon, iconSize, heightBitmap, true);

            Bitmap output = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            output.eraseColor(Color.parseColor("#00000000"));

            notificationIcon = output.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(notificationIcon);
            Rect outBitmap = new Rect(0, 0, output.getWidth(), output.getHeight());
            Rect inBitmap = new Rect(0, heightMarginNotification, trayBitmap.getWidth(), trayBitmap.getHeight() + heightMarginNotification);
            canvas.drawBitmap(output, null, outBitmap, null);
            canvas.drawBitmap(trayBitmap, null, inBitmap, null);

        } catch (Exception e) {
            Logger.error("error", e);
        }
        return notificationIcon;
    }

}
