/*
 * Maps a filter index or drawable resource id to a photo-engine edit operation and hands it to the
 * ProcessHandle given to setEngine. Position i in filterResIds matches case filterSlot i in
 * applyFilter. getFilterResId may shift positions past unsupported drawables, while selectFilter
 * searches the unshifted array. Some effects open raw mask resources and pass the streams to
 * EditOp, and the blur case reads the crop rectangle from the preview layout. setEngine must be
 * called before applyFilter, and setPreviewLayout too before a blur.
 */
package com.um.papa.mgr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.um.papa.PaPaApp;
import com.um.papa.R;
import com.um.photoengine.EditOp;
import com.um.photoengine.OpSubType;
import com.um.photoengine.OpType;
import com.um.photoengine.ProcessHandle;
import com.um.util.ReportType;
import com.um.util.UsageReporter;

import java.io.InputStream;

public class FilterController {
    /**
     * Thumbnail drawables in filter order: 26 entries, one for each of filterSlot0 through
     * filterSlot25.
     */
    public static final int[] filterResIds = {
        R.drawable.img_edit_filter_1, R.drawable.img_edit_filter_2, R.drawable.img_edit_filter_3, R.drawable.img_edit_filter_4, R.drawable.img_edit_filter_5,
        R.drawable.img_edit_filter_6, R.drawable.img_edit_filter_7, R.drawable.img_edit_filter_8, R.drawable.img_edit_filter_9, R.drawable.img_edit_filter_10,
        R.drawable.img_edit_filter_11,R.drawable.img_edit_filter_12, R.drawable.img_edit_filter_13, R.drawable.img_edit_filter_14, R.drawable.img_edit_filter_15,
        R.drawable.img_edit_filter_16, R.drawable.img_edit_filter_17, R.drawable.img_edit_filter_18, R.drawable.img_edit_filter_19, R.drawable.img_edit_filter_20,
        R.drawable.img_edit_filter_21, R.drawable.img_edit_filter_22, R.drawable.img_edit_filter_23, R.drawable.img_edit_filter_24, R.drawable.img_edit_filter_25,
        R.drawable.img_edit_filter_26        
    };
    
    private ProcessHandle engine;
    /**
     * These are the case labels of applyFilter. As final fields with constant initializers they
     * are constant expressions, which switch labels require, so they must stay final and constant.
     */
    final private int filterSlot0 = 0;
    final private int filterSlot1 = 1;
    final private int filterSlot2 = 2;
    final private int filterSlot3 = 3;
    final private int filterSlot4 = 4;
    final private int filterSlot5 = 5;
    final private int filterSlot6 = 6;
    final private int filterSlot7 = 7;
    final private int filterSlot8 = 8;
    final private int filterSlot9 = 9;
    final private int filterSlot10 = 10;
    final private int filterSlot11 = 11;
    final private int filterSlot12 = 12;
    final private int filterSlot13 = 13;
    final private int filterSlot14 = 14;
    final private int filterSlot15 = 15;
    final private int filterSlot16 = 16;
    final public int filterSlot17 = 17;
    final private int filterSlot18 = 18;
    final private int filterSlot19 = 19;
    final private int filterSlot20 = 20;
    final private int filterSlot21 = 21;
    final private int filterSlot22 = 22;
    final private int filterSlot23 = 23;
    final private int filterSlot24 = 24;
    final private int filterSlot25 = 25;
    /**
     * Not a position in filterResIds, so selectFilter never reaches it; only a direct
     * applyFilter(100) runs the blur case.
     */
    final public int blurSlot = 100;
    
    /**
     * Value returned by getCurrentFilterIndex; it starts at 16.
     */
    private int currentFilterIndex = 16;
        
    
    /**
     * Supplies the crop rectangle for the blur case.
     */
    private PreviewFrameLayout previewLayout = null;
    
    /**
     * Counts the unsupported entries getFilterResId has stepped over. It only grows, so once an
     * entry is skipped every later lookup reads one position further on.
     */
    private int skipOffset = 0;
    
    /**
     * While true, applyFilter sends no usage report.
     */
    private boolean skipUsageReport = true;
    /**
     * When false, getFilterResId returns entries even if they are listed in unsupportedIds.
     */
    private boolean autoSkipUnsupported = true;
    
    /**
     * Drawables that getFilterResId steps over and that getFilterCount subtracts; each must also
     * appear in filterResIds for the count to match.
     */
    private final int[] unsupportedIds = new int[] {
    	R.drawable.img_edit_filter_18
      };
    
    public FilterController(boolean autoSkip) {
        this.autoSkipUnsupported = autoSkip;        
    }
    
    /**
     * Linear scan that returns true unless resId is in unsupportedIds.
     */
    private boolean isSupportedFilter(int resId) {
    	boolean result = true;
    	for(int i = 0; i < this.unsupportedIds.length; i++) {
    		if (resId == this.unsupportedIds[i])
    			return false;
    	}
    	
    	return result;
    }
    
    public int getCurrentFilterIndex() {
    	return this.currentFilterIndex;
    }
    
    /**
     * Returns 0 for an index outside 0..25, and the range check tests the index alone, not
     * skipOffset + index. Example with skipOffset 0: index 17 holds img_edit_filter_18, which is
     * unsupported, so skipOffset becomes 1 and the retry returns filterResIds[18],
     * img_edit_filter_19.
     */
    public int getFilterResId(int index) {
        int resId = 0;
        
        if (index >= 0 && index < filterResIds.length) {
	    	if (!autoSkipUnsupported || isSupportedFilter(filterResIds[this.skipOffset + index])) {
	    		resId = filterResIds[this.skipOffset + index];
	    	} else {
	    		// The increment persists across calls, and the recursion retries the same index at
	    		// the new offset, so each call level steps over one more unsupported entry.
	    		skipOffset += 1;
	    		resId = getFilterResId(index);	    		
	    	}
        }
        
        return resId;
    }   
    
