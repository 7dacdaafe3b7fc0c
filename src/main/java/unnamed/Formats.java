/*
 * Holds one shared entry descriptor built from the string field type, the message field type and
 * the default preference value.
 */
package unnamed;

public abstract class Formats {
    public static final EntryMetadata DEFAULT_ENTRY;

    static {
        StringFieldType stringType = FieldType.STRING;
        MessageFieldType messageType = FieldType.MESSAGE;
        DEFAULT_ENTRY = new EntryMetadata(stringType, messageType, PrefValue.defaultInstance());
    }
}
