/*
 * Stores a user's account details in a Bundle under fixed string keys. The four-argument
 * constructor classifies the login name with AccountUtil and stores it under the matching key. It
 * records the name's type as both the current and the last login type, derives login and
 * registration passwords from the password, and sets flag bits 1 and 2. create fills every field
 * directly except RegPsd. Getters read the Bundle back, and getLoginName and getLastLoginName pick
 * the stored name by its type.
 */
package com.um.account;

import android.os.Bundle;

public final class UMUserInfo {  
	
	private Bundle bundle = null;
	                  
	public UMUserInfo() {
		bundle = new Bundle();
	}
	
	public UMUserInfo(String loginName, String password, boolean isBlack, boolean isOldUser) {
		this();
	    setLoginInfo(loginName, password);
	    setLoginFlags(isBlack, isOldUser);
	}
	 
	public static UMUserInfo create(String umNo, String phone, String email, String nickName, String photo, String loginPwd, int userType, int lastLoginType, int flags){
		UMUserInfo info = new UMUserInfo();
		info.bundle.putString("umID", umNo);
		info.bundle.putString("Phone", phone);
		info.bundle.putString("Email", email);
		info.bundle.putString("NickName", nickName);
		info.bundle.putString("HeadPortrait", photo);
		info.bundle.putString("LoginPsd", loginPwd);
		info.bundle.putInt("userType", userType);
		info.bundle.putInt("lastlogintype", lastLoginType);
		info.bundle.putInt("flags", flags);		
		return info;
	}
	
	/**
	 * 按登录名的类型(UM号、手机、邮箱、昵称)保存登录名，并保存由密码生成的登录密码和注册密码
	 */
	private void setLoginInfo(String id, String psd) {
		// Type 0 stays when the id matches no rule; no name key is written then, and getLoginName
		// returns an empty string.
		int userType = 0;
		// The order matters because isUmId rejects phone numbers. For example, 13800000000 fails
		// isUmId and lands in the phone branch.
		if(AccountUtil.isUmId(id)){
			bundle.putString("umID", id);
			userType = 1;
		}else if(AccountUtil.isPhone(id)){
			bundle.putString("Phone", id);
			userType = 2;
		}else if(AccountUtil.isEmail(id)){
			bundle.putString("Email", id);
			userType = 3;
		}else if(AccountUtil.isNickName(id)){
			bundle.putString("NickName", id);
			userType = 4;
		}
		bundle.putInt("userType", userType);
		bundle.putInt("lastlogintype", userType);
		// createLoginPwd trims both the password and the id before hashing, so surrounding spaces
		// do not change the result.
		String loginPwd = AccountUtil.createLoginPwd(psd, id, null);
		bundle.putString("LoginPsd", loginPwd);
		String regPwd = AccountUtil.createRegPwd(psd, null);
		bundle.putString("RegPsd", regPwd);
	}

	private void setLoginFlags(boolean isBlack, boolean isOldUser) {
		setFlag(1, isBlack);
		setFlag(2, isOldUser);
	}

	public String getLoginName() {
		String loginName = "";
		int userType = getUserType();
		if (userType == 1)
			loginName = getUmId();
		else if (userType == 2)
			loginName = getPhone();
		else if (userType == 3)
			loginName = getEmail();
		else if (userType == 4) {
			loginName = getNickName();
		}
		return loginName;
	}

	public void setFlag(int flag, boolean isOn) {
		int flags = bundle.getInt("flags", 0);
		if (isOn) {
			// Example: starting from 0, setFlag(1, true) then setFlag(2, true) gives 3, and a
			// later setFlag(1, false) leaves 2.
			flags |= flag;
		} else {
			flags &= ~flag;
		}
		bundle.putInt("flags", flags);
	}

	public boolean hasFlag(int flagCheckValue) {
		int flags = bundle.getInt("flags", 0);
		// True only when every bit of the argument is set: with flags 2, hasFlag(2) is true but
		// hasFlag(3) is false.
		boolean bRet = (flags & flagCheckValue) == flagCheckValue;
		return bRet;
	}
	

	public String getLastLoginName() {
		String loginName = "";
		int userType = getLastLoginType();
		if (userType == 1)
			loginName = getUmId();
		else if (userType == 2)
			loginName = getPhone();
		else if (userType == 3)
			loginName = getEmail();
		else if (userType == 4) {
			loginName = getNickName();
		}
		return loginName;
	}
	
	public String getUmId() {
		return bundle.getString("umID");
	};

	public String getEmail() {
		return bundle.getString("Email");
	}

	public String getPhone() {
		return bundle.getString("Phone");
	};

	public String getHeadPortrait() {
		return bundle.getString("HeadPortrait");
	}

	public String getNickName() {
		return bundle.getString("NickName");
	}

	public String getLoginPsd() {
		return bundle.getString("LoginPsd");
	}

	public String getRegPsd() {
		return bundle.getString("RegPsd");
	}

	public int getUserType() {
//		当前登录
		return bundle.getInt("userType", 0);
	}
	
	public int getLastLoginType(){
//		最后一次登录
		return bundle.getInt("lastlogintype", 0);
	}

	public int getFlags() {
		return bundle.getInt("flags", 0);
	}

	public boolean isLoginFlagOne() {
		return hasFlag(1);
	}

	public boolean isLoginFlagTwo() {
		return hasFlag(2);
	}

}
