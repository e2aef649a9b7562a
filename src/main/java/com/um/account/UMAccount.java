package com.um.account;

import android.util.Log;

import com.um.util.Config;

import java.util.TreeMap;

/**
 * 登录账号: 按名称类型保存 umNo、手机、邮箱、昵称及加密后的密码
 */
public class UMAccount {
	public static final boolean DEBUG=Config.debugMode;

	
	private int	nameType=1;

	protected  int   flags;
	/**
	 * Keys 1–4 hold the name for each name type, and key 6 holds the login hash.
	 */
	private TreeMap values=new TreeMap();  //key表示 名称类型  value表示 名称值
	protected String password;
	protected AccountRecord record;
	private UMAccount(){		
	}
	/**
	 * setLoginId must run first because setPassword hashes against the login value it stores.
	 * An id that matches no rule throws before anything is hashed.
	 */
	public UMAccount(String umAccountName,String password){		
		super();
		setLoginId(umAccountName);
		setPassword(password);
	}	
	/**
	 * True if any bit of mask is set. The name-type bits (16, 32, 64, 128) never overlap
	 * remember-pwd (4) or login (8).
	 */
	private boolean hasBit(int mask){
    	return (flags&mask)>0;    			
    }
	/**
	 * @return 目前的umNo，可能为null
	 */
	public  String getUmNo(){ 
		return  this.getValue(Integer.valueOf(1));		
	} 

	protected String getValue(Integer key){
		String str = null;
		if (values.containsKey(key)) {
			 str = (String) values.get(key);
		}		
		return str;
	}	
	
	protected  void setBit(int mask,boolean isOn){
		if(isOn) flags=flags|mask;
		else flags=flags&(~mask);
	}	

	protected void putValue(Integer k,String v){
		values.put(k, v);
	}

	/**
	 * set user name which account value is input
	 * @param loginId must be umId or phone or email or nickname, otherwise a RuntimeException is thrown
	 */
	public void setLoginId(String loginId) {
		// Bits and values from earlier calls are never cleared. After an email and then a phone,
		// bits 32 and 64 are both set and both values are kept, while nameType follows the latest
		// call.
		int mask=0;	
		if(AccountUtil.isUmId(loginId)){
			mask=1<<4;
			nameType=1;
			this.putValue(Integer.valueOf(1), loginId);	
		}else if(AccountUtil.isPhone(loginId)){
			mask=1<<6;
			nameType=2;
			this.putValue(Integer.valueOf(2), loginId);
		}else if(AccountUtil.isEmail(loginId)){
			mask=1<<5;
			nameType=3;
			this.putValue(Integer.valueOf(3), loginId);
		}else if(AccountUtil.isNickName(loginId)){
			mask=1<<7;
			nameType=4;
			this.putValue(Integer.valueOf(4), loginId);
		}else{
			Log.w("UMAccount", "Name type is unkonw");
			throw new RuntimeException("add new umaccount, but name is unknow type");
		}
		setBit(mask, Boolean.TRUE.booleanValue());
	}
	/**
	 * 获取账号类型<br/>
	 * UMNO(1)<br/>
	 * PHONE(2)<br/>
	 * EMAIL(3)<br/>
	 * NICKNAME(4)
	 * @return
	 */
	public int	getNameType(){
		return nameType;
	}

	/**
	 * 保存输入值，并据此和登录名生成登录密码
	 * @param password 为null时不做任何修改
	 */
	public void  setPassword(String password) {
		// The argument is hashed as the password, with the current login value as the name. Key 6
		// is not recomputed if the login id changes later.
		if (password != null) {
			this.password = password;
			String pwd = AccountUtil.createLoginPwd(this.password, getLoginValue(), null);
			putValue(Integer.valueOf(6), pwd);
		}
	}
	/**
	 * This is recomputed on every call and needs password to be non-null.
	 */
	public String getRegPwd(){		
		String pwd = AccountUtil.createRegPwd(password, null);
		return pwd;
	}
	/**
	 * @return 加密后的登录密码
	 */
	public String getPwd(){
		return this.getValue(Integer.valueOf(6));
	}		
	
	/**
	 * 手机，email,umNo 或昵称
	 * @return 当前名称类型对应的值
	 */
	public String getLoginValue() {
		return this.getValue(Integer.valueOf(this.nameType));
	}
	/**
	 * @return just get status.
	 */
	public int getStatus() {
		return flags;
	}

	public AccountRecord getRecord(){
		return record;
	}
	public boolean isRememberPwd() {
		return this.hasBit(4);
	}
	public boolean isLogin(){
		return this.hasBit(8);
	}
	/**
	 * 
	 * @return 可能为null
	 */
	public String getEmail(){
		return this.getValue(Integer.valueOf(3));
	}
	/**
	 * 
	 * @return 可能为null
	 */
	public String getPhone(){
		return this.getValue(Integer.valueOf(2));
	}
	@Override
	public  String toString() {
		
		// The output includes the login hash.
		StringBuilder sb = new StringBuilder();
		sb.append("umNo:").append(getUmNo());
		sb.append("\t usertype:").append(getNameType());
		sb.append("\t email:").append(getEmail());
		sb.append("\t phone:").append(this.getPhone());
		sb.append("\t username:").append(this.getLoginValue());
		sb.append("\t pwd:").append(this.getPwd());
		sb.append("\t status:").append(this.getStatus());
		sb.append("\t islogin:").append(this.isLogin());
		sb.append("\t isremempwd:").append(this.isRememberPwd());
		
		return sb.toString();
	}
}
