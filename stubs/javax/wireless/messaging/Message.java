/*
 * Stand-in for javax.wireless.messaging.Message of the Wireless Messaging API (JSR 120), which no
 * registry serves: only what the app uses (none of its members).
 */
package javax.wireless.messaging;

public interface Message {
}
