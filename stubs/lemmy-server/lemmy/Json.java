/*
 * Part of the Lemmy stand-in server (test and start scope only, not part of the app): an
 * org.json object whose puts throw no checked exception, so the stand-in's views chain them.
 * A null value leaves the key out, as the app's parsers need.
 */
package lemmy;

import org.json.JSONException;
import org.json.JSONObject;

class Json extends JSONObject {

    Json() {
    }

    Json(String text) throws JSONException {
        super(text);
    }

    @Override
    public Json put(String name, Object value) {
        try {
            super.put(name, value);
            return this;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Json put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public Json put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public Json put(String name, long value) {
        return put(name, (Object) value);
    }
}
