// Stand-in for AndroidX NotificationCompat (written in the app as androidx.core.app.g) and its
// Builder (g.c_2). The builder is a framework Notification.Builder on a notification channel of
// this app ("downloads"), created on first use.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class g {

    static final String CHANNEL_ID = "downloads";

    public static class c_2 {
        private final Context context;
        private final Notification.Builder builder;

        public c_2(Context context) {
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
        public c_2 c(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setLargeIcon. */
        public c_2 a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setContentTitle. */
        public c_2 b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText. */
        public c_2 a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setSubText. */
        public c_2 c(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        /** setContentIntent. */
        public c_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setDefaults. */
        public c_2 a(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setPriority. */
        public c_2 b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** addAction. */
        public c_2 a(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        /** setProgress. */
        public c_2 a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** setOngoing. */
        public c_2 c(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** setAutoCancel. */
        public c_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }
    }
}
