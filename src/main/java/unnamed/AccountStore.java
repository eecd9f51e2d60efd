package unnamed;

import javax.microedition.rms.RecordStore;

public final class AccountStore { // 账户信息的读取与保存

	/**
	 * Loaded lazily from record 1. Every accessor loads it first if needed.
	 */
	private static AccountRecord store;
	private static boolean loaded = false;

	/**
	 * 检查账户信息状态
	 * 
	 * @return -1 两项都为空
	 *         0 两项都不为空
	 *         -2 只有一项为空
	 */
	public static int getStatus() {
		if (!loaded) {
			loadRecord();
		}
		if ("".equals(store.mobile) && "".equals(store.backupEmail)) {
			return -1;
		} else if (!"".equals(store.mobile) && !"".equals(store.backupEmail)) {
			return 0;
		}
		return -2;
	}

	public static String getServerUrl() {
		if (!loaded) {
			loadRecord();
		}
		return store.serverUrl;
	}

	public static String getSessionKey() {
		if (!loaded) {
			loadRecord();
		}
		return store.sessionKey;
	}

	public static String getMobile() {
		if (!loaded) {
			loadRecord();
		}

		return store.mobile;
	}

	public static String getDeviceId() {
		if (!loaded) {
			loadRecord();
		}
		return store.deviceId;
	}

	public static void setDeviceId(String mobile) {
		if (!loaded) {
			loadRecord();
		}
		store.deviceId = mobile;
		saveRecord();
	}

	/**
	 * Builds a query-string fragment. For example, device id "d" and session key "k" give
	 * "&f=d&i=&n=k".
	 */
	public static String getPassword() {
		return new StringBuffer().append("&f=").append(getDeviceId())
				.append("&i=").append("&n=")
				.append(getSessionKey()).toString();
	}

	public static String getEmail(){
		return new StringBuffer().append("&f=").append(getDeviceId())
		.append("&i=").toString();
	}

	/**
	 * The id of this install (the device id), made from the clock and a random number the first
	 * time and kept in the record; the server grants the free trial against it.
	 */
	public static String getCredential() {
		if ("".equals(getDeviceId())) {
			setDeviceId(String.valueOf(System.currentTimeMillis())
					+ Math.abs(new java.util.Random().nextInt() % 10000));
		}
		return getDeviceId();
	}

