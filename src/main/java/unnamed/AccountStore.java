/*
 * Keeps one static AccountRecord in memory holding the login account, password, phone, device id
 * and the primary and backup call, service, user, notice and spare hosts, persisted as record 1 of
 * an RMS record store. Every getter and setter loads the record lazily on first use, so callers
 * need no setup step. Each setter changes one field and then rewrites the whole record through
 * saveRecord, returning its result where the method returns boolean. The swap methods read the
 * primary value, then call the primary and backup setters in turn.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class AccountStore { // 账户信息的读取与保存

	/**
	 * Static in-memory copy of the record; null until the first loadRecord call, which every
	 * accessor triggers.
	 */
	private static AccountRecord store;
	/**
	 * Set once loadRecord has run, even if reading failed, so the store is opened for loading at
	 * most once per run.
	 */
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
		// For example, account "a" with password "" matches neither branch and gives -2.
		if ("".equals(store.account) && "".equals(store.password)) {
			return -1;
		} else if (!"".equals(store.account) && !"".equals(store.password)) {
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

	public static String getPhone() {
		if (!loaded) {
			loadRecord();
		}
		return store.phone;
	}

	public static String getAccount() {
		if (!loaded) {
			loadRecord();
		}

		return store.account;
	}

	public static String getDeviceId() {
		if (!loaded) {
			loadRecord();
		}
		return store.deviceId;
	}

	public static void setDeviceId(String id) {
		if (!loaded) {
			loadRecord();
		}
		store.deviceId = id;
		saveRecord();
	}

	/**
	 * Builds a query-string fragment. For example, device id "d" and phone "k" give
	 * "&f=d&i=&n=k".
	 */
	public static String getDeviceQuery() {
		return new StringBuffer().append("&f=").append(getDeviceId())
				.append("&i=").append("&n=")
				.append(getPhone()).toString();
	}

	public static String getDeviceIdQuery(){
		return new StringBuffer().append("&f=").append(getDeviceId())
		.append("&i=").toString();
	}

	/**
	 * The id of this install (the device id), made from the clock and a random number the first
	 * time and kept in the record; the server grants the free trial against it.
	 */
	public static String getCredential() {
		// Only an empty device id is replaced, so once saved the same id comes back on every later
		// call. Math.abs of a remainder by 10000 gives 0 to 9999, appended to the millisecond
		// clock: clock 1000 and random -37 give "100037".
		if ("".equals(getDeviceId())) {
			setDeviceId(String.valueOf(System.currentTimeMillis())
					+ Math.abs(new java.util.Random().nextInt() % 10000));
		}
		return getDeviceId();
	}

	public static String getPassword() {
		if (!loaded) {
			loadRecord();
		}
		return store.password;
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
		// Any value other than "y" or "Y", such as the "n" written by setAutoLogin(false), reads
		// as off.
		return store.autoLogin.equals("y")
				|| store.autoLogin.equals("Y") ? true
				: false;
	}

	public static String getCallHost() {
		if (!loaded) {
			loadRecord();
		}
		return store.callHost;
	}

	/**
	 * The backup getters are private and are read only by the swap methods in this class.
	 */
	private static String getBackupCallHost() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupCallHost;
	}

	public static String getServiceHost() {
		if (!loaded) {
			loadRecord();
		}
		return store.serviceHost;
	}

	private static String getBackupServiceHost() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupServiceHost;

	}
	
	public static String getUserHost() {
		if (!loaded) {
			loadRecord();
		}
		return store.userHost;
	}
	
	private static String getBackupUserHost() {
		if(!loaded){
			loadRecord();
		}
		return store.backupUserHost;
	}
	
	public static String getNoticeHost() {     
		if (!loaded) {
			loadRecord();
		}
		return store.noticeHost;
	}
	
	private static String getBackupNoticeHost() {
		if (!loaded) {
			loadRecord();
		}
		return store.backupNoticeHost;
	}
	
	public static String getZip() {
		if(!loaded){
			loadRecord();
		}
		return store.zip;
	}
	public static String getPath() {
		if(!loaded){
			loadRecord();
		}
		return store.path;
	}
	
	public static String getNoticePath() {
		if(!loaded){
			loadRecord();
		}
		return store.noticePath;
	}
	
	public static String getSpareHost(){
		if(!loaded){
			loadRecord();
		}
		return store.spareHost;
	}

	private static String getBackupSpareHost() {
		if(!loaded){
			loadRecord();
		}
		return store.backupSpareHost;
	}

	public static boolean setPhone(String m){
		if(!loaded){
			loadRecord();
		}
		store.phone=m;
		return saveRecord();
	}
	
	public static boolean setAccount(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.account = m;
		return saveRecord();
	}

	public static boolean setPassword(String m) {
		if(!loaded){
			loadRecord();
		}
		store.password=m;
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

	public static boolean setCallHost(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.callHost=m;
		return saveRecord();
	}

	public static boolean setBackupCallHost(String m) {
		if(!loaded){
			loadRecord();
		}
		store.backupCallHost=m;
		return saveRecord();
	}

	public static boolean setServiceHost(String m) {
		if(!loaded){
			loadRecord();
		}
		store.serviceHost=m;
		return saveRecord();
	}

	public static boolean setBackupServiceHost(String email){
		if(!loaded){
			loadRecord();
		}
		store.backupServiceHost=email;
		return saveRecord();
	}

	public static boolean setUserHost(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.userHost=m;
		return saveRecord();
	}

	public static boolean setBackupUserHost(String m) {
		if(!loaded){
			loadRecord();
		}
		store.backupUserHost=m;
		return saveRecord();
	}
	
	/**
	 * The notice and spare setters, primary and backup, are private and called only by
	 * swapNoticeHosts and swapSpareHosts.
	 */
	private static boolean setNoticeHost(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.noticeHost=m;
		return saveRecord();
	}

	private static boolean setBackupNoticeHost(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.backupNoticeHost=m;
		return saveRecord();
	}

	private static boolean setSpareHost(String m) {
		if(!loaded){
			loadRecord();
		}
		store.spareHost=m;
		return saveRecord();
	}

	private static boolean setBackupSpareHost(String m) {
		if (!loaded) {
			loadRecord();
		}
		store.backupSpareHost=m;
		return saveRecord();
	}

	/**
	 * 交换主备账号
	 */
	public static void swapCallHosts() {
		// The primary value is held in m before it is overwritten; each setter call writes the
		// record, so a swap saves twice.
		String m = getCallHost();
		setCallHost(getBackupCallHost());
		setBackupCallHost(m);
	}

	/**
	 * 交换主备信息
	 */
	public static void swapServiceHosts() {
		String m = getServiceHost();
		setServiceHost(getBackupServiceHost());
		setBackupServiceHost(m);
	}
	public static void swapUserHosts(){
		String m=getUserHost();
		setUserHost(getBackupUserHost());
		setBackupUserHost(m);
	}
	
	public static void swapNoticeHosts(){
		String m=getNoticeHost();
		setNoticeHost(getBackupNoticeHost());
		setBackupNoticeHost(m);
	}
	
	public static void swapSpareHosts(){
		String m=getSpareHost();
		setSpareHost(getBackupSpareHost());
		setBackupSpareHost(m);
	}
	
	

	private static void loadRecord() {
		// A fresh AccountRecord supplies the defaults, which stay in use when the store is empty
		// or opening fails.
		store = new AccountRecord();
		// Set before any I/O, so an exception below does not make later calls retry the load.
		loaded = true;

		try {
			// Passing true creates the store if it does not exist yet, in which case it starts
			// with no records.
			RecordStore rs = RecordStore.openRecordStore(store.storeName, true);
			try {

				// 判断是否存在信息
				if (rs.getNumRecords() > 0) {
					// Only record 1 is read; an empty store leaves the defaults in memory until
					// the first save adds a record.
					byte[] b = rs.getRecord(1);

					// 记录无法解析时用默认值覆盖
					if (!store.load(b)) {
						byte[] c = store.toBytes();
						rs.setRecord(1, c, 0, c.length);
					}

				}
			} finally {
				// Closed in finally so a failed read still releases the store.
				rs.closeRecordStore();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers must load first, as every setter does; the whole record is serialised and written,
	 * not just the changed field.
	 */
	private static boolean saveRecord() {
		try {
			byte[] b = store.toBytes();
			RecordStore rs = RecordStore.openRecordStore(store.storeName, true);
			try {
				if (rs.getNumRecords() > 0) {
					// Record 1 is overwritten when the store holds any record; an empty store gets
					// a new record through addRecord.
					rs.setRecord(1, b, 0, b.length);
				} else {
					rs.addRecord(b, 0, b.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// Any failure in serialising, opening or writing is printed and reported to the caller
			// as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}


}
