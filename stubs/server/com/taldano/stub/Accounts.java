/*
 * Accounts of the server replacement (the passport paths): users, SMS codes, sessions.
 */
package com.taldano.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	private final StubServer server;
	/** phone -> password */
	final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** uuid -> phone, for every session handed out */
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** phone -> the session version of that user's latest login */
	final Map<String, Integer> latest = new ConcurrentHashMap<String, Integer>();
	/** phone -> the last SMS code made for it (the SMS gateway's stand-in keeps it) */
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** phones whose last code was checked right: they may now set (register) or reset their password once */
	final Set<String> verified = ConcurrentHashMap.newKeySet();
	private final Random random = new Random();

	Accounts(StubServer server) {
		this.server = server;
		// registration: code sent to a new phone, checked, then the password set
		StubServer.Handler sendSms = (form, ex) -> {
			String phone = form.get("phone");
			if (!isPhone(phone)) {
				return answer(false, "手机号格式不正确");
			}
			if (passwords.containsKey(phone)) {
				return answer(false, "该手机号已注册");
			}
			return sendCode(phone);
		};
		server.handle("/sms/sendSms.htm", sendSms);
		server.handle("/moblie_checkcode.htm", (form, ex) -> checkCode(form.get("phone"), form.get("code")));
		server.handle("/mobile_register.htm", (form, ex) -> setVerifiedPassword(form, false, "注册成功"));
		// log in, log out, one live session a user
		server.handle("/login_mobile.htm", (form, ex) -> {
			String phone = form.get("username");
			String password = passwords.get(phone == null ? "" : phone);
			if (password == null || !password.equals(form.get("password"))) {
				return answer(false, "用户名或密码错误");
			}
			JSONObject o = answer(true, "登录成功");
			o.put("uuid", openSession(phone));
			o.put("version", String.valueOf(latest.get(phone)));
			return o;
		});
		server.handle("/mobile_loginOut.htm", (form, ex) -> {
			String uuid = form.get("userId");
			boolean known = uuid != null && sessions.remove(uuid) != null;
			return answer(known, known ? "退出成功" : "用户未登录");
		});
		server.handle("/mobile_checkVersion.htm", (form, ex) -> {
			String phone = phoneOf(form.get("userId"));
			if (phone == null) {
				return answer(false, "");
			}
			if (String.valueOf(latest.get(phone)).equals(form.get("versions"))) {
				return answer(true, "");
			}
			return answer(false, "您的账号已在其他设备登录，请重新登录");
		});
		// forgotten password: code sent to a known phone, checked, then a new password set
		server.handle("/getKeyByPhone.do", (form, ex) -> {
			String phone = form.get("phone");
			if (phone == null || !passwords.containsKey(phone)) {
				return answer(false, "该手机号未注册");
			}
			return sendCode(phone);
		});
		server.handle("/moblie_checkCodeByphone.htm", (form, ex) -> checkCode(form.get("phone"), form.get("code")));
		server.handle("/mobile_updatePwd.htm", (form, ex) -> setVerifiedPassword(form, true, "密码重置成功"));
		// change password while logged in: the old one must be right
		server.handle("/mobile_upPwd.htm", (form, ex) -> {
			String phone = form.get("phone");
			String password = passwords.get(phone == null ? "" : phone);
			if (password == null || !password.equals(form.get("password"))) {
				return answer(false, "原密码错误");
			}
			String bad = checkNew(form.get("newPassword"), form.get("newPasswordTwo"));
			if (bad != null) {
				return answer(false, bad);
			}
			passwords.put(phone, form.get("newPassword"));
			return answer(true, "密码修改成功");
		});
	}

	private static JSONObject answer(boolean ok, String msg) {
		JSONObject o = new JSONObject();
		o.put("isTrue", ok);
		o.put("msg", msg);
		return o;
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[0-9]{10}");
	}

	/** Makes a new 6-digit code for the phone and "sends" it: the gateway's stand-in prints it. */
	private JSONObject sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		verified.remove(phone);
		System.out.println("[sms] code for " + phone + ": " + code);
		return answer(true, "验证码已发送");
	}

	/**
	 * Sets the password of a phone whose SMS code was just checked: a new user's (registering) or a known user's
	 * (resetting a forgotten password).
	 */
	private JSONObject setVerifiedPassword(Map<String, String> form, boolean known, String done) {
		String phone = form.get("phone");
		if (phone == null || !verified.contains(phone) || passwords.containsKey(phone) != known) {
			return answer(false, "请先验证手机号");
		}
		String bad = checkNew(form.get("password"), form.get("passtwo"));
		if (bad != null) {
			return answer(false, bad);
		}
		passwords.put(phone, form.get("password"));
		verified.remove(phone);
		return answer(true, done);
	}

	private JSONObject checkCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(codes.get(phone))) {
			return answer(false, "验证码错误");
		}
		codes.remove(phone);
		verified.add(phone);
		return answer(true, "验证成功");
	}

	/** Why a new password pair is refused, or null when both are equal and 6 to 20 characters. */
	private static String checkNew(String password, String again) {
		if (password == null || password.length() < 6 || password.length() > 20) {
			return "密码须为6-20位";
		}
		if (!password.equals(again)) {
			return "两次输入的密码不一致";
		}
		return null;
	}

	/** Adds a user directly, for a test's own setup. */
	public void addUser(String phone, String password) {
		passwords.put(phone, password);
	}

	/** The SMS code last sent to this phone, as the phone would receive it; null if none. */
	public String smsCode(String phone) {
		return codes.get(phone);
	}

	/** The phone of the user a uuid belongs to, or null (guest or unknown). */
	public String phoneOf(String uuid) {
		return uuid == null ? null : sessions.get(uuid);
	}

	/** Opens a new session for the user: a new uuid and a newer session version. */
	String openSession(String phone) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(uuid, phone);
		latest.merge(phone, 1, Integer::sum);
		return uuid;
	}
}
