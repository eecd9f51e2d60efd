package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The account record AccountStore keeps as record 1 of its record store: the account and its
 * password, the bound phone number (phone), the device id, and the server hosts
 * StatisticsReporter picks from, each with a backup it swaps to (callHost: calls, userHost:
 * account, noticeHost: notices, serviceHost: everything else; path and noticePath are the paths).
 * serverUrl and zip are kept in the record but nothing reads them.
 */
public final class AccountRecord {
	public String storeName = "HBAccount";

	public String account = "";
	public String password = "";
	public String serverUrl = "";
	public String phone = "";
	public String deviceId = "";
	public String autoLogin = "n";
	public String callHost = "call1.example";
	public String backupCallHost = "call2.example";
	public String userHost = "user1.example";
	public String backupUserHost = "user2.example";
	public String serviceHost = "service1.example";
	public String backupServiceHost = "service2.example";
	public String noticeHost = "notice1.example";
	public String backupNoticeHost = "notice2.example";
	public String spareHost = "spare1.example";
	public String backupSpareHost = "spare2.example";
	public String zip = "";
	public String path = "/hb/";
	public String noticePath = "/hb/notice/";

	/** The fields in record order. */
	private String[] fields() {
		return new String[] { account, password, serverUrl, phone, deviceId, autoLogin,
				callHost, backupCallHost, userHost, backupUserHost, serviceHost, backupServiceHost,
				noticeHost, backupNoticeHost, spareHost, backupSpareHost, zip, path, noticePath };
	}

	/** Reads a record written by toBytes; false (fields unchanged) when it can't be read. */
	public boolean load(byte[] b) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
			String[] f = fields();
			if (in.readInt() != f.length) {
				return false;
			}
			for (int i = 0; i < f.length; i++) {
				f[i] = in.readUTF();
			}
			account = f[0]; password = f[1]; serverUrl = f[2]; phone = f[3];
			deviceId = f[4]; autoLogin = f[5]; callHost = f[6]; backupCallHost = f[7];
			userHost = f[8]; backupUserHost = f[9]; serviceHost = f[10]; backupServiceHost = f[11];
			noticeHost = f[12]; backupNoticeHost = f[13]; spareHost = f[14];
			backupSpareHost = f[15]; zip = f[16]; path = f[17]; noticePath = f[18];
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The field count, then every field as UTF. */
	public byte[] toBytes() throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String[] f = fields();
		out.writeInt(f.length);
		for (int i = 0; i < f.length; i++) {
			out.writeUTF(f[i] == null ? "" : f[i]);
		}
		out.flush();
		return bytes.toByteArray();
	}
}
