/*
 * Actor link that keeps LinkSpan's tap handling but leaves the text's look unchanged.
 */
package app.spans;

import android.text.TextPaint;

import app.actor.Actor;

public class PlainLinkSpan extends LinkSpan {

    public PlainLinkSpan(Actor actor) {
        super(actor);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
