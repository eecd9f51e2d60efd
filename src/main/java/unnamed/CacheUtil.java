package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The call records, kept in RMS: the number and the time ("yyyy-MM-dd HH:mm") of each call,
 * newest first, at most MAX of them, all in record 1 of one record store.
 */
public final class CacheUtil {
    private static final String STORE = "HBCallRecords";
    private static final int MAX = 20;

    /**
     * Appends the stored numbers and times to the two vectors in parallel, newest first.
     * Returns true when there is at least one record.
     */
    public static synchronized boolean loadRecords(Vector numbers, Vector times) {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                if (rs.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                    for (int n = in.readInt(); n > 0; n--) {
                        String number = in.readUTF();
                        String time = in.readUTF();
                        numbers.addElement(number);
                        times.addElement(time);
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !numbers.isEmpty();
    }

    /** Puts each non-empty number, with the current time, at the head of the records. */
    public static synchronized void addRecords(String[] called) {
        Vector numbers = new Vector();
        Vector times = new Vector();
        loadRecords(numbers, times);
        Calendar c = Calendar.getInstance();
        String now = c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-"
                + two(c.get(Calendar.DAY_OF_MONTH)) + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":"
                + two(c.get(Calendar.MINUTE));
        for (int i = 0; i < called.length; i++) {
            if (called[i] != null && called[i].length() > 0) {
                numbers.insertElementAt(called[i], 0);
                times.insertElementAt(now, 0);
            }
        }
        int n = Math.min(numbers.size(), MAX);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                out.writeUTF((String) numbers.elementAt(i));
                out.writeUTF((String) times.elementAt(i));
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}
