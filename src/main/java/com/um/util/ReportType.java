/*
 * Lists the feature-usage report codes, each constant carrying an int read through getValue.
 * Following the in-file comment, a page constant holds the page id, and the constants after it
 * append a module number in the low byte, so every value in a group starts with the page id.
 */
package com.um.util;

/**
 *@ClassName: ReportType
 *@Description: 功能统计自定义枚举类型
 */
public enum ReportType {
	//功能统计枚举类型定义,第一个为页面id,其余为页面id+模块id组合
	
	//productID 258
	ReportType_PicEdit(0x102),ReportType_PicEdit_Type(0x10201),ReportType_PicEdit_UseCnt(0x10202),
	/**
	 * 0x102 is 258, the productID noted above, and 0x10203 equals 0x102 × 256 + 3 = 66051.
	 */
	ReportType_PicEdit_SaveCnt(0x10203),ReportType_PicEdit_CancelCnt(0x10204),
	
	//productID 260
	ReportType_Frame(0x104),ReportType_Frame_Type(0x10401),ReportType_Frame_UseCnt(0x10402),
	ReportType_Frame_SaveCnt(0x10403),ReportType_Frame_CancelCnt(0x10404),
	
    //productID 261
	ReportType_Filter(0x105),ReportType_Filter_Type(0x10501),ReportType_Filter_UseCnt(0x10502),
	/**
	 * 0x105 is 261. Full groups use modules 01 to 04, and groups without save or cancel counts
	 * stop earlier.
	 */
	ReportType_Filter_SaveCnt(0x10503),ReportType_Filter_CancelCnt(0x10504),
	
	//productID 275
	ReportType_PhotoGraph(0x113),ReportType_PhotoGraph_Type(0x11301),ReportType_PhotoGraph_UseCnt(0x11302),
	
    //productID 276
	ReportType_Pendant(0x114),ReportType_Pendant_Type(0x11401),ReportType_Pendant_UseCnt(0x11402),
	ReportType_Pendant_SaveCnt(0x11403),ReportType_Pendant_CancelCnt(0x11404),
	
	//productID 277
	ReportType_BeautiPic(0x115),ReportType_BeautiPic_Type(0x11501),ReportType_BeautiPic_UseCnt(0x11502),
	
	//productID 278
	ReportType_TemplatePuzzle_Template(0x116),ReportType_TemplatePuzzle_Template_TypeNum(0x11601),ReportType_TemplatePuzzle_Template_UseCnt(0x11602),
	/**
	 * Under page 0x116 = 278, modules 01 to 04 count template types, uses, saves and pictures.
	 */
	ReportType_TemplatePuzzle_Template_SaveCnt(0x11603),ReportType_TemplatePuzzle_Template_PicCnt(0x11604),
	
	//productID 279
	ReportType_Share(0x117),ReportType_Share_Type(0x11701),ReportType_Share_UseCnt(0x11702),
	
	//productID 280
	ReportType_MochaAlbum(0x118),ReportType_MochaAlbum_UseCnt(0x11801),
	
	//productID 281
	ReportType_TimeAlbum(0x119),ReportType_TimeAlbum_Type(0x11901),ReportType_TimeAlbum_UseCnt(0x11902),
	ReportType_TimeAlbum_DelCnt(0x11903),
	
	//productID 288
	ReportType_IntellAlbum(0x120),ReportType_IntellAlbum_Type(0x12001),ReportType_IntellAlbum_UseCnt(0x12002),
	
	//productID 289
	ReportType_More(0x121),ReportType_More_Type(0x12101),ReportType_More_UseCnt(0x12102),
	
	//productID 290
	ReportType_Plugin(0x122),ReportType_Plugin_Type(0x12201),ReportType_Plugin_UseCnt(0x12202),
	
	//productID 292,总照片数
	ReportType_PicSetNum(0x124),
	
	//productID 293
	ReportType_TemplatePuzzle_Frame(0x125),ReportType_TemplatePuzzle_Frame_TypeNum(0x12501),ReportType_TemplatePuzzle_Frame_UseCnt(0x12502),
	/**
	 * Page 0x125 is 293, and its modules 0x12503 and 0x12504 count saves and pictures.
	 */
	ReportType_TemplatePuzzle_Frame_SaveCnt(0x12503),ReportType_TemplatePuzzle_Frame_PicCnt(0x12504),
	
    //productID 294
	ReportType_FreePuzzle_Template(0x126),ReportType_FreePuzzle_Template_TypeNum(0x12601),ReportType_FreePuzzle_Template_UseCnt(0x12602),
	ReportType_FreePuzzle_Template_SaveCnt(0x12603),ReportType_FreePuzzle_Template_PicCnt(0x12604),
	
	//productID 295
	ReportType_FreePuzzle_Background(0x127),ReportType_FreePuzzle_Background_TypeNum(0x12701),ReportType_FreePuzzle_Background_UseCnt(0x12702),
	ReportType_FreePuzzle_Background_SaveCnt(0x12703),ReportType_FreePuzzle_Background_PicCnt(0x12704),
	
    //productID 296
	ReportType_LuckTest(0x128),ReportType_LuckTest_Cnt(0x12801),
	
	//productID 297
	ReportType_ComparePic_Failed(0x129),ReportType_ComparePic_FailedCnt(0x12901),
	
	//productID 304
	ReportType_ShareCmpPic(0x130),ReportType_ShareCmpPicCnt(0x13001),
	
	//productID 307
	ReportType_AppRecommend(0x133),ReportType_AppRecommend_AppName(0x13301),ReportType_AppRecommend_UseCnt(0x13302),
	
	//productID 305
	ReportType_TimeSquare(0x131),ReportType_TimeSquare_TargetName(0x13101),ReportType_TimeSquare_UseCnt(0x13102),
	
	//productID 306
	ReportType_SoundDiary(0x132),ReportType_SoundDiary_TargetName(0x13201),ReportType_SoundDiary_UseCnt(0x13202),
	
	//productID 308
	ReportType_SoftStartCnt(0x134),ReportType_SoftStartCnt_StartCnt(0x13401),
	
	//productID 309
	ReportType_PfBind(0x135),ReportType_PfBind_TypeName(0x13501),ReportType_PfBind_ShareCnt(0x13502),ReportType_PfBind_BindCnt(0x13503);
	/**
	 * Declaration order does not follow the values: 0x133 (307) comes before 0x131 (305) and 0x132
	 * (306), so ordinal() and compareTo do not sort by code.
	 */
	private int value;
	/**
	 * Each constant passes its code here; codes are not checked for uniqueness, so a repeated
	 * value would be accepted.
	 */
	ReportType(int value) {
		this.value = value;
	}
	/**
	 * Returns the code as declared, so ReportType_PfBind_BindCnt gives 0x13503 = 79107.
	 */
	public int getValue() {
		return value;
	}
}
