/*
 * Builds and reads java.util maps from key/value pairs. Builders size LinkedHashMaps ahead of time
 * through mapCapacity and keep insertion order. They return a shared empty map for zero entries
 * and a singleton map for one entry where the input is a list or map; mapOf fills its map through
 * putAllPairs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MapUtils extends MapsBase {
    public static Object getValueOrThrow(HashMap map, Object key) {
        map.getClass();
        Object value = map.get(key);
        // A key mapped to null counts as present, so a stored null is returned rather than
        // reported missing.
        if(value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }

        return value;
    }

    // Capacity that holds the given size without rehashing at the default load factor.
    public static int mapCapacity(int expectedSize) {
        // Negative sizes pass through unchanged, so a map constructor given the result throws
        // IllegalArgumentException.
        if(expectedSize < 0) {
            return expectedSize;
        }

        // Sizes 0 to 2 get one extra slot; for example, 2 gives 3.
        if(expectedSize < 3) {
            return expectedSize + 1;
        }

        if(expectedSize < 1073741824) {
            // Example: 10 / 0.75 + 1 = 14.33, truncated to 14. From 2^30 upward the result is
            // capped at Integer.MAX_VALUE.
            return (int)(expectedSize / 0.75f + 1f);
        }

        return Integer.MAX_VALUE;
    }

    public static Map mapOf(KeyValuePair... pairs) {
        if(pairs.length > 0) {
            // Pairs go in varargs order, and a later duplicate key overwrites the earlier value
            // while keeping the first position.
            LinkedHashMap map = new LinkedHashMap(MapUtils.mapCapacity(pairs.length));
            MapUtils.putAllPairs(map, pairs);
            return map;
        }

        return ImmutableEmptyMap.INSTANCE;
    }

    public static final void putAllPairs(HashMap map, KeyValuePair[] pairs) {
        int index;
        for(index = 0; index < pairs.length; ++index) {
            KeyValuePair pair = pairs[index];
            map.put(pair.first, pair.second);
        }
    }

    public static Map pairsToMap(ArrayList list) {
        int index;
        Map map;
        switch(list.size()) {
            case 0: {
                return ImmutableEmptyMap.INSTANCE;
            }
            case 1: {
                KeyValuePair pair = (KeyValuePair)list.get(0);
                pair.getClass();
                // A single pair gives an immutable singleton map, while results with several
                // entries are mutable LinkedHashMaps.
                map = Collections.singletonMap(pair.first, pair.second);
                map.getClass();
                return map;
            }
            default: {
                map = new LinkedHashMap(MapUtils.mapCapacity(list.size()));
                index = 0;
                for(int size = list.size(); index < size; ++index) {
                    KeyValuePair pair = (KeyValuePair)list.get(index);
                    map.put(pair.first, pair.second);
                }

                return map;
            }
        }
    }

    public static Map copyToMap(Map source) {
        source.getClass();
        switch(source.size()) {
            case 0: {
                return ImmutableEmptyMap.INSTANCE;
            }
            case 1: {
                Map.Entry entry = (Map.Entry)source.entrySet().iterator().next();
                Map single = Collections.singletonMap(entry.getKey(), entry.getValue());
                single.getClass();
                return single;
            }
            default: {
                // The copy keeps the source's iteration order.
                return new LinkedHashMap(source);
            }
        }
    }
}
