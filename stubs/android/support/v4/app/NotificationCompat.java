// Stand-in for the support library's NotificationCompat: its Builder and BigTextStyle, both
// building on the platform's Notification.Builder (API 26+, with a channel).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Passes each Builder and BigTextStyle call straight to the platform's Notification classes,
 * unlike the support library, which also runs below API 26 and ignores the channel there, while
 * this Builder needs API 26.
 */
public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;

    public static class BigTextStyle {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence bigText) {
            style.bigText(bigText);
            return this;
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setLargeIcon(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
