// Stand-in of the host's message service: keeps each message sent instead of delivering it.
package kd.bos.servicehelper.message;

import java.util.ArrayList;
import java.util.List;

/**
 * getSentMessages returns the live static list SENT, and nothing in this class clears it.
 */
public class MessageServiceHelper {
    private static final List<Message> SENT = new ArrayList<>();

    public static void sendMessage(Object receiver, String title, String content) {
        SENT.add(new Message(receiver, title, content));
    }

    public static List<Message> getSentMessages() {
        return SENT;
    }

    public static class Message {
        public final Object receiver;
        public final String title;
        public final String content;

        Message(Object receiver, String title, String content) {
            this.receiver = receiver;
            this.title = title;
            this.content = content;
        }
    }
}
