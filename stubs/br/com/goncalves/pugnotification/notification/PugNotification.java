// Small replacement for the PugNotification library (not served here), written from the calls
// the app makes: it posts and cancels real Android notifications through NotificationManager.
package br.com.goncalves.pugnotification.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

public class PugNotification {

    // The last notification built under each identifier, so that a later build can extend it.
    private static final SparseArray<NotificationCompat.Builder> posted = new SparseArray<>();

    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load();
    }

    public void cancel(int identifier) {
        posted.remove(identifier);
        manager().cancel(identifier);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * One notification being built. simple() builds a new one; wear() adds the wearable version,
     * with its own buttons, to the one already posted under the same identifier.
     */
    public class Load {
        private int identifier;
        private NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        private NotificationCompat.WearableExtender wearable;

        public Load identifier(int identifier) {
            this.identifier = identifier;
            return this;
        }

        public Load title(String title) {
            builder.setContentTitle(title);
            return this;
        }

        public Load message(String message) {
            builder.setContentText(message);
            return this;
        }

        public Load smallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Load largeIcon(int icon) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
            return this;
        }

        public Load button(int icon, String title, PendingIntent intent) {
            if (wearable != null) {
                wearable.addAction(new NotificationCompat.Action(icon, title, intent));
            } else {
                builder.addAction(icon, title, intent);
            }
            return this;
        }

        public Load flags(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Load dismiss(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public Load simple() {
            return this;
        }

        public Load wear() {
            NotificationCompat.Builder existing = posted.get(identifier);
            if (existing != null) {
                builder = existing;
            }
            wearable = new NotificationCompat.WearableExtender();
            return this;
        }

        public void build() {
            if (wearable != null) {
                builder.extend(wearable);
            }
            posted.put(identifier, builder);
            manager().notify(identifier, builder.build());
        }
    }
}
