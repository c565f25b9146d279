package app.events;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns an event into a map of its public fields by name, and reads a map back as one.
 */
final class EventMaps {

    private EventMaps() {
    }

    static Map toMap(Object event) {
        Map map = new HashMap();
        for (Field field : event.getClass().getFields()) {
            try {
                map.put(field.getName(), field.get(event));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    static Map fromMap(Object map) {
        return new HashMap((Map) map);
    }
}
