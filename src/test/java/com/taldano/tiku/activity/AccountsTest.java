/*
 * Robolectric tests that drive the account screens against a stub server: registering with an SMS
 * code, logging in, resetting a forgotten password, changing a password, replaying a remembered
 * login, logging out, and being signed out when the same user logs in elsewhere. Each test types
 * into fields with type(), clicks through Host and checks toasts, the next screen, CommonParams
 * and the stub's account records. setUp starts the server and clears the static login state before
 * each test. Listing a path in server.failing makes that request fail until the path is removed,
 * so each failure case is followed by a successful retry on the same screen. usesSession checks a
 * session reached through a success screen, and logsIn checks a password without the UI.
 */
package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.stub.Teachers;
import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.activity.view.SingleCourseActivity;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.net.HttpClientUtil;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Issue 6: register, log in, forgotten and changed password, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Started again in setUp for every test.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// CommonParams holds the login state in static fields, so it is cleared here or the
		// previous test's session would carry over.
		CommonParams.setLoginState(null, null, false);
	}

	/**
	 * The view under id must be an EditText, or the cast fails.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenLogIn() {
		String phone = "13900000001";
		Activity login = Host.launch(LoginActivity.class, null);
		Host.click(login, R.id.register);
		Activity reg = Host.nextScreen(8000);
		assertTrue(reg instanceof RegisterActivity);
		type(reg, R.id.phoneregister1, "1390000000");          // 10 digits: refused, nothing sent
		Host.click(reg, R.id.obtaincode);
		// Checks made on the device are read from the latest toast right after the click, while
		// toasts that follow a server reply are checked with Host.toastIs.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phoneregister1, phone);
		server.failing.add("/sms/sendSms.htm");                // no answer: the button comes back
		Host.click(reg, R.id.obtaincode);
		// The loading overlay going back to GONE, within 10 s, shows the failed request has ended
		// and the screen is usable again.
		assertTrue(Host.waitFor(() -> reg.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 10000));
		server.failing.remove("/sms/sendSms.htm");
		Host.click(reg, R.id.obtaincode);
		assertTrue(Host.toastIs("验证码已经发送成功！"));
		// The stub's own record of the code it issued to this phone, so the test needs no fixed
		// code.
		String code = server.accounts.smsCode(phone);
		type(reg, R.id.checkedit1, "123");                     // not 6 digits: nothing sent, no loading shown
		Host.click(reg, R.id.yanzheng);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, reg.findViewById(R.id.ll_loading).getVisibility());
		type(reg, R.id.checkedit1, code.equals("000000") ? "111111" : "000000"); // wrong code: server's msg
		Host.click(reg, R.id.yanzheng);
		assertTrue(Host.toastIs("验证码错误"));
		type(reg, R.id.checkedit1, code);
		Host.click(reg, R.id.yanzheng);
		Activity set = Host.nextScreen(8000);
		assertTrue(set instanceof SetpasswordActivity);
		type(set, R.id.password1, "12345");                   // too short
		type(set, R.id.password2, "12345");
		Host.click(set, R.id.setpass);
		assertEquals("请至少输入六位密码", ShadowToast.getTextOfLatestToast());
		type(set, R.id.password1, "secret1");                  // differ
		type(set, R.id.password2, "secret2");
		Host.click(set, R.id.setpass);
		assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.password2, "secret1");
		server.failing.add("/mobile_register.htm");           // the server fails: said, and the form stays usable
		Host.click(set, R.id.setpass);
		assertTrue(Host.toastIs("数据解析出错"));
		assertEquals(View.GONE, set.findViewById(R.id.ll_loading).getVisibility());
		server.failing.remove("/mobile_register.htm");
		Host.click(set, R.id.setpass);
		Activity done = Host.nextScreen(8000);
		assertTrue(done instanceof ResgisterSuccessActivity);
		Host.click(done, R.id.nextlogin);                      // 进入题库: in with a real session
		// The registration flow should leave the user logged in on the home screen.
		usesSession(Host.nextScreen(8000), phone);

		login = Host.launch(LoginActivity.class, null);
		type(login, R.id.editTextuser, phone);
		// secret2 is the password that was refused as a mismatch at registration, so it must not
		// work now.
		type(login, R.id.editTextpwd, "secret2");
		Host.click(login, R.id.login);
		assertTrue(Host.toastIs("用户名或密码错误"));
		assertFalse(CommonParams.isLogin);
		type(login, R.id.editTextpwd, "secret1");
		Host.click(login, R.id.login);
		assertTrue(Host.toastIs("登录成功"));
		assertTrue(CommonParams.isLogin);
		// The UUID the app stored must be a session that the stub maps to this phone.
		assertEquals(phone, server.accounts.phoneOf(CommonParams.UUID));
	}

	@Test
	public void forgottenPassword() {
		String phone = "13900000002";
		// The account is seeded straight into the stub so that the flow starts at the
		// forgotten-password screen.
		server.accounts.addUser(phone, "oldpass1");
		Activity find = Host.launch(FindActivity.class, null);
		type(find, R.id.rephoneregister1, phone);
		Host.click(find, R.id.reyanzheng);                    // no code asked for yet: nothing sent
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		server.failing.add("/getKeyByPhone.do");               // no answer: the button comes back
		Host.click(find, R.id.reobtaincode);
		assertTrue(Host.waitFor(() -> find.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 10000));
		server.failing.remove("/getKeyByPhone.do");
		Host.click(find, R.id.reobtaincode);
		assertTrue(Host.toastIs("验证码已经发送成功！"));
		// The code the stub issued for this phone on the successful send.
		type(find, R.id.recheckedit1, server.accounts.smsCode(phone));
		Host.click(find, R.id.reyanzheng);
		Activity reset = Host.nextScreen(8000);
		assertTrue(reset instanceof ReSetpasswordActivity);
		type(reset, R.id.repassword1, "newpass1");
		type(reset, R.id.repassword2, "newpass9");
		Host.click(reset, R.id.resetpass);
		assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.repassword2, "newpass1");
		server.failing.add("/mobile_updatePwd.htm");
		Host.click(reset, R.id.resetpass);
		assertTrue(Host.toastIs("数据出错,请重试"));
		server.failing.remove("/mobile_updatePwd.htm");
		Host.click(reset, R.id.resetpass);
		Activity done = Host.nextScreen(8000);
		assertTrue(done instanceof FindSuccessActivity);
		Host.click(done, R.id.nextlogin);                      // 进入题库: in with a real session
		usesSession(Host.nextScreen(8000), phone);
		// Both checks call the login engine directly, so the old password is shown to be gone on
		// the server as well as in the app.
		assertFalse(logsIn(phone, "oldpass1"));
		assertTrue(logsIn(phone, "newpass1"));
	}

	/** The home shows the user in under a session the server knows; a question asked from it is theirs; 退出 works. */
	private void usesSession(Activity home, String phone) {
		assertTrue(home instanceof SingleCourseActivity);
		// Kept before logging out, because logging out clears CommonParams and the server check at
		// the end needs this id.
		String uuid = CommonParams.UUID;
		assertEquals(phone, server.accounts.phoneOf(uuid));
		// The greeting is on the right-hand menu, so it is opened first.
		Host.click(home, R.id.tv_menu_right);
		assertTrue(Host.screen(home).contains("Hi： " + phone));
		Host.click(home, R.id.ll_yqby_click);
		Activity ask = Host.nextScreen(8000);
		type(ask, R.id.et_wdtw_submit_info, "Asked by " + phone);
		Host.click(ask, R.id.tv_wdtw_submit);
		assertTrue(Host.toastIs("提交成功"));
		assertTrue(Host.nextScreen(8000) instanceof WdtwListShowActivity);
		// The newest problem the stub holds must be the one just asked, under the logged-in phone,
		// which proves the request carried this session.
		Teachers.Problem last = server.teachers.problems.get(server.teachers.problems.size() - 1);
		assertEquals("Asked by " + phone, last.text);
		assertEquals(phone, last.user);
		Host.click(home, R.id.rl_right_exit);
		// Logging out needs a confirmation in the dialog that the exit row opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_answer_quit1).performClick();
		assertTrue(Host.nextScreen(8000) instanceof LoginActivity);
		assertFalse(CommonParams.isLogin);
		// After logout the stub no longer maps the old session id to any phone.
		assertEquals(null, server.accounts.phoneOf(uuid));
	}

	/**
	 * Calls the login engine synchronously through BeanFactory, with "test" passed as its third
	 * argument, and reports only the bean's isTrue flag.
	 */
	private static boolean logsIn(String phone, String password) {
		LoginBean bean = BeanFactory.getClass(LoginEngine.class).getLoginBean(phone, password, "test");
		return bean.isTrue;
	}

	@Test
	public void changePassword() {
		String phone = "13900000003";
		// Starts logged in as this phone with oldpass1 as the current password.
		Host.login(phone, "oldpass1");
		Activity set = Host.launch(SetingActivity.class, null);
		Host.click(set, R.id.seting_resetpasswprd);
		Activity pass = Host.nextScreen(8000);
		assertTrue(pass instanceof SetPassActivity);
		// The two new passwords match, so only the old-password check can refuse this attempt.
		type(pass, R.id.pass11, "wrongpw1");
		type(pass, R.id.pass12, "newpass2");
		type(pass, R.id.pass13, "newpass2");
		Host.click(pass, R.id.setpass13);
		assertTrue(Host.toastIs("原密码错误"));
		type(pass, R.id.pass11, "oldpass1");
		server.failing.add("/mobile_upPwd.htm");
		Host.click(pass, R.id.setpass13);
		assertTrue(Host.toastIs("数据解析出错"));
		server.failing.remove("/mobile_upPwd.htm");
		Host.click(pass, R.id.setpass13);
		assertTrue(Host.toastIs("密码修改成功"));
		// A successful change sends the user back to the login screen.
		assertTrue(Host.nextScreen(8000) instanceof LoginActivity);
		assertFalse(logsIn(phone, "oldpass1"));
		assertTrue(logsIn(phone, "newpass2"));
	}

	@Test
	public void rememberMeSilentLoginAndLogout() {
		String phone = "13900000004";
		server.accounts.addUser(phone, "secret4");
		// Removes any login remembered by an earlier run, so the only saved login is the one this
		// test makes.
		SharePrefUtil.removeKey(RuntimeEnvironment.getApplication(), "USER_LOGIN");
		Activity login = Host.launch(LoginActivity.class, null);
		type(login, R.id.editTextuser, "1390000000x");        // neither phone nor e-mail: nothing sent
		type(login, R.id.editTextpwd, "secret4");
		Host.click(login, R.id.login);
		assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editTextuser, phone);
		((CheckBox) login.findViewById(R.id.jizhumima)).setChecked(true);
		Host.click(login, R.id.login);
		assertTrue(Host.toastIs("登录成功"));
		// Waits, up to 3 s, until the login screen has started its next activity, so the login has
		// finished before the restart is simulated.
		assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 3000));
		// the next start: nothing in memory, the remembered login is replayed silently
		CommonParams.setLoginState(null, null, false);
		Activity home = Host.launch(SingleCourseActivity.class, null);
		// Home starts with an empty login state, so a UUID that the stub maps to this phone can
		// only come from the replayed login.
		assertTrue(Host.waitFor(() -> phone.equals(server.accounts.phoneOf(CommonParams.UUID)), 5000));
		Host.click(home, R.id.tv_menu_right);                  // the right menu ("我的")
		assertTrue(Host.screen(home).contains("Hi： " + phone));
		String uuid = CommonParams.UUID;
		server.failing.add("/mobile_loginOut.htm");           // a failed logout keeps the user in, and 退出 works again
		Host.click(home, R.id.rl_right_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_answer_quit1).performClick();
		// With the logout call failing, the app shows the network toast and isLogin stays true.
		assertTrue(Host.toastIs("网络不稳定，请稍后再试"));
		assertTrue(CommonParams.isLogin);
		server.failing.remove("/mobile_loginOut.htm");
		Host.click(home, R.id.rl_right_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_answer_quit1).performClick();
		assertTrue(Host.nextScreen(8000) instanceof LoginActivity);
		assertFalse(CommonParams.isLogin);
		assertEquals(null, server.accounts.phoneOf(uuid));
	}

	@Test
	public void oneLiveSession() throws Exception {
		String phone = "13900000005";
		Host.login(phone, "secret5");
		// WdtwActivity is launched as a Baseactivity so that check() can reach its timerTask.
		Baseactivity screen = Host.launch(WdtwActivity.class, null);
		check(screen);                                         // still the latest login: nothing happens
		assertTrue(CommonParams.isLogin);
		// No alert has been shown while this session is still the latest.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		Map<String, String> form = new HashMap<String, String>();  // the same user logs in elsewhere
		form.put("username", phone);
		form.put("password", "secret5");
		// A second login for the same credentials, posted straight to the login endpoint, makes
		// the app's session no longer the latest.
		new HttpClientUtil().sendPost("http://passport.exam-app.example/login_mobile.htm", form);
		check(screen);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The next check finds the session replaced and shows this message.
		assertEquals("您的账号已在其他设备登录，请重新登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertFalse(CommonParams.isLogin);
		// Confirming the alert logs the user out and finishes the screen.
		assertTrue(screen.isFinishing());
	}

	/** Runs the screen's 30-second session check once, as its timer does. */
	private static void check(Baseactivity screen) throws InterruptedException {
		// Runs the task on its own thread, off the main looper as the timer would, and joins it so
		// that whatever the check posted to the main thread is already waiting when Host.settle
		// runs.
		Thread t = new Thread(screen.timerTask);
		t.start();
		t.join();
		Host.settle();
	}
}
