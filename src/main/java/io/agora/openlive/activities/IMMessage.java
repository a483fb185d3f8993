package io.agora.openlive.activities;

/**
 * Chat list entry: sender nickname, id, text, and one of three type codes.
 */
public class IMMessage {
    public String nickName;
    public String userId;
    public String text;
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_GROUP_NOTIFICATION = 1;
    public static final int MESSAGE_TYPE_JOIN_ROOM = 2;
    public int type;
}
