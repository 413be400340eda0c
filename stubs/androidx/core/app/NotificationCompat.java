// Stand-in for AndroidX NotificationCompat (androidx.core.app.NotificationCompat) and its
// Builder. The builder is a framework Notification.Builder on a notification channel of
// this app ("downloads"), created on first use.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class NotificationCompat {

    static final String CHANNEL_ID = "downloads";

    public static class Builder {
        private final Context context;
        private final Notification.Builder builder;

        public Builder(Context context) {
            this.context = context;
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        }

        /** build. */
        public Notification a() {
            return builder.build();
        }

        /** setSmallIcon. */
        public Builder c(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setLargeIcon. */
        public Builder a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setContentTitle. */
        public Builder b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText. */
        public Builder a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setSubText. */
        public Builder c(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        /** setContentIntent. */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setDefaults. */
        public Builder a(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setPriority. */
        public Builder b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** addAction. */
        public Builder a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        /** setProgress. */
        public Builder a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** setOngoing. */
        public Builder c(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** setAutoCancel. */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }
    }
}
