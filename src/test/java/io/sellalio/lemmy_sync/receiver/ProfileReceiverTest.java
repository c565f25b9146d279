/*
 * Loads the app's manifest and resources under Robolectric. It then posts two notifications on one
 * channel and hands ProfileReceiver an intent whose "id" extra is 7, expecting notification 7 to
 * go while notification 8 stays.
 */
package io.sellalio.lemmy_sync.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import io.sellalio.lemmy_sync.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The build's own check: the manifest, the resource apk and the class path load, and a notification
 * action's receiver from the app dismisses the notification that it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LemmyApplication is not in the compile list yet (README)
public class ProfileReceiverTest {

    @Test
    public void dismissesTheNotificationItsIntentNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reading the app name checks that the app's string resources load, so a broken resource
        // set fails here rather than in the notification steps.
        assertEquals("Lemmy Client", context.getString(R.string.app_name));
        // getReceiverInfo throws NameNotFoundException when the manifest does not declare the
        // receiver, so this line checks the manifest entry.
        assertNotNull(context.getPackageManager().getReceiverInfo(new ComponentName(context, ProfileReceiver.class), 0));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel has to exist before notify, because the notifications built below name
        // "profile".
        manager.createNotificationChannel(new NotificationChannel("profile", "Profile", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(7, notification(context));
        // A second notification shows that the receiver removes only the id it is given and not
        // every notification.
        manager.notify(8, notification(context));

        new ProfileReceiver().onReceive(context, new Intent(context, ProfileReceiver.class).putExtra("id", 7));

        ShadowNotificationManager shadow = shadowOf(manager);
        assertNull(shadow.getNotification(7));
        assertNotNull(shadow.getNotification(8));
    }

    private static Notification notification(Context context) {
        return new Notification.Builder(context, "profile")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
    }
}
