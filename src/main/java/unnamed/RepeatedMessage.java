/*
 * Lite message class with one repeated element list and a shared default instance registered when
 * the class loads. addAllElements swaps in a mutable list if needed and reserves capacity, then
 * appends each value. On meeting a null it removes everything it added and reports the index of
 * that null. invokeMethod answers numbered requests with a byte, message info, a new instance, a
 * builder or the default instance.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public final class RepeatedMessage extends LiteMessage {

    private static final RepeatedMessage DEFAULT_INSTANCE;

    static {
        RepeatedMessage instance = new RepeatedMessage();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefault(RepeatedMessage.class, instance);
    }

    private ElementList elements;

    public RepeatedMessage() {
        this.elements = ArrayElementList.EMPTY;
    }

    public static RepeatedMessageBuilder newBuilder() {
        return (RepeatedMessageBuilder) DEFAULT_INSTANCE.createBuilderInstance();
    }

    public static void addAllElements(RepeatedMessage message, ArrayList values) {
        Object[] arr;
        Object[] arr2;
        ElementList elements = message.elements;
        // An immutable list is replaced, before any write, by a copy with room for double its
        // size.
        if (!((BaseElementList) elements).mutable) {
            int size = elements.size();
            elements = elements.withCapacity(size + size);
            message.elements = elements;
        }
        Charset charset = TextEncoding.UTF_8;
        int added = values.size();
        // Capacity is reserved before the loop so appending does not regrow the list again and
        // again.
        if (elements instanceof ArrayList) {
            ((ArrayList) elements).ensureCapacity(elements.size() + added);
        } else if (elements instanceof ArrayElementList) {
            ArrayElementList arrayList = (ArrayElementList) elements;
            int i = arrayList.count + added;
            arr = arrayList.array;
            int length = arr.length;
            if (i > length) {
                if (length != 0) {
                    // Grow by half until the new elements fit.
                    while (length < i) {
                        // Example: length 4 needing 12 grows to 10 (the minimum), then to 16.
                        int i2 = (length * 3) / 2;
                        length = Math.max(i2 + 1, 10);
                    }
                    arr2 = Arrays.copyOf(arrayList.array, length);
                } else {
                    // An empty backing array jumps straight to the needed size, with a minimum of
                    // 10.
                    arr2 = new Object[Math.max(i, 10)];
                }
                arrayList.array = arr2;
            }
        }
        int startSize = elements.size();
        int count = values.size();
        for (int i = 0; i < count; i++) {
            Object next = values.get(i);
            if (next == null) {
                // The reported index counts from the start of this call, so it is the position of
                // the null within values.
                String error = Helpers.concat(elements.size() - startSize, "Element at index ", " is null.");
                // Roll back everything added by this call.
                int index = elements.size();
                while (true) {
                    index--;
                    if (index < startSize) {
                        break;
                    }
                    elements.remove(index);
                }
                // Removal runs before the failure helper, so a failure leaves the list at its
                // original size.
                Checks.failNull(error);
                return;
            }
            elements.add(next);
        }
    }

    @Override
    public final Object invokeMethod(int i) {
        // Request numbers are shifted down by one; a request of 2, or any unmatched value, falls
        // through to throw null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Message info is built from the default instance and this array, which names the
                // element message class.
                Object[] objects = {"", ElementMessage.class};
                RepeatedMessage instance = DEFAULT_INSTANCE;
                return new MessageInfo(instance, "", objects);
            case 3:
                return new RepeatedMessage();
            case 4:
                return new RepeatedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
        throw null;
    }
}
