package beltelio.com.testeeneagrama.Helper;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * FCM calls onMessageReceived for data messages, and for notification messages only while the app
 * is in the foreground; this service just logs them and posts nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Log the sender of the message.
        if (remoteMessage.getFrom() != null) {
            Log.d(TAG, "From: " + remoteMessage.getFrom());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            // Any failure while reading the body is logged and swallowed, so handling a message
            // never crashes the service.
            try {

                if (remoteMessage.getNotification().getBody() != null) {
                    Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Log.e("MessagingService", e.getMessage(), e);
            }
        }
    }

}
