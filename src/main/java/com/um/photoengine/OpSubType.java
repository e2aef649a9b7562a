/*
 * Lists operation subtypes, each with a fixed integer code that getCode hands to native code
 * through JNIOpConfig.opSubValue and nativeSetMask. The codes fall into ranges: 0-3 for updates,
 * 11-13 for preview, 50-55 for warps, 101-106 for editor actions, 201-213 for basic effects and
 * 501 and up for styled effects and filters. Because native code sees only these numbers, changing
 * a code changes which operation runs, and new constants need their own unused code.
 */
package com.um.photoengine;

public enum OpSubType {
	eSubTypeNone(0), 
	eSubTypeUpdateData(1), 
	eSubTypeUpdateLayerAdd(2), 
	eSubTypeUpdateLayerRemove(3),
	eSubTypePreviewNormal(11),
	eSubTypePreviewScale(12),
	eSubTypePreviewFit(13),
	eSubTypeWarpRevert(50), 
	eSubTypeWarpMove(51), 
	eSubTypeWarpThin(52), 
	eSubTypeWarpGrow(53), 
	eSubTypeWarpSwirlL(54),
	eSubTypeWarpSwirlR(55),
	eSubTypeEditorRotate(101),
	eSubTypeEditorScale(102),
	eSubTypeEditorMove(103),
	eSubTypeEditorPostRSM(104),
	eSubTypeEditorSetRSM(105),
	eSubTypeEditorCut(106),
	eSubTypeEffectAlpha(201),
	eSubTypeEffectLight(202),
	eSubTypeEffectContrast(203),
	eSubTypeEffectSaturation(204), 
	eSubTypeEffectGray(205),
	eSubTypeEffectBlur(206), 
	eSubTypeEffectMirror(207), 
	eSubTypeEffectSharpen(208), 
	eSubTypeEffectMosaic(209), 
	eSubTypeEffectTiltShift(210),
	eSubTypeEffectOneColor(211),
	eSubTypeEffectSketch(212),
	eSubTypeEffectCopyAlpha(213),
	eSubTypeEffectHDR(501),
	eSubTypeEffectOldTime(502),
	eSubTypeEffectLightElegant(503),
	eSubTypeEffectSunny(504),
	eSubTypeEffectBuildingShade(505),
	eSubTypeEffectReverseImg(506),
	eSubTypeEffectPhotoInTime(507),
	eSubTypeEffectMetering(508),
	eSubTypeEffectLomo(509),
	eSubTypeEffectSunshine(510),
	eSubTypeEffectSketchEx(511),
	eSubTypeEffectColorSketch(512),
	eSubTypeEffectColorSketchLayer(513),
	eSubTypeEffectCoarseCloth(514),
	eSubTypeEffectBeautify(515),
	eSubTypeEffectWatercolour(516),
	eSubTypeEffectChinesePainting(517),	
	eSubTypeEffectGraySketch(518),
	eSubTypeEffectColorSketchEx(519),
	eSubTypeEffectCartoonSketch(520),
	eSubTypeEffectInkWashPainting(521),
	
	//滤镜，分别是：去色、反色、墨绿、宁静、炫彩，紫晶，波尔多，古铜, 奶黄,奶蓝, 补间, 梦幻, 暖棕, 魔幻紫, 蓝调;
	eSubTypeEffectInvert(522),	//去色
	eSubTypeEffectInvertColor(523),	//反色
	eSubTypeEffectInkColor(524),	//墨绿
    eSubTypeEffectQuiet(525),	//宁静
      eSubTypeEffectColorful(526),	//炫彩
	eSubTypeEffectPurple(527),	//紫晶
 	eSubTypeEffectClaret(528),	//波尔多
	eSubTypeEffectBronze(529),	//古铜
	eSubTypeEffectCreamYellow(530),	//奶黄
	eSubTypeEffectCreamBlue(531),	//奶蓝
    eSubTypeEffectInbetweening(532),	//补间
	eSubTypeEffectDream(533),	//梦幻
    eSubTypeEffectWarmBrown(534),	//暖棕
	eSubTypeEffectMagicPurple(535),	//魔幻紫
		
    eSubTypeEffectBlues(536);
	/**
	 * The explicit code is the cross-boundary value, not the ordinal: eSubTypePreviewNormal has
	 * ordinal 4 but code 11.
	 */
	private int code;
	
	OpSubType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
