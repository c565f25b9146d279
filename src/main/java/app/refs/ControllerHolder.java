/*
 * Holds one Message in a public field that callers may reassign.
 */
package app.refs;

import app.model.Message;

public class ControllerHolder {
    public Message delegate;

    public ControllerHolder(Message head) {
        this.delegate = head;
    }
}
