package com.um.account;

import android.util.Log;

import com.um.sec.UMSec;

public class AccountUtil {
	/**
	 * 新注册的密码 前端加密密码，
	 * @param userInputPwd input pwd
	 * @param umSec may be null, then a new one is created
	 * @return encryption pwd
	 */
	public static String createRegPwd(String userInputPwd,UMSec umSec) {
		if(umSec==null){
			umSec=new UMSec();
		}
		
		// CreateRegPwd gets a 100-byte buffer. The returned length must lie within 0..100, or the
		// String constructor throws.
		byte[] md5=new byte[100];
		
		//计算新注册密码
		int iLength = umSec.CreateRegPwd(userInputPwd.getBytes(), 100, md5);
		
		String tempStr = new String(md5,0,iLength);
		if(UMAccount.DEBUG){
			Log.i("AccountUtil", "getPsd");
		}
		return tempStr;
	}
	/**
	 * new reg and login psd 
	 * @param psd password, trimmed before use
	 * @param userName login name, trimmed before use
	 * @param umSec may be null, then a new one is created
	 * @return encryption login pwd
	 */
	public static String createLoginPwd(String psd,String userName,UMSec umSec){
		// Trimming makes " abc " and "abc" hash the same. Null arguments throw
		// NullPointerException.
		userName=userName.trim();
		psd=psd.trim();
		if(umSec==null){
			umSec=new UMSec();
		}		
		byte[] md5=new byte[100];
		int iLength = umSec.CreateLoginPwd(psd.getBytes(), userName.getBytes(), 100, md5);
		String tempStr = new String(md5,0,iLength);
		if(UMAccount.DEBUG){
			Log.i("AccountUtil", "getPsd name "+userName);
		}
		return tempStr;
	}
	
	/** 
	  * 判断是否是手机号: 去掉 "+86" 后为 11000000000 到 19000000000 之间的数字
	  * @param phone  
	  * @return 
	  */  
	public static boolean isPhone(String phone)
	{   
		boolean bRet=false;
	    if(phone!=null){
	    	if(phone.startsWith("+86")) phone=phone.substring(3);
	    	try{
	    		// The bounds are exclusive: 13800000000 passes, but 11000000000 and 19000000000 do
	    		// not. Non-numeric text fails the parse and stays false.
	    		long rValue=Long.valueOf(phone);
	    		if(rValue>11000000000l && rValue<19000000000l){
	    			bRet=true;
	    		}
	    	}catch (Exception e) {
			}
	    }
	    return bRet;
	}
	/**
	 *  判断是否是邮箱
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email){
		boolean bRet=false;//暂时使用最简单的规则
		if(email!=null){
			bRet=email.contains("@");
		}
		return bRet;
	}
	/**
	 * 是否是合法的umId: 数字且不在手机号范围内，非数字肯定不是。<br/>
	 * @param value 要测试的umNo
	 * @return true 是本类规则的UMNO
	 */	
	public static boolean isUmId(String value){		
		boolean bRet=false; 
		if(value!=null&&!isPhone(value)){
			try{
				long l = Long.valueOf(value);
				// This is the complement of isPhone's range except the two bounds, which satisfy
				// neither check. For example, 12345 counts as an umId.
				if(l<11000000000l || l>19000000000l){
					bRet=true;
				}
			}catch(Exception e){
				bRet=false;
			}
		}
		return bRet;
	}

	/**
	 * 判断是否 是昵称，非常不准确: 不是邮箱且不是数字
	 * @param dst 昵称
	 * @return true 是昵称
	 */
	public static boolean isNickName(String dst){
		boolean bRet=false;
		if(dst!=null && !AccountUtil.isEmail(dst) ){
			try{
				// Anything Long can parse counts as a number and is excluded. Any other text
				// without "@" is taken as a nickname.
				Long.valueOf(dst);
			}catch(Exception e){
				bRet=true;
			}
		}
		 
		return bRet;
	}
}
