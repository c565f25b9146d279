/*
 * Converts events to and from maps; DEFAULT sends both directions to EventMaps' static toMap and
 * fromMap.
 */
package app.events;

import java.util.Map;

interface MapConverter {
    static MapConverter DEFAULT = new MapConverter() {
        @Override
        public Map toMap(Object event) {
            return EventMaps.toMap(event);
        }

        @Override
        public Map fromMap(Object map) {
            return EventMaps.fromMap(map);
        }
    };

    Map toMap(Object event);

    Map fromMap(Object map);
}
