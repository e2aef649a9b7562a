/*
 * Counts how often app features are used, per account, in Android SharedPreferences, and later
 * turns the non-zero counters into tagged binary records handed to a BaseHttpRequest. reportUsage
 * and countAppEvent only increment counters when Config.releaseMode is true. The "date_report"
 * file maps each account id (null becomes "0") to a counter file named "account_<id>", and
 * sendReport and clearReportData find that file through the same mapping. sendReport walks fixed
 * id tables in a set order; for each item with a non-zero count, the append helpers build one
 * record in a shared 2 KB ByteBuffer, pass it to reportData and clear the buffer for the next
 * record. The run flag and the report time sit in "date_report" next to the account mapping.
 */
package com.um.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.um.net.BaseHttpRequest;
import com.um.papa.R;
import com.um.papa.diary.model.IdHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class UsageReporter {
	/**
	 * Resource ids whose resolved text is used twice: as the suffix of the picture-edit counter
	 * keys and as the name written into each record. appendPicEdit reads them in this order.
	 */
	public static int[] picEditIds ={
		R.string.PiCEdit_mixcolor,
		R.string.PiCEdit_rotate,
		R.string.PiCEdit_skinwhitening,
		R.string.PiCEdit_mosaic,
		R.string.PiCEdit_fuzzy,
		R.string.PiCEdit_crop
	};
	
	/**
	 * Filter resource ids. For each one, appendFilter reads a use, a save and a cancel counter,
	 * each keyed by the type value followed by the resolved text.
	 */
	public static int[] filterIds={
		R.string.Filter_JingDian_Type1,
		R.string.Filter_JingDian_Type2,
		R.string.Filter_JingDian_Type3,
		R.string.Filter_JingDian_Type4,
		R.string.Filter_JingDian_Type5,
		R.string.Filter_JingDian_Type6,
		R.string.Filter_JingDian_Type7,
		R.string.Filter_JingDian_Type8,
		R.string.Filter_JingDian_Type9,
		R.string.Filter_JingDian_Type10,
		R.string.Filter_JingDian_Type11,
		R.string.Filter_JingDian_Type12,
		R.string.Filter_JingDian_Type13,
		R.string.Filter_MoKa_Type1,
		R.string.Filter_MoKa_Type2,
		R.string.Filter_MoKa_Type3,
		R.string.Filter_MoKa_Type4,
		R.string.Filter_MoKa_Type5,
		R.string.Filter_MoKa_Type6,
		R.string.Filter_MoKa_Type7,
		R.string.Filter_MoKa_Type8,
		R.string.Filter_MoKa_Type9,
		R.string.Filter_MoKa_Type10,
		R.string.Filter_MoKa_Type11,
		R.string.Filter_MoKa_Type12,
		R.string.Filter_MoKa_Type13
	};
	
	/**
	 * Photograph action resource ids. appendPhotograph reads a single use counter for each entry.
	 */
	public static int[] photographIds={
		R.string.Photograph_takephoto,
		R.string.Photograph_filterInTime,
		R.string.Photograph_switchCamera,
		R.string.Photograph_crop,
		R.string.Photograph_rotate,
		R.string.Photograph_retake,
		R.string.Photograph_use
	};
	
	/**
	 * Resource ids read by appendBeautiPic, with one use counter each.
	 */
	public static int[] beautiPicIds={
		R.string.BeautiPic_checkOrg,
		R.string.BeautiPic_undo,
		R.string.BeautiPic_redo
	};
	
	/**
	 * Template puzzle keys, used as they are with no resource lookup. appendTemplatePuzzle treats
	 * row index i as a puzzle of i + 2 pictures, so row 0 holds the "2_*" keys and row 7 the "9_*"
	 * keys. Removing or reordering a row would shift the picture count reported for every later
	 * row.
	 */
	public static String[][] templatePuzzleIds={
		{"2_1","2_2","2_3","2_4","2_5"},//2图
		{"3_1","3_2","3_3","3_4"},//3图
		{"4_1","4_2","4_3","4_4","4_5"},
		{"5_1","5_2","5_3","5_4","5_5"},
		{"6_1","6_2","6_3","6_4","6_5","6_6"},
		{"7_1","7_2","7_3","7_4"},
		{"8_1","8_2","8_3","8_4","8_5","8_6","8_7"},
		{"9_1","9_2","9_3","9_4","9_5","9_6"},//9图
	};
	
	/**
	 * Free puzzle keys. appendFreePuzzle applies the same row-to-picture-count rule as the
	 * template table: row i means i + 2 pictures.
	 */
	public static String[][] freePuzzleIds={
		{"2_1","2_2"},//2图
		{"3_1","3_2","3_3"},//3图
		{"4_1","4_2","4_3"},
		{"5_1","5_2","5_3"},
		{"6_1","6_2","6_3"},
		{"7_1","7_2"},
		{"8_1","8_2"},
		{"9_1","9_2"},//9图
	};
	
	/**
	 * Share resource ids read by appendShare. There is currently one entry.
	 */
	public static int[] shareIds={
		R.string.Share_location
	};
	
	/**
	 * Time album resource ids. appendTimeAlbum reads both a use counter and a delete counter for
	 * each.
	 */
	public static int[] timeAlbumIds={
		R.string.TimeAlbum_search,
		R.string.TimeAlbum_delete,
		R.string.TimeAlbum_use,
		R.string.TimeAlbum_filmplay
	};
	
	/**
	 * Resource ids read by appendIntellAlbum, with a single use counter each.
	 */
	public static int[] intellAlbumIds={
		R.string.IntellAlbum_create,
		R.string.IntellAlbum_merge,
		R.string.IntellAlbum_use,
		R.string.IntellAlbum_delete,
		R.string.IntellAlbum_sort
		
	};
	
	/**
	 * Resource ids read by appendMore, with a single use counter each.
	 */
	public static int[] moreIds={
		R.string.More_MokaPhoto_Use,
		R.string.More_MokaPhoto_input
	};
	
	/**
	 * Resource ids read by appendPlugin, with a single use counter each.
	 */
	public static int[] pluginIds={
		R.string.Plugin_takephoto,
		R.string.Plugin_timealbum
	};
	
	/**
	 * The three luck test texts. sendReport reads each one directly, pairing it with its own
	 * report type, and sends each under its own group.
	 */
	public static int[] luckTestIds={
		R.string.LuckTest_test,
		R.string.LuckTest_fail,
		R.string.LuckTest_share
	};
	
	/**
	 * Resource ids read by appendTimeSquare. Each text is both the key suffix and the target name
	 * sent.
	 */
	public static int[] timeSquareIds={
		R.string.TimeSquare,
		R.string.TimeSquare_thumbpic,
		R.string.TimeSquare_ViewOtherSquare,
		R.string.TimeSquare_OrgPic,
		R.string.TimeSquare_support,
		R.string.TimeSquare_Comment,
		R.string.TimeSquare_ViewPic_PreCnt,
		R.string.TimeSquare_ViewPic_NxtCnt,
		R.string.TimeSquare_Set_PhotoCnt,
		R.string.TimeSquare_Set_NameCnt
	};
	
	/**
	 * Resource ids read by appendVoiceDiary, with one use counter each.
	 */
	public static int[] voiceDiaryIds={
		R.string.VoiceDiary,
		R.string.VoiceDiary_AddDiary,
		R.string.VoiceDiary_UseVoice,
		R.string.VoiceDiary_ReUseVoice,
		R.string.VoiceDiary_Save,
		R.string.VoiceDiary_View,
		R.string.VoiceDiary_Play,
		R.string.VoiceDiary_Edit,
		R.string.VoiceDiary_Share,
		R.string.VoiceDiary_Delt
	};
	
	/**
	 * Platform resource ids. appendPfBind reads a bind counter and a share counter for each.
	 */
	public static int[] pfTypeIds={
		R.string.Pf_type_Tencent,
		R.string.Pf_type_Sina,
		R.string.Pf_type_QQZone,
		R.string.Pf_type_WeiXin,
		R.string.Pf_type_RenRen
	};
	
	/**
	 * Three groups of six share targets. appendPfShare reads each entry under the PfBind
	 * share-count prefix, so these keys differ from appendPfBind's share keys only by the resolved
	 * text.
	 */
	public static int[] pfShareIds={
		R.string.share_Pf_type_Tencent_yanyuan,
		R.string.share_Pf_type_Sina_yanyuan,
		R.string.share_Pf_type_Weixin_yanyuan,
		R.string.share_Pf_type_RenRen_yanyuan,
		R.string.share_Pf_type_TimeLine_yanyuan,
		R.string.share_Pf_type_QQZone_yanyuan,
		
		R.string.share_Pf_type_Tencent_pic,
		R.string.share_Pf_type_Sina_pic,
		R.string.share_Pf_type_Weixin_pic,
		R.string.share_Pf_type_RenRen_pic,
		R.string.share_Pf_type_TimeLine_pic,
		R.string.share_Pf_type_QQZone_pic,
		
		R.string.share_Pf_type_Tencent_voice,
		R.string.share_Pf_type_Sina_voice,
		R.string.share_Pf_type_Weixin_voice,
		R.string.share_Pf_type_RenRen_voice,
		R.string.share_Pf_type_TimeLine_voice,
		R.string.share_Pf_type_QQZone_voice
	};
	
	/**
	 * Joins a picture count and an id with an underscore; for example, 3 and 2 give "3_2", the
	 * same shape as the entries in the puzzle id tables.
	 */
	private static String formatPuzzleKey(int picCnt, int frameTypeId){
		return String.format("%d_%d", picCnt, frameTypeId);
	}
	
	/**
	 * Increments one counter for the account. The key is the type's numeric value, followed by the
	 * text of string resource detailType when detailType is positive. For example, a type value of
	 * 12 with detail text "abc" gives key "12abc", and with detailType 0 it gives "12". The
	 * lookups in sendReport must build keys the same way, or the count is never sent.
	 */
	public static void reportUsage(Context context, ReportType type, int detailType, String accountId){
		if(Config.releaseMode == false){
			return;
		}
		
		// Null collapses to "0", the same substitution sendReport and clearReportData make, so
		// anonymous usage is counted and reported under one slot.
		if(accountId == null){
			accountId = "0";
		}
		
		int cnt = 0;
		SharedPreferences sp_date = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		String sp_account_name = sp_date.getString(accountId, null);
		SharedPreferences sp_usage = null;
		// First use for this account: register the mapping "<id>" -> "account_<id>" so sendReport
		// can find the file later. cnt is not read from the file on this branch, so the value
		// stored below is 1.
		if(sp_account_name == null){
			sp_account_name = "account_" + accountId;
			Editor editor = sp_date.edit();
			editor.putString(accountId, sp_account_name);
			editor.commit();
			
			sp_usage = context.getSharedPreferences(sp_account_name, context.MODE_PRIVATE);
		}else{
			sp_usage = context.getSharedPreferences(sp_account_name, context.MODE_PRIVATE);
			// A positive detailType is resolved with getString, so it must be a valid string
			// resource id; otherwise getString throws instead of counting.
			if(detailType > 0){
				cnt = sp_usage.getInt(String.valueOf(type.getValue()) + context.getString(detailType), 0);
			}else{
				cnt = sp_usage.getInt(String.valueOf(type.getValue()), 0);
			}
		}

		// The pre-increment stores the old value plus one. A counter read as 4 is written back as
		// 5.
		Editor editor = sp_usage.edit();
		if(detailType > 0){
			editor.putInt(String.valueOf(type.getValue()) + context.getString(detailType), ++cnt);
		}else{
			editor.putInt(String.valueOf(type.getValue()), ++cnt);
		}
		editor.commit();
	}
	
	/**
	 * Counts an event under a raw key in "app_data_report". appendAppRecommend reads these counts
	 * back from that file, looking up each name that saveAppRecommendNames stored.
	 */
	public static void countAppEvent(Context context, String key){
		if(Config.releaseMode == false){
			return;
		}
		
		SharedPreferences sp = context.getSharedPreferences("app_data_report", context.MODE_PRIVATE);
		int cnt = sp.getInt(key, 0);
		Editor editor = sp.edit();
		editor.putInt(key, ++cnt);
		editor.commit();
	}
	
	/**
	 * Sends every non-zero counter for the account, one reportData call per record. Unlike
	 * reportUsage, this method does not check Config.releaseMode. It reads counters but never
	 * resets them; clearing is left to clearReportData.
	 */
	public static void sendReport(Context context, String accountId, BaseHttpRequest sender){
		if(accountId == null){
			accountId = "0";
		}
		
		SharedPreferences sp_date = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		String sp_account_id = sp_date.getString(accountId, null);
		// With no mapping, nothing was ever counted for this account. The method returns before
		// sending anything, including the app recommend counts, which are not per account.
		if(sp_account_id == null){
			return;
		}
		
		SharedPreferences sp = context.getSharedPreferences(sp_account_id, context.MODE_PRIVATE);
		// Every record starts at position 0 because each sender call is followed by clear().
		// ByteBuffer writes ints big-endian by default. A single record larger than 2048 bytes
		// makes put throw BufferOverflowException and stops the rest of the report.
		final int bufferSize = 1024 * 2;
		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		
		// Sections are sent in this fixed order. Each helper writes into and clears the same
		// buffer, so no helper may leave data in it for the next one.
		appendPicEdit(context, buffer, sender, sp);
		appendFrame(context, buffer, sender, sp);
		appendFilter(context, buffer, sender, sp);
		appendPhotograph(context, buffer, sender, sp);
		appendPendant(context, buffer, sender, sp);
		appendBeautiPic(context, buffer, sender, sp);
		appendTemplatePuzzle(context, buffer, sender, sp);
		appendFramePuzzle(context, buffer, sender, sp);
		appendFreePuzzle(context, buffer, sender, sp);
		appendFreePuzzleBackground(context, buffer, sender, sp);
		
		appendShare(context, buffer, sender, sp);
		
		// This counter has no detail suffix, so it matches a reportUsage call with detailType of 0
		// or less. The record is 12 bytes: tag, length 4, count.
		int cnt = sp.getInt(String.valueOf(ReportType.ReportType_MochaAlbum_UseCnt.getValue()), 0);
		if(cnt > 0){
			buffer.putInt(ReportType.ReportType_MochaAlbum_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			sender.reportData(ReportType.ReportType_MochaAlbum.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
		
		appendTimeAlbum(context, buffer, sender, sp);
		
		appendIntellAlbum(context, buffer, sender, sp);
		
		appendMore(context, buffer, sender, sp);
		
		appendPlugin(context, buffer, sender, sp);
		
		//时光影集模块
		cnt = sp.getInt(String.valueOf(ReportType.ReportType_PicSetNum.getValue()), 0);
		if(cnt > 0){
			// This module is sent through reportValue as a bare number, and the buffer is left
			// untouched.
			sender.reportValue(ReportType.ReportType_PicSetNum.getValue(), cnt);
		}
		
		//照骨神探模块
		cnt = sp.getInt(String.valueOf(ReportType.ReportType_LuckTest_Cnt.getValue()) + context.getString(R.string.LuckTest_test), 0);
		if(cnt > 0){
			buffer.putInt(ReportType.ReportType_LuckTest_Cnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			sender.reportData(ReportType.ReportType_LuckTest.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
		cnt = sp.getInt(String.valueOf(ReportType.ReportType_ComparePic_FailedCnt.getValue()) + context.getString(R.string.LuckTest_fail), 0);
		if(cnt > 0){
			buffer.putInt(ReportType.ReportType_ComparePic_FailedCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			sender.reportData(ReportType.ReportType_ComparePic_Failed.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
		cnt = sp.getInt(String.valueOf(ReportType.ReportType_ShareCmpPicCnt.getValue()) + context.getString(R.string.LuckTest_share), 0);
		if(cnt > 0){
			buffer.putInt(ReportType.ReportType_ShareCmpPicCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			sender.reportData(ReportType.ReportType_ShareCmpPic.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
		//时光广场模块
		appendTimeSquare(context, buffer, sender, sp);
		
		//今日心情模块
		appendVoiceDiary(context, buffer, sender, sp);
		
		//应用推荐
		appendAppRecommend(context, buffer, sender);
		
		//绑定平台帐号模块
		appendPfBind(context, buffer, sender, sp);
		//分享模块
		appendPfShare(context, buffer, sender, sp);
		
		//软件启动次数模块
		cnt = sp.getInt(String.valueOf(ReportType.ReportType_SoftStartCnt_StartCnt.getValue()), 0);
		// Start count is keyed without a detail suffix, like the Mocha album counter above.
		if(cnt > 0){
			buffer.putInt(ReportType.ReportType_SoftStartCnt_StartCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			sender.reportData(ReportType.ReportType_SoftStartCnt.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}

	/**
	 * Sends one record per stored app name that has a non-zero count. A record holds the name tag,
	 * the byte length, the name bytes, then the use-count tag, 4, and the count. Names come from
	 * the "&"-joined list that saveAppRecommendNames keeps.
	 */
	private static void appendAppRecommend(Context context, ByteBuffer buffer, BaseHttpRequest sender){
		SharedPreferences sp = context.getSharedPreferences("app_data_report", context.MODE_PRIVATE);
		String appNames = sp.getString("data_report_app_name", null);
		if(appNames == null){
			return;
		}
		
		// String.split drops trailing empty strings, so a stored "b&a&" yields ["b", "a"] with no
		// empty name at the end.
		String[] appNamesAry =  appNames.split("&");
		for(int i = 0; i < appNamesAry.length; i++){
			int cnt = sp.getInt(appNamesAry[i], 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_AppRecommend_AppName.getValue());
			// getBytes uses the platform default charset, so the length written is in bytes, not
			// characters. This holds for every name encoded in this class.
			byte[] bytes =  appNamesAry[i].getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_AppRecommend_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_AppRecommend.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * Sends one record per time square entry with a non-zero count: target name tag, byte length
	 * and text, then use-count tag, 4, and the count.
	 */
	public static void appendTimeSquare(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < timeSquareIds.length; i++){
			String typeName = context.getString(timeSquareIds[i]);
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_TimeSquare_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_TimeSquare_TargetName.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_TimeSquare_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_TimeSquare.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * Adds new app names to the stored "&"-terminated list so appendAppRecommend can look up their
	 * counters.
	 */
	public static void saveAppRecommendNames(Context context, ArrayList<String> appNameArray){
		SharedPreferences sp_date = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		// Registers the mapping for account "0" if it is missing. Without it, sendReport for a
		// null or "0" account would return before reaching appendAppRecommend.
		if(sp_date.getString("0", null) == null){
			Editor editor = sp_date.edit();
			editor.putString("0", "account_" + "0");
			editor.commit();
		}
		
		SharedPreferences sp = context.getSharedPreferences("app_data_report", context.MODE_PRIVATE);
		// An empty default lets the first save simply produce the new names.
		String oldAppNames = sp.getString("data_report_app_name", "");
		
		StringBuffer sBuf = new StringBuffer();
		// Each name is checked only against the previously stored list, not against names added in
		// this loop. A list ["c", "c"] with nothing stored yet gives "c&c&".
		for(String ele : appNameArray){
			// Each stored name is bounded by "&" on both sides here, so only an exact stored name
			// is skipped.
			if(("&" + oldAppNames).contains("&" + ele + "&") == false){
				sBuf.append(ele);
				sBuf.append("&");
			}
		}
		// New names go in front of the old list. With "a&" stored and input ["b", "a"], the result
		// is "b&a&".
		String newAppNames = sBuf.append(oldAppNames).toString();
		Editor editor = sp.edit();
		editor.putString("data_report_app_name", newAppNames);
		editor.commit();
	}
	
	/**
	 * Sets the "run" flag, which takeRunFlag reads and clears.
	 */
	public static void setRunFlag(Context context, boolean flag){
		SharedPreferences sp = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("run", flag);
		editor.commit();
	}
	
	/**
	 * Test-and-clear. When the flag is unset or true, it returns true and stores false, so later
	 * calls return false until setRunFlag(true) is called.
	 */
	public static boolean takeRunFlag(Context context){
		SharedPreferences sp = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		boolean run = sp.getBoolean("run", true);
		if(run == true){
			//如果为true,置为false
			Editor editor = sp.edit();
			editor.putBoolean("run", false);
			editor.commit();
		}
		return run;
	}
	
	/**
	 * Stores the formatted current time as an int. Integer.valueOf throws NumberFormatException if
	 * the formatted string is not all digits; eight digits always fit in an int.
	 */
	public static void saveReportTime(Context context){
		SharedPreferences sp = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("time_report", Integer.valueOf(StringUtils.formatNow("MMddhhmm")));
		editor.commit();
	}
	
	//清空相关数据
	public static void clearReportData(Context context, String accountId){
		// Like the counting methods, this does nothing outside release mode, so counters are
		// cleared only in the mode where they are written.
		if(Config.releaseMode == false){
			return;
		}
		
		if(accountId == null){
			accountId = "0";
		}
		
		// The date_report mapping is kept. The next reportUsage for this account therefore takes
		// the branch that reads the now-empty file and starts again from 0.
		SharedPreferences sp_date = context.getSharedPreferences("date_report", context.MODE_PRIVATE);
		String sp_account_id = sp_date.getString(accountId, null);
		if(sp_account_id == null){
			return;
		}
		
		SharedPreferences sp = context.getSharedPreferences(sp_account_id, context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		
		// Clearing this file also removes the "data_report_app_name" list, so app recommend names
		// must be saved again before their counts are reported.
		SharedPreferences sp_app = context.getSharedPreferences("app_data_report", context.MODE_PRIVATE);
		editor = sp_app.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 记录今日心情相关键值
	 */
	
	public static void appendVoiceDiary(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		// Sends one record per voice diary entry with a non-zero use count, using the name record
		// followed by a 12-byte count record.
		for(int i = 0; i < voiceDiaryIds.length; i++){
			String typeName = context.getString(voiceDiaryIds[i]);
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_SoundDiary_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_SoundDiary_TargetName.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_SoundDiary_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_SoundDiary.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * For each edit type with any non-zero counter, writes the type name record and then only the
	 * non-zero counts. For example, a 6-byte name with useCnt 2 and saveCnt 1 gives 4+4+6 + 12 +
	 * 12 = 38 bytes, passed as length 38.
	 */
	private static void appendPicEdit(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < picEditIds.length; i++){
			String typeName = context.getString(picEditIds[i]);
			int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_PicEdit_UseCnt.getValue()) + typeName, 0);
			int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_PicEdit_SaveCnt.getValue()) + typeName, 0);
			int cancelCnt = sp.getInt(String.valueOf(ReportType.ReportType_PicEdit_CancelCnt.getValue()) + typeName, 0);
			
			// Types whose counters are all zero send nothing at all, not even the name.
			if(useCnt == 0 && saveCnt == 0 && cancelCnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_PicEdit_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			// Each count record is written only when positive, so the receiver must tell the
			// counts apart by their tags, not by their position.
			if(useCnt > 0){
				buffer.putInt(ReportType.ReportType_PicEdit_UseCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(useCnt);
			}
			
			if(saveCnt > 0){
				buffer.putInt(ReportType.ReportType_PicEdit_SaveCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(saveCnt);
			}
			
			if(cancelCnt > 0){
				buffer.putInt(ReportType.ReportType_PicEdit_CancelCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(cancelCnt);
			}
			
			sender.reportData(ReportType.ReportType_PicEdit.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	private static void appendFrame(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		//暂无列表来源,不统计
		ArrayList<IdHolder> frameTypes = null;
		if(frameTypes == null){
			return;
		}
		
		for(IdHolder frameType : frameTypes){
			String type = String.format(context.getString(R.string.Frame_Type), frameType.id);
			int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_Frame_UseCnt.getValue()) + type, 0);
			int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_Frame_SaveCnt.getValue()) + type, 0);
			int cancelCnt = sp.getInt(String.valueOf(ReportType.ReportType_Frame_CancelCnt.getValue()) + type, 0);
			
			if(useCnt == 0 && saveCnt == 0 && cancelCnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_Frame_Type.getValue());
			byte[] bytes = type.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			if(useCnt > 0){
				buffer.putInt(ReportType.ReportType_Frame_UseCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(useCnt);
			}
			
			if(saveCnt > 0){
				buffer.putInt(ReportType.ReportType_Frame_SaveCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(saveCnt);
			}
			
			if(cancelCnt > 0){
				buffer.putInt(ReportType.ReportType_Frame_CancelCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(cancelCnt);
			}
			
			sender.reportData(ReportType.ReportType_Frame.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * Same layout as appendPicEdit: a name record, then use, save and cancel counts, each written
	 * only when positive.
	 */
	private static void appendFilter(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < filterIds.length; i++){
			String typeName = context.getString(filterIds[i]);
			int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_Filter_UseCnt.getValue()) + typeName, 0);
			int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_Filter_SaveCnt.getValue()) + typeName, 0);
			int cancelCnt = sp.getInt(String.valueOf(ReportType.ReportType_Filter_CancelCnt.getValue()) + typeName, 0);
			
			if(useCnt == 0 && saveCnt == 0 && cancelCnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_Filter_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			if(useCnt > 0){
				buffer.putInt(ReportType.ReportType_Filter_UseCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(useCnt);
			}
			
			if(saveCnt > 0){
				buffer.putInt(ReportType.ReportType_Filter_SaveCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(saveCnt);
			}
			
			if(cancelCnt > 0){
				buffer.putInt(ReportType.ReportType_Filter_CancelCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(cancelCnt);
			}
			
			sender.reportData(ReportType.ReportType_Filter.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * One name record plus one use count per photograph action with a non-zero count.
	 */
	private static void appendPhotograph(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < photographIds.length; i++){
			String typeName = context.getString(photographIds[i]);
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_PhotoGraph_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_PhotoGraph_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_PhotoGraph_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_PhotoGraph.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	private static void appendPendant(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		//暂无列表来源,不统计
		ArrayList<IdHolder> pendantTypes = null;
		if(pendantTypes == null){
			return;
		}
		
		for(IdHolder pendantType : pendantTypes){
			String type = String.format(context.getString(R.string.Pendant_Type), pendantType.id);
			int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_Pendant_UseCnt.getValue()) + type, 0);
			int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_Pendant_SaveCnt.getValue()) + type, 0);
			int cancelCnt = sp.getInt(String.valueOf(ReportType.ReportType_Pendant_CancelCnt.getValue()) + type, 0);
			
			if(useCnt == 0 && saveCnt == 0 && cancelCnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_Pendant_Type.getValue());
			byte[] bytes = type.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			if(useCnt > 0){
				buffer.putInt(ReportType.ReportType_Pendant_UseCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(useCnt);
			}
			
			if(saveCnt > 0){
				buffer.putInt(ReportType.ReportType_Pendant_SaveCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(saveCnt);
			}
			
			if(cancelCnt > 0){
				buffer.putInt(ReportType.ReportType_Pendant_CancelCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(cancelCnt);
			}
			
			sender.reportData(ReportType.ReportType_Pendant.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * One name record plus one use count per entry with a non-zero count.
	 */
	private static void appendBeautiPic(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < beautiPicIds.length; i++){
			String typeName = context.getString(beautiPicIds[i]);
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_BeautiPic_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_BeautiPic_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_BeautiPic_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_BeautiPic.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	//模版拼图统计
	private static void appendTemplatePuzzle(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		// Walks every template key row by row. Each key with a non-zero use or save count sends
		// its name, the positive counts and the derived picture count.
		for(int i = 0; i < templatePuzzleIds.length; i++){
			for(int j = 0; j < templatePuzzleIds[i].length; j++){
				String typeName = templatePuzzleIds[i][j];
				int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_TemplatePuzzle_Template_UseCnt.getValue()) + typeName, 0);
				int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_TemplatePuzzle_Template_SaveCnt.getValue()) + typeName, 0);
				if(useCnt == 0 && saveCnt == 0){
					continue;
				}
				
				buffer.putInt(ReportType.ReportType_TemplatePuzzle_Template_TypeNum.getValue());
				byte[] bytes = typeName.getBytes();
				buffer.putInt(bytes.length);
				buffer.put(bytes);
				
				if(useCnt > 0){
					buffer.putInt(ReportType.ReportType_TemplatePuzzle_Template_UseCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(useCnt);
				}
				
				if(saveCnt > 0){
					buffer.putInt(ReportType.ReportType_TemplatePuzzle_Template_SaveCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(saveCnt);
				}
				
				// Derived from the row, not parsed from the key. A key in row 2, such as "4_3",
				// reports 4 pictures.
				int picCnt = i + 2;
				buffer.putInt(ReportType.ReportType_TemplatePuzzle_Template_PicCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(picCnt);
				
				sender.reportData(ReportType.ReportType_TemplatePuzzle_Template.getValue(), buffer.array(), 0, buffer.position());
				buffer.clear();
			}	
		}
	}
	
	//画框拼图统计
	private static void appendFramePuzzle(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		//暂无列表来源,不统计
		ArrayList<IdHolder> frames = null;
		if(frames == null){
			return;
		}
		
		for(int i = 0; i < 8; i++){
			for(int j = 0; j < frames.size(); j++){
				String typeName = String.valueOf(frames.get(j).id);
				String key = formatPuzzleKey(i+2, frames.get(j).id);
				int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_TemplatePuzzle_Frame_UseCnt.getValue()) + key, 0);
				int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt.getValue()) + key, 0);
				if(useCnt == 0 && saveCnt == 0){
					continue;
				}
				
				buffer.putInt(ReportType.ReportType_TemplatePuzzle_Frame_TypeNum.getValue());
				byte[] bytes = typeName.getBytes();
				buffer.putInt(bytes.length);
				buffer.put(bytes);
				
				if(useCnt > 0){
					buffer.putInt(ReportType.ReportType_TemplatePuzzle_Frame_UseCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(useCnt);
				}
				
				if(saveCnt > 0){
					buffer.putInt(ReportType.ReportType_TemplatePuzzle_Frame_SaveCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(saveCnt);
				}
				
				int picCnt = i + 2;
				buffer.putInt(ReportType.ReportType_TemplatePuzzle_Frame_PicCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(picCnt);
				
				sender.reportData(ReportType.ReportType_TemplatePuzzle_Frame.getValue(), buffer.array(), 0, buffer.position());
				buffer.clear();
			}
		}
	}
	
	//自由拼图模版
	private static void appendFreePuzzle(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){

		// Same scheme as the template puzzle: a name, positive use and save counts, and a picture
		// count of row index plus 2. For example, "7_2" in row 5 reports 7.
		for(int i = 0; i < freePuzzleIds.length; i++){
			for(int j = 0; j < freePuzzleIds[i].length; j++){
				String typeName = freePuzzleIds[i][j];
				int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_FreePuzzle_Template_UseCnt.getValue()) + typeName, 0);
				int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_FreePuzzle_Template_SaveCnt.getValue()) + typeName, 0);
				if(useCnt == 0 && saveCnt == 0){
					continue;
				}
				
				buffer.putInt(ReportType.ReportType_FreePuzzle_Template_TypeNum.getValue());
				byte[] bytes = typeName.getBytes();
				buffer.putInt(bytes.length);
				buffer.put(bytes);
				
				if(useCnt > 0){
					buffer.putInt(ReportType.ReportType_FreePuzzle_Template_UseCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(useCnt);
				}
				
				if(saveCnt > 0){
					buffer.putInt(ReportType.ReportType_FreePuzzle_Template_SaveCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(saveCnt);
				}
				
				int picCnt = i + 2;
				buffer.putInt(ReportType.ReportType_FreePuzzle_Template_PicCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(picCnt);
				
				sender.reportData(ReportType.ReportType_FreePuzzle_Template.getValue(), buffer.array(), 0, buffer.position());
				buffer.clear();
			}	
		}
	}
	
	//自由拼图背景
	private static void appendFreePuzzleBackground(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		//暂无列表来源,不统计
		ArrayList<IdHolder> bgs = null;
		if(bgs == null){
			return;
		}
		
		for(int i = 0; i < 8; i++){
			for(int j = 0; j < bgs.size(); j++){
				String typeName = String.valueOf(bgs.get(j).id);
				String key = formatPuzzleKey(i+2, bgs.get(j).id);
				int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_FreePuzzle_Background_UseCnt.getValue()) + key, 0);
				int saveCnt = sp.getInt(String.valueOf(ReportType.ReportType_FreePuzzle_Background_SaveCnt.getValue()) + key, 0);
				if(useCnt == 0 && saveCnt == 0){
					continue;
				}
				
				buffer.putInt(ReportType.ReportType_FreePuzzle_Background_TypeNum.getValue());
				byte[] bytes = typeName.getBytes();
				buffer.putInt(bytes.length);
				buffer.put(bytes);
				
				if(useCnt > 0){
					buffer.putInt(ReportType.ReportType_FreePuzzle_Background_UseCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(useCnt);
				}
				
				if(saveCnt > 0){
					buffer.putInt(ReportType.ReportType_FreePuzzle_Background_SaveCnt.getValue());
					buffer.putInt(4);
					buffer.putInt(saveCnt);
				}
				
				int picCnt = i + 2;
				buffer.putInt(ReportType.ReportType_FreePuzzle_Background_PicCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(picCnt);
				
				sender.reportData(ReportType.ReportType_FreePuzzle_Background.getValue(), buffer.array(), 0, buffer.position());
				buffer.clear();
			}	
		}
	}
	
	/**
	 * One name record plus one use count per share entry with a non-zero count.
	 */
	private static void appendShare(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < shareIds.length; i++){
			String typeName = context.getString(shareIds[i]);
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_Share_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_Share_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_Share_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_Share.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * Sends the name plus whichever of the use and delete counts is positive. An entry is skipped
	 * only when both are zero.
	 */
	private static void appendTimeAlbum(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < timeAlbumIds.length; i++){
			String typeName = context.getString(timeAlbumIds[i]);
			
			int useCnt = sp.getInt(String.valueOf(ReportType.ReportType_TimeAlbum_UseCnt.getValue()) + typeName, 0);
			int delCnt = sp.getInt(String.valueOf(ReportType.ReportType_TimeAlbum_DelCnt.getValue()) + typeName, 0);
			
			if(useCnt == 0 && delCnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_TimeAlbum_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			if(useCnt > 0){
				buffer.putInt(ReportType.ReportType_TimeAlbum_UseCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(useCnt);
			}
			
			if(delCnt > 0){
				buffer.putInt(ReportType.ReportType_TimeAlbum_DelCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(delCnt);
			}
			
			sender.reportData(ReportType.ReportType_TimeAlbum.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * One name record plus one use count per entry with a non-zero count.
	 */
	private static void appendIntellAlbum(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < intellAlbumIds.length; i++){
			String typeName = context.getString(intellAlbumIds[i]);
			
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_IntellAlbum_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_IntellAlbum_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_IntellAlbum_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_IntellAlbum.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * One name record plus one use count per entry with a non-zero count.
	 */
	private static void appendMore(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < moreIds.length; i++){
			String typeName = context.getString(moreIds[i]);
			
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_More_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_More_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_More_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_More.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * One name record plus one use count per plugin with a non-zero count.
	 */
	private static void appendPlugin(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < pluginIds.length; i++){
			String typeName = context.getString(pluginIds[i]);
			
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_Plugin_UseCnt.getValue()) + typeName, 0);
			if(cnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_Plugin_Type.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			buffer.putInt(ReportType.ReportType_Plugin_UseCnt.getValue());
			buffer.putInt(4);
			buffer.putInt(cnt);
			
			sender.reportData(ReportType.ReportType_Plugin.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * Sends the platform name plus its positive bind and share counts, grouped under the PfBind
	 * report type.
	 */
	private static void appendPfBind(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < pfTypeIds.length; i++){
			String typeName = context.getString(pfTypeIds[i]);
			
			int bindCnt = sp.getInt(String.valueOf(ReportType.ReportType_PfBind_BindCnt.getValue()) + typeName, 0);
			int shareCnt = sp.getInt(String.valueOf(ReportType.ReportType_PfBind_ShareCnt.getValue()) + typeName, 0);
			if(bindCnt == 0 && shareCnt == 0){
				continue;
			}
			
			buffer.putInt(ReportType.ReportType_PfBind_TypeName.getValue());
			byte[] bytes = typeName.getBytes();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			
			if(bindCnt > 0){
				buffer.putInt(ReportType.ReportType_PfBind_BindCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(bindCnt);
			}
			
			if(shareCnt > 0){
				buffer.putInt(ReportType.ReportType_PfBind_ShareCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(shareCnt);
			}
			
			sender.reportData(ReportType.ReportType_PfBind.getValue(), buffer.array(), 0, buffer.position());
			buffer.clear();
		}
	}
	
	/**
	 * Uses the same tags and group as appendPfBind but writes only a share count. A receiver tells
	 * these records apart from bind records only by the name text.
	 */
	private static void appendPfShare(Context context, ByteBuffer buffer, BaseHttpRequest sender, SharedPreferences sp){
		for(int i = 0; i < pfShareIds.length; i++){
			String typeName = context.getString(pfShareIds[i]);
			
			int cnt = sp.getInt(String.valueOf(ReportType.ReportType_PfBind_ShareCnt.getValue()) + typeName, 0);
			if(cnt > 0){
				buffer.putInt(ReportType.ReportType_PfBind_TypeName.getValue());
				byte[] bytes = typeName.getBytes();
				buffer.putInt(bytes.length);
				buffer.put(bytes);
				
				buffer.putInt(ReportType.ReportType_PfBind_ShareCnt.getValue());
				buffer.putInt(4);
				buffer.putInt(cnt);
			
				sender.reportData(ReportType.ReportType_PfBind.getValue(), buffer.array(), 0, buffer.position());
				buffer.clear();
			}
		}
	}
}
