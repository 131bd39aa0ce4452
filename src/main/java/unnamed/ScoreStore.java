package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Wraps the RMS record store "db_sleepytap", which keeps the best score as decimal text. The
 * constructor opens the store, creating it if absent. Main closes and deletes it on exit, then
 * saves through a new instance.
 */
public final class ScoreStore {

    private RecordStore store;

    public ScoreStore() {
        this.store = null;
        try {
            // On failure the error is logged and store stays null.
            this.store = RecordStore.openRecordStore("db_sleepytap", true);
        } catch (Exception ex) {
            logError(ex.toString());
        }
    }

    public final boolean hasScore() throws RecordStoreNotOpenException {
        if (this.store.getNumRecords() == 0) {
            return false;
        }
        return true;
    }

    public final void closeStore() {
        try {
            this.store.closeRecordStore();
        } catch (Exception ex) {
            logError(ex.toString());
        }
    }

    public final void deleteStore() {
        // listRecordStores returns null when this MIDlet owns no stores; RMS only deletes a store
        // that is closed.
        if (RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore("db_sleepytap");
            } catch (Exception ex) {
                logError(ex.toString());
            }
        }
    }

    public final void saveScore(final String value) {
        final byte[] bytes = value.getBytes();
        try {
            this.store.addRecord(bytes, 0, bytes.length);
        } catch (Exception ex) {
            logError(ex.toString());
        }
    }

    public final String loadScore() {
        // The 5-byte buffer grows for longer records; records are read from id 1 up, so the last
        // one read is returned, and an empty store gives an empty string.
        byte[] array = new byte[5];
        int length = 0;
        try {
            for (int j = 1; j <= this.store.getNumRecords(); ++j) {
                if (this.store.getRecordSize(j) > array.length) {
                    array = new byte[this.store.getRecordSize(j)];
                }
                // length is the byte count of the latest read, and the String covers only those
                // bytes.
                length = this.store.getRecord(j, array, 0);
            }
        } catch (Exception ex) {
            logError(ex.toString());
        }
        return new String(array, 0, length);
    }

    private static void logError(final String message) {
        System.err.println("Msg: " + message);
    }
}
