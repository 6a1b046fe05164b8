/*
 * Holds app-wide constants and mutable static state: seven state codes, request paths and full
 * addresses, bit flags, and fields for login, selection and cached lists that any class can read
 * or overwrite. setLoginState is the only method, and it updates the three login fields together,
 * using defaults for null inputs.
 */
package com.taldano.tiku;

import com.taldano.tiku.bean.Question;
import com.taldano.tiku.bean.TkCoursebean;
import com.taldano.tiku.bean.videos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonParams{
	
	/**
	 * Seven distinct codes, 1 to 7; the mutable state field starts at 0, which matches none of
	 * them.
	 */
	public static final int XSSSSSTATE = 1;
	public static final int KDZJSSTATE = 2;
	public static final int ZTYLSSTATE = 3;
	public static final int ZJMKSSTATE = 4;
	public static final int KQYTSSTATE = 5;
	public static final int WDCTSSTATE = 6;
	public static final int LXJLSTATE = 7;	
	
	public static final int CONTINUOUS = 0;
	/**
	 * Non-final statics: process-wide values that start at these defaults and can be changed from
	 * anywhere.
	 */
	public static String TEACHERNAME = "";
	public static Double version = 1.0;
	public static int EXAMTIME = 0;
	public static int LXJLCOUNT = 0;
	public static int subjectId = 0;
	public static String centerSubjectId = null;
	public static int groupClick = 0;
	public static int childClick = 0;

	/**
	 * Relative request paths starting with '/'; some names share one string, such as GETQUE and
	 * GETQUESTION, obtaincode and findcode, and yanzheng and find.
	 */
	public static final String CHECKUPDATE = "/checkUpdate.json";
	public static final String SUBMITANS = "/submitAnswer.json";
	public static final String GETQUE = "/getQuestion.json";

	public static final String TEACHERLIST = "/teacherList.json";
	public static final String TEACHERDISCUSS = "/teacherDiscuss.json";
	public static final String CHECKDISCUSSCOMPLATE = "/checkDiscussComplate.json";

	public static final String SUBMITFEEDBACK = "/submitFeedback.json";
	public static final String GETCTB = "/getCtb.json";
	public static final String GETMKZJ = "/getMkzj.json";
	public static final String GETKQYT = "/getKqyt.json";
	public static final String SUBMITMARK = "/submitMark.json";

	public static final String GETLXJL = "/getLxjl.json";
	public static final String GETZTYL = "/getZtyl.json";

	/**
	 * Each flag is a distinct power of two, so flags combine with | and are tested with &; FLAG_A
	 * | FLAG_C is 5.
	 */
	public static final int FLAG_A = 1;
	public static final int FLAG_B = 2;
	public static final int FLAG_C = 4;
	public static final int FLAG_D = 8;
	public static final int FLAG_E = 16;
	public static final int FLAG_F = 32;

	public static final String SUBMITRECORD = "/submitRecord.json";
	public static final String DELETELXJL = "/deleteLxjl.json";

	public static final String SUBITMITPRO = "/submitProblem.json";
	public static final String GETPRO = "/getProblem.json";
	public static final String getvideochapter = "/getVideoChapters.json";

	public static final String GETQUESTION = "/getQuestion.json";
	public static final String GETMYQUESTIONS = "/getMyQuestions.json";

	public static final String GETTKSUBJECT = "/getTkSubject.json";
	public static final String GETTKCHAPTER = "/getTkChapter.json";
	public static final String GETVIDEOOFCHAPTERS = "/getVideoOfChapters.json";
	public static final String VIDEOSTUDYLOG = "/videoStudyLog.json";
	public static final String VIDEOLEARNLOG = "/videoLearnLog.json";
	/**
	 * Full addresses with a scheme, unlike the relative paths.
	 */
	public static final String LOGIN = "http://auth.sample-school.example";
	public static final String VIDEOCACHE = "video_cache_data";
	public static final String DOWNLOADTAG = "down_click_tag";
	public static final String ANDROID = "android";
	public static final String LOGINOUT = "/mobile_loginOut.htm";
	 public static final String STARTURI = "http://media.sample-school.example";
	 public static final String STARTIMAGE = "http://quiz.sample-school.example";
	public static final String denglu = "/login_mobile.htm";
	public static final String fasong = "/moblie_checkcode.htm";
	public static final String fasongmima = "/mobile_register.htm";
	public static final String obtaincode = "/getKeyByPhone.do";
	public static final String yanzheng = "/moblie_checkCodeByphone.htm";
	public static final String REGISTER = "/sms/sendSms.htm";
	public static final String REGISTER_SENDPASS = "/register_sendPassword.json";
	public static final String REGISTER_SENDCODE = "/register_sendCode.json";
	public static final String find = "/moblie_checkCodeByphone.htm";
	public static final String reset = "/mobile_updatePwd.htm";
	public static final String reset1 = "/mobile_upPwd.htm";
	public static final String findcode = "/getKeyByPhone.do";

	public static String phone = "";

	public static Boolean isLogin = false;
	/**
	 * guest is both the starting value and what setLoginState restores for a null uuid.
	 */
	public static String UUID = "guest";
	public static String UUversion = "0";
	/**
	 * -1 lies outside any zero-based index, as does RECORDID's -1.
	 */
	public static int CALCPOSITION = -1;
	public static HashMap<Integer, String> CALCMAP = new HashMap<Integer, String>();
	public static int RECORDID = -1;


	public static final String ENCODING = "UTF-8";
	public static int CHANGETIME = 1700;
	public static String CHANGETITLENAME = "";

	/**
	 * Each key string equals its constant's name.
	 */
	public static final String BFIRSTCHILD = "BFIRSTCHILD";
	public static final String BFIRSTGROUP = "BFIRSTGROUP";

	public static Boolean isBuy = false;
	public static int state = 0;

	/**
	 * These lists start empty and are shared by reference; anything added stays until some caller
	 * removes it.
	 */
	public static List<Question> info = new ArrayList<Question>();

	public static List<TkCoursebean> homeinfo = new ArrayList<TkCoursebean>();

	public static List<Integer> errorlist = new ArrayList<Integer>();

	/**
	 * Starts null, unlike the other lists, so readers must check before use.
	 */
	public static List<videos> videolist = null;

	/**
	 * Each argument replaces one login field; a null argument restores that field's default, so
	 * none of the three becomes null through this method.
	 */
	public static void setLoginState(String uuid, String loginphone, Boolean state) {

		if (uuid != null) {
			UUID = uuid;
		} else {
			UUID = "guest";
		}

		if (loginphone != null) {
			phone = loginphone;
		} else {
			phone = "";
		}

		if (state != null) {
			isLogin = state;
		} else {
			isLogin = false;
		}
	}

	/**
	 * Keys and values are both boxed; get on a missing key returns null, not false.
	 */
	public static Map<Integer, Boolean> markMap = new HashMap<Integer, Boolean>();

}
