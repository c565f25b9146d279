/*
 * Holds one Message in a public field that callers may reassign.
 */
package app.refs;

import app.model.Message;

public class StoreHolder {
    public Message delegate;

    public StoreHolder(Message head) {
        this.delegate = head;
    }
}
