package photography.video.tool.icallerscreen.service;

import android.service.notification.NotificationListenerService;

/**
 * Enabled by the user in the intro's last slide; its component is what lets the incoming call
 * screen reach the phone's media sessions to answer a call.
 */
public class NotificationListener extends NotificationListenerService {
}
