package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The settings: the eight colours that the game and the bitmap font draw with, kept in RMS.
 */
public final class Palette {

    private static final String STORE_NAME = "palette";

    public static int[] colors = copyOf(ColorPresets.values);

    /** TextTable ids of the entries' names. */
    public static final int[] nameIds = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * 2000 + the paired entry for a background colour, 1000 + the paired entry for a text colour.
     */
    public static final int[] roles = {2003, 1004, 1000, 1000, 2001, 1000, 1004, 1004};

    public static PaletteView view;

    /** Bit 15: draw text with the bitmap font. */
    private static int flags = 1 << 15;

    /** Stored settings by id; none is stored yet, so each reads 0. */
    private static final Hashtable values = new Hashtable();

    private static int[] copyOf(int[] source) {
        int[] copy = new int[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    public static int getColor(int index) {
        return colors[index];
    }

    public static void setColor(int index, int color) {
        colors[index] = color;
    }

    public static boolean hasFlag(int bit) {
        return (flags & (1 << bit)) != 0;
    }

    public static int getValue(int id) {
        Integer value = (Integer) values.get(new Integer(id));
        return value == null ? 0 : value.intValue();
    }

    /**
     * Writes the colours into the record store's first record.
     */
    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < colors.length; i++) {
                out.writeInt(colors[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // The colours stay in use for this run.
        }
    }

    /**
     * Reads the saved colours back; with no saved record the presets stay.
     */
    public static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // The colours in use stay.
        }
    }
}
