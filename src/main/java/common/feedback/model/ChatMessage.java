package common.feedback.model;

/**
 * One message of the feedback chat: its text, who wrote it, and when.
 */
public class ChatMessage {
    public String content;
    /** Who wrote it, as the feedback server numbers the sides. */
    public int source;
    public String time;
    public long timeMillis;
    public boolean read;
}