	public static String getBackupEmail() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupEmail;
	}

	/**
	 * 判断是否启用自动登录
	 * 
	 * @return
	 */
	public static boolean isAutoLogin() {
		if (!loaded) {
			loadRecord();
		}
		// Only "y" or "Y" count as on. setAutoLogin always writes lowercase.
		return store.autoLogin.equals("y")
				|| store.autoLogin.equals("Y") ? true
				: false;
	}

	public static String getNickname() {
		if (!loaded) {
			loadRecord();
		}
		return store.nickname;
	}

	private static String getBackupNickname() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupNickname;
	}

	public static String getRegion() {
		if (!loaded) {
			loadRecord();
		}
		return store.region;
	}

	private static String getBackupEmailAddress() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupEmailAddress;

	}
	
	public static String getAddress() {
		if (!loaded) {
			loadRecord();
		}
		return store.address;
	}
	
	private static String getBackupAddressValue() {
		if(!loaded){
			loadRecord();
		}
		return store.backupAddress;
	}
	
	public static String getStreet() {     
		if (!loaded) {
			loadRecord();
		}
		return store.street;
	}
	
	private static String getBackupRegionValue() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupRegion;
	}
	
	public static String getZip() {
		if(!loaded){
			loadRecord();
		}
		return store.zip;
	}
	public static String getCountry() {
		if(!loaded){
			loadRecord();
		}
		return store.country;
	}
	
	public static String getCity() {
		if(!loaded){
			loadRecord();
		}
		return store.city;
	}
	
	public static String getBackupStreet(){
		if(!loaded){
			loadRecord();
		}
		return store.backupStreet;
	}

	private static String getBackupStreetValue() {
		if(!loaded){
			loadRecord();
		}
		return store.backupStreetValue;
	}

	public static boolean setSessionKey(String m){
		if(!loaded){
			loadRecord();
		}
		store.sessionKey=m;
		return saveRecord();
	}
	
	public static boolean setMobile(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.mobile = m;
		return saveRecord();
	}

	public static boolean setPassword(String m) {
		if(!loaded){
			loadRecord();
		}
		// Writes backupEmail, the field getBackupEmail reads and getStatus checks.
		store.backupEmail=m;
		return saveRecord();
	}
	
	public static boolean setAutoLogin(boolean x) {
		if (!loaded) {
			loadRecord();
		}
		if (x) {
			store.autoLogin= "y";
		} else {
			store.autoLogin= "n";
		}
		return saveRecord();
	}

	public static boolean setNickname(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.nickname=m;
		return saveRecord();
	}

	public static boolean setBackupNickname(String m) {
		if(!loaded){
			loadRecord();
		}
		store.backupNickname=m;
		return saveRecord();
	}

	public static boolean setEmail(String m) {
		if(!loaded){
			loadRecord();
		}
		// Writes store.region, the field getRegion reads.
		store.region=m;
		return saveRecord();
	}

	public static boolean setBackupEmail(String email){
		if(!loaded){
			loadRecord();
		}
		store.backupEmailAddress=email;
		return saveRecord();
	}

	public static boolean setAddress(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.address=m;
		return saveRecord();
	}

	public static boolean setBackupAddress(String m) {
		if(!loaded){
			loadRecord();
		}
		store.backupAddress=m;
		return saveRecord();
	}
	
	private static boolean setRegion(String m) {
		if (!loaded) {
			loadRecord();
		}
		// Writes store.street, the field getStreet reads.
		store.street=m;
		return saveRecord();
	}

	private static boolean setBackupRegion(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.backupRegion=m;
		return saveRecord();
	}

	private static boolean setStreet(String m) {
		if(!loaded){
			loadRecord();
		}
		// Writes store.backupStreet, the field getBackupStreet reads.
		store.backupStreet=m;
		return saveRecord();
	}

	private static boolean setBackupStreet(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.backupStreetValue=m;
		return saveRecord();
	}

	/**
	 * 交换主备账号
	 */
	public static void swapNicknames() {
		// Each setter saves on its own, so every swap writes the record twice.
		String m = getNickname();
		setNickname(getBackupNickname());
		setBackupNickname(m);
	}

	/**
	 * 交换主备信息
	 */
	public static void swapEmails() {
		// Swaps region with backupEmailAddress through the setters that write those two fields.
		String m = getRegion();
		setEmail(getBackupEmailAddress());
		setBackupEmail(m);
	}
	public static void swapAddresses(){
		String m=getAddress();
		setAddress(getBackupAddressValue());
		setBackupAddress(m);
	}
	
	public static void swapRegions(){
		// Swaps street with backupRegion.
		String m=getStreet();
		setRegion(getBackupRegionValue());
		setBackupRegion(m);
	}
	
	public static void swapStreets(){
		// Swaps backupStreet with backupStreetValue.
		String m=getBackupStreet();
		setStreet(getBackupStreetValue());
		setBackupStreet(m);
	}
	
	

	private static void loadRecord() {
		store = new AccountRecord();
		// Set before reading, so a failed open is not retried and the defaults of a new
		// AccountRecord stay in use.
		loaded = true;

		try {
			RecordStore rs = RecordStore.openRecordStore(store.storeName, true);
			try {

				// 判断是否存在信息
				if (rs.getNumRecords() > 0) {
					// Only record id 1 is ever read or written.
					byte[] b = rs.getRecord(1);

					// 记录无法解析时用默认值覆盖
					if (!store.load(b)) {
						byte[] c = store.toBytes();
						rs.setRecord(1, c, 0, c.length);
					}

				}
			} finally {
				rs.closeRecordStore();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All callers load store first. Updates record 1 when it exists, otherwise adds the first
	 * record, which gets id 1. Any exception returns false.
	 */
	private static boolean saveRecord() {
		try {
			byte[] b = store.toBytes();
			RecordStore rs = RecordStore.openRecordStore(store.storeName, true);
			try {
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, b, 0, b.length);
				} else {
					rs.addRecord(b, 0, b.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


}