    public void setPreviewLayout(PreviewFrameLayout previewLayout) {
        this.previewLayout = previewLayout;
    }
    
    public void setEngine(ProcessHandle engine) {
        this.engine = engine;
    }
    
    /**
     * 26 entries minus 1 unsupported gives 25.
     */
    public int getFilterCount() {
    	return filterResIds.length - this.unsupportedIds.length;
    }
    
	/**
	 * Finds filterId's position in the unshifted filterResIds. An id missing from the array leaves
	 * the index at 0, so the subtype-none effect of filterSlot0 is applied.
	 */
	public void selectFilter(int filterId) {
		int index = 0;
		for (int i = 0; i < filterResIds.length; i++) {
			if (filterId == filterResIds[i]) {
				index = i;
				break;
			}
		}		

		applyFilter(index);
	}
	    
    /**
     * Returns null when no engine is set, otherwise the engine's current result bitmap.
     */
    public Bitmap getCurrentBitmap() {        
        if (engine != null)
            return engine.getResult().getBitmap();            
        else
            return null;
    } 
    
    /**
     * filterIndex is a slot number, either 0..25 or blurSlot. Any other value only sets strength
     * and, when reporting is on, reports.
     */
    public void applyFilter(int filterIndex) {
        // Strength is reset to 1 on every call, before the operation is chosen.
        engine.setStrength(1);
        
        switch (filterIndex) {
            case filterSlot0:
            {
                // Effect operation with subtype none; selectFilter falls back to this slot for ids
                // it cannot find.
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeNone, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
                
            case filterSlot1:
            {
                // Two-mask effects pass both streams to EditOp, and each call opens the streams
                // again from PaPaApp's resources.
                InputStream inputStream1 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_lomo_darkcorner);
                InputStream inputStream2 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_lomo_highlight);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectLomo, inputStream1, inputStream2);
                engine.setOperation(operation);
                break;
            }                
            
            case filterSlot2:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectSunny, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }

            case filterSlot3:
            {
                InputStream inputStream = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_oldtimeex);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectOldTime, inputStream);
                engine.setOperation(operation);
                break;
            }
                
            case filterSlot4:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectHDR, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
                
            case filterSlot5:
            {
                // Unlike the other numbered slots, this one passes non-zero float parameters: 1/3
                // and 0.2.
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectOneColor, 0, null, 1.0f / 3.0f, 0.2f);
                engine.setOperation(operation);
                break;
            }                
            
            case filterSlot6:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectTiltShift, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }                

            case filterSlot7:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectBuildingShade, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }                
            
            case filterSlot8:
            {
                InputStream inputStream1 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_meteringex);
                InputStream inputStream2 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_meteringex1);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectMetering, inputStream1, inputStream2);
                engine.setOperation(operation);
                break;
            }
                
            case filterSlot9:
            {
                InputStream inputStream = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_freshex);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectLightElegant, inputStream);
                engine.setOperation(operation);                
                break;
            }
                
            case filterSlot10:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectGray, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);                
                break;
            }
                
            case filterSlot11:
            {
                InputStream inputStream = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_intime);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectPhotoInTime, inputStream);
                engine.setOperation(operation);
                break;
            }
                
            case filterSlot12:
            {
                InputStream inputStream1 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_sketch);
                InputStream inputStream2 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_1983);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectColorSketch, inputStream1, inputStream2);
                engine.setOperation(operation);
                break;
            } 
            
            case filterSlot13:
            {
                InputStream inputStream1 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_coarseclothex);
                InputStream inputStream2 = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_coarseclothex1);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectCoarseCloth, inputStream1, inputStream2);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot14:
            {
                // Uses the two-argument EditOp constructor, with no mask or numeric parameters.
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectGraySketch);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot15:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectColorSketchEx, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot16:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectCartoonSketch, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            // Position 17 holds img_edit_filter_18, the drawable listed in unsupportedIds. This is
            // also the only public numbered slot constant.
            case filterSlot17:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectChinesePainting, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot18:
            {
                InputStream inputStream = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_colorful);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectColorful, inputStream);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot19:
            {
                InputStream inputStream = PaPaApp.getInstance().getResources().openRawResource(R.drawable.mask_quiet);
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectQuiet, inputStream);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot20:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectInvert, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot21:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectInvertColor, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot22:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectInkColor, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot23:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectPurple, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot24:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectClaret, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }
            
            case filterSlot25:
            {
                EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectBronze, 0, null, 0.0f, 0.0f);
                engine.setOperation(operation);
                break;
            }                
            
           // The Rect carries the crop centre as left and top, with zeros for right and bottom.
           // The floats are half the width and 0.75 of half the height. Example: a crop of
           // 0,0,400,300 gives centre (200,150), 200 and 112.5. A null crop rectangle skips
           // setOperation.
           case blurSlot:
            {
                RectF rect = previewLayout.getCropRect();
                if (rect != null) {
                    EditOp operation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeEffectBlur, 0, new Rect((int) rect.centerX(), (int) rect.centerY(), 0, 0), rect.width() / 2.0f, (rect.height() / 2.0f) * 0.75f);
                    engine.setOperation(operation);
                }
                
                break;
            }

            // Unknown indices set no new operation.
            default:
                break;
        };
        
        if (!this.skipUsageReport) {
        	// Looks up the report id with the same slot number that was passed in, so
        	// UsageReporter.filterIds is indexed by slot.
        	UsageReporter.reportUsage(PaPaApp.getInstance(), ReportType.ReportType_Filter_UseCnt, UsageReporter.filterIds[filterIndex], null);
        }
    }  
}
