/*
 * Stand-in for the RongCloud IM SDK (not served), with the members the app calls: a connection to
 * the IM service (the stand-in cloud server), private text conversations kept on the phone, unread
 * counts, the user-info cache and the push receiver.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
