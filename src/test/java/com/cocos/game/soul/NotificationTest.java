/*
 * Checks local notifications scheduled from script strings, and the handling of push messages. A
 * local notification takes query-style arguments: t as the tag, d as the delay in seconds, and
 * title and body. It fires on the looper clock. posted reads every notification the
 * NotificationManager holds.
 */
package com.cocos.game.soul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.cocos.game.GameTest;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class NotificationTest extends GameTest {
    private List<Notification> posted() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void assertPosted(String title, String body) {
        assertEquals(1, posted().size());
        assertEquals(title, posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void localNotificationIsPostedAfterItsDelay() {
        SoulMessagingService.addNotification("t=daily&d=60&title=Hi&body=Come back");
        // At 59 s of a 60 s delay nothing is posted yet, and the next second posts it.
        idle(59);
        assertTrue(posted().isEmpty());
        idle(1);
        assertPosted("Hi", "Come back");
    }

    @Test
    public void sameTagReplacesTheWaitingNotification() {
        SoulMessagingService.addNotification("t=daily&d=10&title=First&body=One");
        // Both use tag daily, so the second replaces the first. Nothing appears at the first one's
        // 10 s, and only Second is posted at 60 s.
        SoulMessagingService.addNotification("t=daily&d=60&title=Second&body=Two");
        idle(59);
        assertTrue(posted().isEmpty());
        idle(1);
        assertPosted("Second", "Two");
    }

    @Test
    public void pushNotificationIsShownAndDataOnlyIsNot() {
        SoulMessagingService service = Robolectric.setupService(SoulMessagingService.class);
        Bundle data = new Bundle();
        data.putString("reward", "gems");
        // A message with only data keys posts nothing. The gcm.notification title and body keys
        // are what make a message show as a notification.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(posted().isEmpty());

        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "Event");
        message.putString("gcm.notification.body", "Starts now");
        service.onMessageReceived(new RemoteMessage(message));
        assertPosted("Event", "Starts now");

        // A new token is written to the log under the messaging tag.
        service.onNewToken("token-1");
        assertTrue(logs("SSD_消息推送").contains("firebase_token===token-1"));
    }
}
