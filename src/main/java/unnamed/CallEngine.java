package unnamed;

import java.util.Vector;

/**
 * Every request the handlers make to the server. Each sends one request through ConnectionTask
 * and parses the answer into the out-parameters; the result is the server's code (0 success),
 * or 500 (timed out), 501 (cancelled), 502 (no answer). The message is always in message.text.
 */
public final class CallEngine {
	private static final int GET = 0;
	private static final int POST = 1;

	private static CallParams command(CallParams params, String name) {
		params.add("c", name);
		return params;
	}

	private static int call(String code, int mode, CallParams params, CallMessage message) {
		int result = ConnectionTask.send(code, mode, params);
		if (result == 0) {
			message.text = params.get("msg") == null ? "" : params.get("msg");
			try {
				return Integer.parseInt(params.get("code"));
			} catch (Exception e) {
				result = 502;
			}
		}
		message.text = result == 500 ? "网络连接超时，请稍后再试！"
				: result == 501 ? "请求已取消。" : "网络连接失败，请检查网络设置后再试！";
		return result;
	}

	private static void setStatus(CallParams params, UserProfile profile) {
		try {
			profile.setStatus(Integer.parseInt(params.get("status")));
		} catch (Exception e) {
		}
	}

	private static void copy(Vector from, Vector to) {
		for (int i = 0; i < from.size(); i++) {
			to.addElement(from.elementAt(i));
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Dials the numbers; fills the account status and the notice texts for the notice bar. */
	public static int dial(int type, String[] numbers, String first, CallParams params,
			UserProfile profile, Vector notices, CallMessage message) {
		command(params, "dial").add("type", String.valueOf(type));
		params.add("first", first);
		for (int i = 0; i < numbers.length; i++) {
			params.add("to", numbers[i]);
		}
		int result = call(ServiceCodes.callService, GET, params, message);
		if (result == 0) {
			setStatus(params, profile);
			copy(params.getAll("notice"), notices);
		}
		return result;
	}

	public static int saveFamilyNumbers(String[] numbers, CallParams params, CallMessage message) {
		command(params, "setfamily");
		for (int i = 0; i < numbers.length; i++) {
			params.add("num", numbers[i]);
		}
		return call(ServiceCodes.userService, GET, params, message);
	}

	/** Fetches the five family numbers ("00000000000" for an unset one). */
	public static int fetchFamilyNumbers(CallParams params, Vector numbers, CallMessage message) {
		int result = call(ServiceCodes.userService, GET, command(params, "getfamily"), message);
		if (result == 0) {
			copy(params.getAll("num"), numbers);
		}
		return result;
	}

	/** Fetches the notice shown before the family numbers are edited (into message.text). */
	public static int fetchFamilyNotice(CallParams params, CallMessage message) {
		return call(ServiceCodes.noticeService, GET, command(params, "familynotice"), message);
	}

	/** Changes the password; on success the new one is stored in AccountStore. */
	public static int changePassword(String oldPassword, String newPassword, CallParams params,
			CallMessage message) {
		command(params, "chpwd").add("old", oldPassword);
		params.add("new", newPassword);
		int result = call(ServiceCodes.userService, GET, params, message);
		if (result == 0) {
			AccountStore.setPassword(newPassword);
		}
		return result;
	}

	/**
	 * Asks for the free trial for a phone number. On success session.text is the granted
	 * "account,password" (CreditPage keeps it); -1 is a refusal.
	 */
	public static int applyFreeCall(String phone, String referrer, String credential,
			CallParams params, UserProfile profile, CallMessage amount, CallMessage token,
			CallMessage message, CallMessage session) {
		command(params, "trial").add("phone", phone);
		params.add("ref", referrer);
		params.add("cred", credential);
		int result = call(ServiceCodes.userService, GET, params, message);
		if (result == 0) {
			setStatus(params, profile);
			amount.text = params.get("amount");
			token.text = params.get("token");
			session.text = params.get("account") + "," + params.get("password");
		}
		return result;
	}

	public static int getRecommendText(CallParams params, CallMessage message) {
		return call(ServiceCodes.noticeService, GET, command(params, "recommend"), message);
	}

	/** Fetches the notice shown before the calling number is changed. */
	public static int fetchChangeNotice(CallParams params, CallMessage message) {
		return call(ServiceCodes.noticeService, GET, command(params, "chnumnotice"), message);
	}

	public static int requestVerifyCode(String number, CallParams params, CallMessage message) {
		command(params, "vcode").add("num", number);
		return call(ServiceCodes.userService, GET, params, message);
	}

	public static int changeMainNumber(String number, String code, CallParams params,
			CallMessage message) {
		command(params, "chnum").add("num", number);
		params.add("code", code);
		return call(ServiceCodes.userService, GET, params, message);
	}

	/** Fetches the other recharge methods (mode 0 local, 1 for another number) as ServiceEntry. */
	public static int fetchOtherFillApps(int mode, int page, CallParams params, Vector entries,
			CallMessage message) {
		command(params, "fillapps").add("mode", String.valueOf(mode));
		params.add("page", String.valueOf(page));
		int result = call(ServiceCodes.fillService, GET, params, message);
		if (result == 0) {
			Vector apps = params.getAll("app");
			Vector fields = params.getAll("field");
			for (int i = 0; i < apps.size(); i++) {
				String[] app = split((String) apps.elementAt(i), 2);
				ServiceEntry entry = new ServiceEntry();
				entry.option = app[0];
				entry.item = app[1];
				Vector own = new Vector();
				for (int k = 0; k < fields.size(); k++) {
					String[] f = split((String) fields.elementAt(k), 9);
					if (toInt(f[0]) == i) {
						FormField field = new FormField();
						field.id = f[1];
						field.kind = toInt(f[2]);
						field.type = toInt(f[3]);
						field.style = toInt(f[4]);
						field.secret = toInt(f[5]);
						field.maxLength = toInt(f[6]);
						field.mode = toInt(f[7]);
						field.label = f[8];
						own.addElement(field);
					}
				}
				entry.fields = new FormField[own.size()];
				own.copyInto(entry.fields);
				entries.addElement(entry);
			}
		}
		return result;
	}

	/** Splits at '|' into n parts, the last part keeping any further '|'. */
	private static String[] split(String s, int n) {
		String[] parts = new String[n];
		for (int i = 0; i < n - 1; i++) {
			int bar = s.indexOf('|');
			parts[i] = bar < 0 ? s : s.substring(0, bar);
			s = bar < 0 ? "" : s.substring(bar + 1);
		}
		parts[n - 1] = s;
		return parts;
	}

	/** Fetches the password recovery notice. */
	public static int fetchRecoveryNotice(CallParams params, CallMessage message) {
		return call(ServiceCodes.noticeService, GET, command(params, "pwdnotice"), message);
	}

	/** Asks the server to send the account's password to the phone number. */
	public static int recoverPassword(CallParams params, CallMessage message, String phone) {
		command(params, "recover").add("phone", phone);
		return call(ServiceCodes.userService, GET, params, message);
	}

	public static int getProfile(CallParams params, CallMessage message, String id,
			UserProfile profile) {
		command(params, "getprofile").add("id", id);
		int result = call(ServiceCodes.userService, GET, params, message);
		if (result == 0) {
			profile.setNickname(params.get("nick"));
			profile.setGender(params.get("gender"));
			profile.setBirthday(params.get("birthday"));
			profile.setCity(params.get("city"));
			profile.setSignature(params.get("sign"));
			setStatus(params, profile);
		}
		return result;
	}

	public static int updateProfile(CallParams params, CallMessage message, UserProfile profile) {
		command(params, "setprofile").add("id", AccountStore.getAccount());
		params.add("nick", profile.getNickname());
		params.add("gender", profile.getGender());
		params.add("birthday", profile.getBirthday());
		params.add("city", profile.getCity());
		params.add("sign", profile.getSignature());
		return call(ServiceCodes.userService, POST, params, message);
	}

	/**
	 * Fetches popular messages: mode 0 all 7 groups (70 texts, group by group), 1 to 7 one group
	 * (10 texts), into result.names; extra.text is the round the server answered.
	 */
	public static int fetchRainbowMessages(int mode, int round, CallParams params,
			CallMessage message, CallMessage extra, RainbowResult result) {
		command(params, "rainbow").add("group", String.valueOf(mode));
		params.add("round", String.valueOf(round));
		int code = call(ServiceCodes.messageService, GET, params, message);
		if (code == 0) {
			Vector texts = params.getAll("text");
			result.names = new String[texts.size()];
			texts.copyInto(result.names);
			extra.text = params.get("round");
		}
		return code;
	}

	/** Card recharge (type 0 own account, 1 another number). */
	public static int recharge(int type, int sub, String phone, int card, String cardNumber,
			String cardPassword, String amount, CallParams params, CallMessage message) {
		command(params, "recharge").add("type", String.valueOf(type));
		params.add("sub", String.valueOf(sub));
		params.add("phone", phone);
		params.add("card", String.valueOf(card));
		params.add("cardno", cardNumber);
		params.add("cardpwd", cardPassword);
		params.add("amount", amount);
		return call(ServiceCodes.fillService, GET, params, message);
	}

	/** Submits one of the other recharge methods with its field names and values. */
	public static int submitFill(int type, int sub, int method, Vector names, Vector values,
			CallParams params, CallMessage message) {
		command(params, "fill").add("type", String.valueOf(type));
		params.add("sub", String.valueOf(sub));
		params.add("method", String.valueOf(method));
		for (int i = 0; i < names.size(); i++) {
			params.add("name", (String) names.elementAt(i));
			params.add("value", (String) values.elementAt(i));
		}
		return call(ServiceCodes.fillService, POST, params, message);
	}

	/** Sends an SMS (mode 1 one recipient, 4 up to ten; empty recipients are left out). */
	public static int sendSms(int mode, String[] recipients, String text, CallParams params,
			CallMessage message) {
		command(params, "sms").add("mode", String.valueOf(mode));
		for (int i = 0; i < recipients.length; i++) {
			if (recipients[i] != null && !"".equals(recipients[i])) {
				params.add("to", recipients[i]);
			}
		}
		params.add("text", text);
		return call(ServiceCodes.messageService, POST, params, message);
	}
}
