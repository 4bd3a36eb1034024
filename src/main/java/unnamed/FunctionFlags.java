/*
 * Holds a table of entries read by load, each with an enabled switch, a list of integer thresholds
 * and two per-threshold boolean arrays. hasValue records thresholds already reached and is
 * persisted on its own in the "func" record. flags travels with the game save through save and
 * restore. load must run first because every other method indexes the arrays it allocates.
 * findIndex picks the next unreached, flagged threshold for a value, and markReached records it
 * and rewrites the record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Game function flags.
 * Each entry can be enabled, holds a list of threshold values,
 * and keeps flags per value.
 */
public final class FunctionFlags {

    private static int count;  // length of the enabled array
    public static boolean[] enabled;
    private static boolean[][] hasValue; // parallel to values[][], tracks if sub-items are set
    public static int[][] values;
    /**
     * Each threshold's flag starts equal to its entry's enabled value.
     */
    public static boolean[][] flags;

    public static void load(DataInputStream dis) throws IOException {
        enabled = new boolean[count = dis.readUnsignedByte()];
        hasValue = new boolean[count][];
        values = new int[count][];
        flags = new boolean[count][];

        for (int i = 0; i < count; i++) {
            enabled[i] = false;
        }

        // Ids that are not listed keep null arrays. save, restore and saveToStore skip those
        // entries, while the other methods need a listed id.
        int entryCount = dis.readUnsignedByte();
        for (int i = 0; i < entryCount; i++) {
            int id = dis.readUnsignedByte();
            enabled[id] = dis.readBoolean();
            boolean initialHasValue = dis.readBoolean();
            int valueCount = dis.readUnsignedByte();
            values[id] = new int[valueCount];
            hasValue[id] = new boolean[valueCount];
            flags[id] = new boolean[valueCount];

            for (int j = 0; j < valueCount; j++) {
                values[id][j] = dis.readInt();
                hasValue[id][j] = initialHasValue;
                flags[id][j] = enabled[id];
            }
        }

        byte[] saved;
        // hasValue is restored in the same entry-then-index order that saveToStore writes. A short
        // or failing record leaves the remaining values at their loaded defaults.
        if ((saved = TileMap.readRecord("func")) != null) {
            try {
                ByteArrayInputStream bytesIn = new ByteArrayInputStream(saved);
                DataInputStream in = new DataInputStream(bytesIn);

                for (int i = 0; i < count; i++) {
                    if (hasValue[i] != null) {
                        for (int j = 0; j < hasValue[i].length; j++) {
                            hasValue[i][j] = in.readBoolean();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overwrites every threshold of a listed entry: all hasValue entries get hasValues, and all
     * flags get enable.
     */
    public static void setFlags(byte id, boolean enable, boolean hasValues) {
        System.out.println(id);
        System.out.println(enabled[id]);
        enabled[id] = enable;
        System.out.println(hasValue[id].length);
        for (int i = 0; i < hasValue[id].length; i++) {
            hasValue[id][i] = hasValues;
            flags[id][i] = enable;
        }
    }

    /**
     * count must be at least 1 and no larger than vals.length. The new flags copy the entry's
     * current enabled value.
     */
    public static void setValues(byte id, int count, int[] vals) {
        values[id] = new int[count];
        hasValue[id] = new boolean[count];
        flags[id] = new boolean[count];
        boolean initial = hasValue[id][0];

        for (int i = 0; i < count; i++) {
            values[id][i] = vals[i];
            hasValue[id][i] = initial;
            flags[id][i] = enabled[id];
        }

    }

    public static boolean isSet(byte id, int idx) {
        if (enabled[id] && hasValue[id][idx]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 when the record was written, 3 when writing failed, and 2 when id is out of range;
     * idx itself is not checked.
     */
    public static byte markReached(byte id, int idx) {
        if (id < count && id >= 0) {
            hasValue[id][idx] = true;

            return saveToStore()
                ? (byte) 1
                : (byte) 3;
        }
        return 2;
    }

    /**
     * Layout: the count byte, then every non-null entry's flags in entry-then-index order. restore
     * expects exactly this layout.
     */
    public static void save(DataOutputStream dos) throws IOException {
        dos.writeByte(count);

        for (int i = 0; i < count; i++) {
            if (flags[i] != null) {
                for (int j = 0; j < flags[i].length; j++) {
                    dos.writeBoolean(flags[i][j]);
                }
            }
        }
    }

    /**
     * A save made with a different entry count is rejected with a RuntimeException. Matching
     * counts still rely on the same per-entry lengths that load produced.
     */
    public static void restore(DataInputStream stream) throws IOException {
        if (stream.readUnsignedByte() != count) {
            throw new RuntimeException();
        }
        for (int i = 0; i < count; i++) {
            if (flags[i] != null) {
                for (int j = 0; j < flags[i].length; j++) {
                    flags[i][j] = stream.readBoolean();
                }
            }
        }
    }

    /**
     * Example: thresholds {100, 500}, none reached, all flagged. A value of 300 gives 0; after
     * markReached(id, 0) it gives -1, since 300 < 500; a value of 600 then gives 1.
     */
    public static int findIndex(int id, int reserved1, int value, int reserved2) {
        if (!enabled[id]) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < values[id].length && result == -1; i++) {
            if (value >= values[id][i] && !hasValue[id][i] && flags[id][i]) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Writes the whole hasValue table in load's reading order. Any exception returns false, which
     * markReached reports as 3.
     */
    private static boolean saveToStore() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(count);
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            for (int i = 0; i < count; i++) {
                if (hasValue[i] != null) {
                    for (int j = 0; j < hasValue[i].length; j++) {
                        out.writeBoolean(hasValue[i][j]);
                    }
                }
            }
            return TileMap.writeRecord(bytes.toByteArray(), "func", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
