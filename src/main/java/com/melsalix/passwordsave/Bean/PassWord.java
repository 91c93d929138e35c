/*
 * Plain data holder for one saved password entry: an id, a name, up to three passwords, three
 * security question and answer pairs, a mark, a content text, an integer type code and eight extra
 * strings psdMk1 to psdMk8. Type codes run from TYPE_DEFAULT 0 to TYPE_NO 14. The static
 * getPsdTypeString turns a code into the Chinese label that PsdAdapter shows in list rows.
 * toString prints every field except id, passwords and answers included.
 */
package com.melsalix.passwordsave.Bean;

public class PassWord {

	// 密码表id
	private int id;

	// 密码名
	private String psdName;
	// 密码1
	private String psd1;
	// 密码2
	private String psd2;
	// 密码3
	private String psd3;
	// 密保问题1
	private String psdQ1;
	// 密保问题2
	private String psdQ2;
	// 密保问题3
	private String psdQ3;
	// 密保答案1
	private String psdA1;
	// 密保答案2
	private String psdA2;
	// 密保答案3
	private String psdA3;
	// 密码备注
	private String psdMark;
	// 密码内容
	private String psdContext;
	// 密码类型
	private int psdType = PassWord.TYPE_DEFAULT;

	/**
	 * The eight psdMk strings are only stored, read back through their accessors and printed by
	 * toString; nothing in this class interprets them.
	 */
	private String psdMk1;
	private String psdMk2;
	private String psdMk3;
	private String psdMk4;
	private String psdMk5;
	private String psdMk6;
	private String psdMk7;
	private String psdMk8;

	/**
	 * PsdAdapter.getItemId returns this value as the row id, so entries are expected to carry
	 * distinct ids.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPsdQ1() {
		return psdQ1;
	}

	public void setPsdQ1(String psdQ1) {
		this.psdQ1 = psdQ1;
	}

	public String getPsdQ2() {
		return psdQ2;
	}

	public void setPsdQ2(String psdQ2) {
		this.psdQ2 = psdQ2;
	}

	public String getPsdQ3() {
		return psdQ3;
	}

	public void setPsdQ3(String psdQ3) {
		this.psdQ3 = psdQ3;
	}

	public String getPsdA1() {
		return psdA1;
	}

	public void setPsdA1(String psdA1) {
		this.psdA1 = psdA1;
	}

	public String getPsdA2() {
		return psdA2;
	}

	public void setPsdA2(String psdA2) {
		this.psdA2 = psdA2;
	}

	public String getPsdA3() {
		return psdA3;
	}

	public void setPsdA3(String psdA3) {
		this.psdA3 = psdA3;
	}

	public String getPsdName() {
		return psdName;
	}

	public void setPsdName(String psdName) {
		this.psdName = psdName;
	}

	public String getPsd1() {
		return psd1;
	}

	public void setPsd1(String psd1) {
		this.psd1 = psd1;
	}

	public String getPsd2() {
		return psd2;
	}

	public void setPsd2(String psd2) {
		this.psd2 = psd2;
	}

	public String getPsd3() {
		return psd3;
	}

	public void setPsd3(String psd3) {
		this.psd3 = psd3;
	}

	public String getPsdMark() {
		return psdMark;
	}

	public void setPsdMark(String psdMark) {
		this.psdMark = psdMark;
	}

	public String getPsdContext() {
		return psdContext;
	}

	public void setPsdContext(String psdContext) {
		this.psdContext = psdContext;
	}

	/**
	 * Returns TYPE_DEFAULT (0) until setPsdType is called, because of the field initializer.
	 */
	public int getPsdType() {
		return psdType;
	}

	/**
	 * Accepts any int; a code outside 0 to 14 is stored as given and later shows the fallback
	 * label in getPsdTypeString.
	 */
	public void setPsdType(int psdType) {
		this.psdType = psdType;
	}

	public String getPsdMk1() {
		return psdMk1;
	}

	public void setPsdMk1(String psdMk1) {
		this.psdMk1 = psdMk1;
	}

	public String getPsdMk2() {
		return psdMk2;
	}

	public void setPsdMk2(String psdMk2) {
		this.psdMk2 = psdMk2;
	}

	public String getPsdMk3() {
		return psdMk3;
	}

	public void setPsdMk3(String psdMk3) {
		this.psdMk3 = psdMk3;
	}

	public String getPsdMk4() {
		return psdMk4;
	}

	public void setPsdMk4(String psdMk4) {
		this.psdMk4 = psdMk4;
	}

	public String getPsdMk5() {
		return psdMk5;
	}

