package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The account record AccountStore keeps as record 1 of its record store: the account and its
 * password (mobile, backupEmail), the bound phone number (sessionKey), the device id, and the
 * server hosts StatisticsReporter picks from, each with a backup it swaps to (nickname: calls,
 * address: account, street: notices, region: everything else; country and city are the paths).
 * serverUrl and zip are kept in the record but nothing reads them.
 */
public final class AccountRecord {
	public String storeName = "HBAccount";

	public String mobile = "";
	public String backupEmail = "";
	public String serverUrl = "";
	public String sessionKey = "";
	public String deviceId = "";
	public String autoLogin = "n";
	public String nickname = "call1.example";
	public String backupNickname = "call2.example";
	public String address = "user1.example";
	public String backupAddress = "user2.example";
	public String region = "service1.example";
	public String backupEmailAddress = "service2.example";
	public String street = "notice1.example";
	public String backupRegion = "notice2.example";
	public String backupStreet = "spare1.example";
	public String backupStreetValue = "spare2.example";
	public String zip = "";
	public String country = "/hb/";
	public String city = "/hb/notice/";

	/** The fields in record order. */
	private String[] fields() {
		return new String[] { mobile, backupEmail, serverUrl, sessionKey, deviceId, autoLogin,
				nickname, backupNickname, address, backupAddress, region, backupEmailAddress,
				street, backupRegion, backupStreet, backupStreetValue, zip, country, city };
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
			mobile = f[0]; backupEmail = f[1]; serverUrl = f[2]; sessionKey = f[3];
			deviceId = f[4]; autoLogin = f[5]; nickname = f[6]; backupNickname = f[7];
			address = f[8]; backupAddress = f[9]; region = f[10]; backupEmailAddress = f[11];
			street = f[12]; backupRegion = f[13]; backupStreet = f[14];
			backupStreetValue = f[15]; zip = f[16]; country = f[17]; city = f[18];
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
