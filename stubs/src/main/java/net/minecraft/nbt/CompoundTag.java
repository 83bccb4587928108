// Stand-in for Minecraft's CompoundTag: a string-keyed tag map whose getters default when a key is missing or of another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putBoolean(String key, boolean value) { tags.put(key, new NumericTag(TAG_BYTE, (byte) (value ? 1 : 0))); }
    public void putInt(String key, int value) { tags.put(key, new NumericTag(TAG_INT, value)); }
    public void putLong(String key, long value) { tags.put(key, new NumericTag(TAG_LONG, value)); }
    public void putDouble(String key, double value) { tags.put(key, DoubleTag.valueOf(value)); }
    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }

    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /**
     * This needs the exact type id, while in the game type 99 also matches any numeric tag (byte
     * through double).
     */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public boolean getBoolean(String key) { NumericTag n = number(key); return n != null && n.getAsByte() != 0; }
    public int getInt(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    public long getLong(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    public double getDouble(String key) { NumericTag n = number(key); return n == null ? 0.0 : n.getAsDouble(); }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * This prints the backing map, while the game prints SNBT, such as {a:1b}.
     */
    @Override public String toString() { return tags.toString(); }
}