	public void setPsdMk5(String psdMk5) {
		this.psdMk5 = psdMk5;
	}

	public String getPsdMk6() {
		return psdMk6;
	}

	public void setPsdMk6(String psdMk6) {
		this.psdMk6 = psdMk6;
	}

	public String getPsdMk7() {
		return psdMk7;
	}

	public void setPsdMk7(String psdMk7) {
		this.psdMk7 = psdMk7;
	}

	public String getPsdMk8() {
		return psdMk8;
	}

	public void setPsdMk8(String psdMk8) {
		this.psdMk8 = psdMk8;
	}

	/**
	 * The result carries passwords and security answers in plain text, so anything that logs or
	 * displays it exposes them; id is left out.
	 */
	@Override
	public String toString() {
		return "PassWord [psdName=" + psdName + ", psd1=" + psd1 + ", psd2="
				+ psd2 + ", psd3=" + psd3 + ", psdMark=" + psdMark
				+ ", psdContext=" + psdContext + ", psdType=" + psdType
				+ ", psdQ1=" + psdQ1 + ", psdQ2=" + psdQ2 + ", psdQ3=" + psdQ3
				+ ", psdA1=" + psdA1 + ", psdA2=" + psdA2 + ", psdA3=" + psdA3
				+ ", psdMk1=" + psdMk1 + ", psdMk2=" + psdMk2 + ", psdMk3="
				+ psdMk3 + ", psdMk4=" + psdMk4 + ", psdMk5=" + psdMk5
				+ ", psdMk6=" + psdMk6 + ", psdMk7=" + psdMk7 + ", psdMk8="
				+ psdMk8 + "]";
	}

	/**
	 * 不是密码
	 */
	public static final int TYPE_NO = 14;
	/**
	 * 其他类型密码
	 */
	public static final int TYPE_OTHER = 13;

	/**
	 * 手机SIM卡服务密码
	 */
	public static final int TYPE_SIM_SERVER = 12;

	/**
	 * 手机SIMPUK码
	 */
	public static final int TYPE_SIM_PUK = 11;
	/**
	 * 手机SIMPIN码
	 */
	public static final int TYPE_SIM_PIN = 10;

	/**
	 * 手机密码
	 */
	public static final int TYPE_PHONE = 9;

	/**
	 * 平板电脑密码
	 */
	public static final int TYPE_PAD = 8;

	/**
	 * 电脑密码
	 */
	public static final int TYPE_COMPUTER = 7;

	/**
	 * 应用软件密码
	 */
	public static final int TYPE_SOFTWARE = 6;

	/**
	 * 密码锁
	 */
	public static final int TYPE_LOCK = 5;

	/**
	 * 邮箱密码
	 */
	public static final int TYPE_EMAIL = 4;

	/**
	 * 游戏密码
	 */
	public static final int TYPE_GAME = 3;

	/**
	 * 网站密码
	 */
	public static final int TYPE_WEB = 2;

	/**
	 * 腾讯qq
	 */
	public static final int TYPE_QQ = 1;

	/**
	 * 密码默认类型 为 0
	 */
	public static final int TYPE_DEFAULT = 0;

	/**
	 * Maps each TYPE_ constant to its label. For example, 4 gives the email label and 0 gives the
	 * not-set label, while an unknown code such as 15 or -1 matches no case.
	 */
	public static String getPsdTypeString(int i) {
		switch (i) {
		case PassWord.TYPE_SIM_SERVER:
			return "手机SIM卡服务密码";
		case PassWord.TYPE_SIM_PUK:
			return "手机SIM卡PUK码";
		case PassWord.TYPE_SIM_PIN:
			return "手机SIM卡PIN码";
		case PassWord.TYPE_PHONE:
			return "手机密码";
		case PassWord.TYPE_PAD:
			return "平板电脑密码";
		case PassWord.TYPE_COMPUTER:
			return "电脑密码";
		case PassWord.TYPE_SOFTWARE:
			return "应用软件密码";
		case PassWord.TYPE_LOCK:
			return "密码锁密码";
		case PassWord.TYPE_EMAIL:
			return "邮箱密码";
		case PassWord.TYPE_GAME:
			return "游戏密码";
		case PassWord.TYPE_WEB:
			return "网站密码";
		case PassWord.TYPE_QQ:
			return "腾讯QQ密码";
		case PassWord.TYPE_OTHER:
			return "其他类型密码";
		case PassWord.TYPE_NO:
			return "不是密码";
		case PassWord.TYPE_DEFAULT:
			return "<没有设置类型>";
		}
		// Reached only when no case matched, since every case returns directly.
		return "<未读取到类型>";
	}
}
