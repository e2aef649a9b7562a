/*
 * Static entry points for account operations. Each method builds one request object from its
 * arguments and pairs it with a handler that carries the caller's callback and request code. It
 * then hands both to RequestManager.submit through execute and returns whatever int that call
 * gives. Most operations use the plain ResultHandler, which keeps only a result code and message.
 * Two registration calls use handlers that also read extra response fields. The two
 * password-recovery step methods share one request class and differ only in the step number.
 */
package com.um.a.callback;

import android.content.Context;

import com.um.account.AccountRecord;
import com.um.account.UMAccount;
import com.um.account.UMUserInfo;
import com.um.a.request.BaseRequest;
import com.um.a.request.BindMailRequest;
import com.um.a.request.BindMobileRequest;
import com.um.a.request.FindPwdRequest;
import com.um.a.request.PhoneRegRequest;
import com.um.a.request.PhoneRegResponseHandler;
import com.um.a.request.PhoneRegV2Request;
import com.um.a.request.RegRequest;
import com.um.a.request.RegResponseHandler;
import com.um.a.request.ResultHandler;
import com.um.a.request.SetPwdRequest;
import com.um.a.request.SubmitFindPwdCodeRequest;
import com.um.a.request.SubmitMobileBindCodeRequest;
import com.um.a.request.SubmitMobileUnbindCodeRequest;
import com.um.a.request.UnbindMailRequest;
import com.um.a.request.UnbindMobileRequest;
import com.um.net.RequestManager;

public class RequestStarter {
	
	/**
	 * The handler built by each caller, not this method, delivers outcomes to the callback,
	 * tagging each with the request code it was built with.
	 */
	private static int execute(BaseRequest request, ResultHandler handler, Context ctx) {
		return RequestManager.submit(request, handler, ctx);
	}
	
	public static int startReg(final UMAccount acc,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		// RegResponseHandler also parses response field 3 into its own umId, besides the shared
		// code and message.
		return execute(new RegRequest(acc), new RegResponseHandler(callback, requestCode), ctx);
	}
	
	/**
	 * 通过手机号注册一个um id ，不需要用户密码
	 */
	public static int startPhoneReg(final String mobile,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		// The type argument is fixed at 1 and no password is sent, so only code and message come
		// back through the plain ResultHandler.
		return execute(new PhoneRegRequest(1, mobile), new ResultHandler(callback, requestCode), ctx);
	}
	
	public static int startPhoneRegV2(final UMAccount acc,
			final String verifyCode,
			final AccountRecord record,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		// PhoneRegResponseHandler also reads umId and ticket from the response; a null record is
		// allowed and is sent as flag 0 in field 9.
		return execute(new PhoneRegV2Request(acc, verifyCode, record), new PhoneRegResponseHandler(callback, requestCode),
				ctx);
	}
	
	public static int startUnbindMobile(final UMUserInfo acc,
			final String mobile,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		// When mobile is null or empty, UnbindMobileRequest falls back to the phone stored in acc.
		return execute(new UnbindMobileRequest(acc, mobile), new ResultHandler(callback, requestCode), ctx);
	}
	
	public static int startBindMobile(final UMUserInfo acc,
			final String mobile,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		// Bind requests send acc's umId and login password with the mobile or mail as field 3.
		return execute(new BindMobileRequest(acc, mobile), new ResultHandler(callback, requestCode), ctx);
	}
	
	public static int startUnbindMail(final UMUserInfo acc,
			final String mail,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		// When mail is null or empty, UnbindMailRequest falls back to the email stored in acc.
		return execute(new UnbindMailRequest(acc, mail), new ResultHandler(callback, requestCode), ctx);
	}
	
	public static int startBindMail(final UMUserInfo acc,
			final String mail,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		return execute(new BindMailRequest(acc, mail), new ResultHandler(callback, requestCode), ctx);
	}
	
	/**
	 * Shared by steps 1 and 2: step becomes field 3 of the body, and loginName is wrapped in a
	 * UMAccount with a null password so only its name type and value are sent.
	 */
	private static int startFindPwd(final String loginName,
			int step,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		return execute(new FindPwdRequest(loginName, step), new ResultHandler(callback, requestCode), ctx);
	}
	
	/**
	 * 找回密码第一步
	 */
	public static int startFindPwdStep1(final String loginName,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		return startFindPwd(loginName, 1, ctx, callback, requestCode);
	}
	
	/**
	 * 找回密码第二步
	 */
	public static int startFindPwdStep2(final String loginName,
			final Context ctx,
			final ResponseCallback callback,
			final int requestCode) {
		return startFindPwd(loginName, 2, ctx, callback, requestCode);
	}
	
	/**
	 * step3 重置密码
	 */
	public static int startSubmitFindPwdCode(String name,
			String newPwd,
			String code,
			Context ctx,
			ResponseCallback callback,
			int reqCode) {
		// The new password is converted by AccountUtil.createRegPwd inside the request and sent
		// with the code.
		return execute(new SubmitFindPwdCodeRequest(name, newPwd, code), new ResultHandler(callback, reqCode), ctx);
	}
	
	/** 重置密码 */
	public static int startSetPwd(String name,
			String pwd,
			String code,
			Context ctx,
			ResponseCallback callback,
			int reqCode) {
		// The code argument becomes SetPwdRequest's regPwd, which that class derives and hashes
		// together with pwd.
		return execute(new SetPwdRequest(name, pwd, code), new ResultHandler(callback, reqCode), ctx);
	}
	
	public static int startSubmitMobileBindCode(UMUserInfo acc,
			String code,
			Context ctx,
			ResponseCallback callback,
			int reqCode) {
		// Bind and unbind code submissions reuse AccountRequest's body, so the code travels in
		// field 3, where bind calls put the mobile.
		return execute(new SubmitMobileBindCodeRequest(acc, code), new ResultHandler(callback, reqCode), ctx);
	}
	
	public static int startSubmitMobileUnbindCode(UMUserInfo acc,
			String code,
			Context ctx,
			ResponseCallback callback,
			int reqCode) {
		return execute(new SubmitMobileUnbindCodeRequest(acc, code), new ResultHandler(callback, reqCode), ctx);
	}
	
}
