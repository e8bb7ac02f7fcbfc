/*
 * Reads and writes small settings as numbered records, either in an RMS record store or, when
 * DefaultMIDlet.isTigeret is set, through CookieStore slot 0. getBoolean and getInt treat each
 * setting as a one-byte record and write the default back when the record is missing or has a
 * different length. On the RMS path, openStores must run before any read or write, since only it
 * assigns recordStore. openTfatStore sets up the separate imageStore.
 */
package unnamed;

import com.rendarel.tiger.DefaultMIDlet;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
    public static RecordStore recordStore;
    public static RecordStore imageStore;
    private static String storeName;
    private static String tfatName;

    static {
        RecordStorage.storeName = "";
        RecordStorage.tfatName = "tfat";
    }

    /**
     * Only a stored byte of exactly 1 reads as true.
     */
    public static boolean getBoolean(final int n, final boolean defaultValue) {
        byte[] array = readRecord(n);
        if (array == null) {
            array = new byte[] { (byte)(defaultValue ? 1 : 0) };
            writeRecord(n, array);
        }
        else if (array.length != 1) {
            array = new byte[] { (byte)(defaultValue ? 1 : 0) };
            writeRecord(n, array);
        }
        return array[0] == 1;
    }

    /**
     * Only the low byte is stored: a default of 300 is saved and returned as 44, and 200 comes
     * back as -56 because the byte is sign-extended.
     */
    public static int getInt(final int n, final int defaultValue) {
        byte[] array = readRecord(n);
        if (array == null) {
            array = new byte[] { (byte)defaultValue };
            writeRecord(n, array);
        }
        else if (array.length != 1) {
            array = new byte[] { (byte)defaultValue };
            writeRecord(n, array);
        }
        return array[0];
    }

    public static boolean setBoolean(final int n, final boolean value) {
        return writeRecord(n, new byte[] { (byte)(value ? 1 : 0) });
    }

    public static boolean setInt(final int n, final int value) {
        return writeRecord(n, new byte[] { (byte)value });
    }

    public static void openStores() {
        if (!DefaultMIDlet.isTigeret) {
            try {
                RecordStorage.recordStore = RecordStore.openRecordStore(RecordStorage.storeName, true);
                // A new store gets 40 empty records; RMS record ids start at 1, so ids 1 to 40
                // then exist for setRecord.
                if (RecordStorage.recordStore.getNumRecords() == 0) {
                    for (int i = 0; i < 20; ++i) {
                        RecordStorage.recordStore.addRecord((byte[])null, 0, 0);
                    }
                    for (int j = 0; j < 20; ++j) {
                        RecordStorage.recordStore.addRecord((byte[])null, 0, 0);
                    }
                }
            }
            catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void openTfatStore() {
        try {
            RecordStorage.imageStore = RecordStore.openRecordStore(RecordStorage.tfatName, true);
            // Runs whether or not isTigeret is set. A new store gets a first record of four bytes
            // from ByteCodec.intToBytes(100), followed by 10 empty records.
            if (RecordStorage.imageStore.getNumRecords() == 0) {
                RecordStorage.imageStore.addRecord(ByteCodec.intToBytes(100), 0, 4);
                for (int i = 0; i < 10; ++i) {
                    RecordStorage.imageStore.addRecord((byte[])null, 0, 0);
                }
            }
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public static void closeStore() {
        if (!DefaultMIDlet.isTigeret) {
            try {
                RecordStorage.recordStore.closeRecordStore();
            }
            catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static byte[] readRecord(final int n) {
        if (!DefaultMIDlet.isTigeret) {
            try {
                // getRecord returns null for a record with no data, so the empty records made by
                // openStores cause the getters to write their defaults. A RecordStoreException
                // also yields null.
                return RecordStorage.recordStore.getRecord(n);
            }
            catch (RecordStoreException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return CookieStore.readRecord(0, n);
    }

    public static boolean writeRecord(final int n, final byte[] array) {
        // array must not be null, since its length is read here.
        return writeRecordRange(n, array, 0, array.length);
    }

    public static boolean writeRecordRange(final int n, final byte[] array, final int offset, final int length) {
        if (!DefaultMIDlet.isTigeret) {
            try {
                RecordStorage.recordStore.setRecord(n, array, offset, length);
            }
            catch (RecordStoreException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        else {
            // This path always reports success.
            CookieStore.saveRecord(0, n, array, offset, length);
        }
        return true;
    }
}
