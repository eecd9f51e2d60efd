package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Small settings kept in the record store "HBSettings" (record 1: three UTF strings): the number
 * a verify code was last requested for, the account status as a digit string ("0" at first) and
 * the trial token ("1" once the server granted the trial).
 */
public final class SettingsStore {
	private static String[] values;

	private static String get(int i) {
		if (values == null) {
			values = new String[] { "", "0", "" };
			try {
				RecordStore rs = RecordStore.openRecordStore("HBSettings", true);
				if (rs.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
					for (int k = 0; k < values.length; k++) {
						values[k] = in.readUTF();
					}
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				// an unreadable record leaves the remaining defaults
			}
		}
		return values[i];
	}

	private static void set(int i, String value) {
		get(i);
		values[i] = value == null ? "" : value;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int k = 0; k < values.length; k++) {
				out.writeUTF(values[k]);
			}
			byte[] b = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("HBSettings", true);
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, b, 0, b.length);
			} else {
				rs.addRecord(b, 0, b.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getVerifyNumber() {
		return get(0);
	}

	public static void setVerifyNumber(String number) {
		set(0, number);
	}

	public static String getUserLevel() {
		return get(1);
	}

	public static void setUserLevel(String status) {
		set(1, status);
	}

	public static void setToken(String token) {
		set(2, token);
	}
}
