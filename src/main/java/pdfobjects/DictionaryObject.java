package pdfobjects;

import java.util.EnumMap;
import java.util.Map;

/** A PDF dictionary's entries by key. */
public class DictionaryObject {
    private final Map<DictionaryKeys, Object> entries = new EnumMap<>(DictionaryKeys.class);

    /** The entry under {@code key} when it is a boolean, else {@code defaultValue}. */
    public boolean getBoolean(DictionaryKeys key, boolean defaultValue) {
        Object value = entries.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setBoolean(DictionaryKeys key, boolean value) {
        entries.put(key, value);
    }
}
