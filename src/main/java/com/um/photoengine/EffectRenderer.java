/*
 * Runs a queued photo-editing pipeline over a stack of bitmap layers and hands the composed image
 * to a listener or a Handler. Callers post EditOps and camera frames through setOperation and
 * process, which queue the work and offer this object to the dispatcher's queue. run drains the
 * queue, collapsing runs of identical requests, and routes each op by type to a transform, effect,
 * preview, layer or lifecycle step. After each successful step it composes the layers onto base
 * layer 0 and reports the result. Edits write their output to working copies in tempLayers, keyed
 * by the same ids as the originals in layers; a commit flattens the output into a new base, and a
 * cancel drops the copies.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

class EffectRenderer implements ProcessHandle, Runnable
{
	/**
	 * Its taskQueue receives this renderer each time setOperation accepts an op.
	 */
	final private TaskEngine dispatcher;

	private UMPhotoJNI  nativeProcessor;
	private ResultListener listener = null;
	private Handler handler = null;
	/**
	 * Camera frames posted by process, each paired with one UpdateData op in taskQueue;
	 * convertFrame and takeNextTask consume them oldest first.
	 */
	private LinkedBlockingQueue frameQueue;
	private LinkedBlockingQueue taskQueue;
	/**
	 * Last editor, effect or warp op dispatched; the apply methods read their parameters from it,
	 * and convertFrame re-applies it when a new frame arrives for its layer.
	 */
	private EditOp currentOperation;
	/**
	 * The op that was current before the latest dispatch; run releases its inputs once it is
	 * replaced, unless it is still the current op.
	 */
	private EditOp previousOperation;
	private boolean dirty = true;
	/**
	 * Output scale factors; preview ops reset or multiply them, and composeOutput overwrites both
	 * with one fit factor while sizeFixed is set.
	 */
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private boolean  sizeFixed = false;
	private float targetWidth = 480;
	private float targetHeight = 640;
	/**
	 * Set by detach; once true, setOperation and process accept no new work.
	 */
	private boolean released = false;
	//for rotate tranform
	private Rotator mapper = new Rotator(this); 
	private HashMap layers; //!< original layers
	/**
	 * Entries here are moved back into layers by restoreLayer.
	 */
	private HashMap backupLayers;
	private HashMap tempLayers; //!< custom layers
	private Bitmap workBitmap; //! <drawn bitmap
	private Canvas canvas; //!< layered output
	/**
	 * Image reported by notifyResult: workBitmap itself, an immutable copy, or a scaled rendering,
	 * depending on scale and callback.
	 */
	Bitmap resultBitmap;
	/**
	 * Shared by drawImageLayer, which sets its color filter and alpha before every draw, so no
	 * settings leak from one layer to the next.
	 */
	private Paint paint;


	/**
	 * The seed is copied into a mutable ARGB_8888 bitmap, so edits never draw into the caller's
	 * bitmap, and the copy becomes base layer 0. The initial currentOperation gives run a non-null
	 * op to move into previousOperation on the first pass.
	 */
	public EffectRenderer(TaskEngine dispatcher, Handler handler, ResultListener listener, Bitmap seed) 
	{
		this.dispatcher = dispatcher;
		this.listener = listener;
		this.handler = handler;
		this.nativeProcessor = new UMPhotoJNI();
		taskQueue = new LinkedBlockingQueue<EditOp>();
		frameQueue = new LinkedBlockingQueue<FrameBuffer>();
		layers = new HashMap<Integer,Layer>();
		backupLayers = new HashMap<Integer,Layer>();
		tempLayers = new HashMap<Integer,Layer>();

		if( seed != null)
		{
			Bitmap resid = seed.copy(Bitmap.Config.ARGB_8888, true);
			Layer temp = new Layer(0, resid);
			layers.put(temp.layerId, temp);
		}

		paint = new Paint();
		currentOperation = new EditOp(OpType.eTypeEffect, OpSubType.eSubTypeNone);

	}

	private Bitmap flipHorizontal(Bitmap source)
	{
		int width = source.getWidth();  
		int height = source.getHeight(); 

		Matrix matrix = new Matrix();
		// A scale of -1 on x mirrors left to right; createBitmap shifts the mapped bounds back to
		// the origin, so the result keeps the source size.
		float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1};
		matrix.setValues(mirrorY);

		Bitmap result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
		return result;

	}

	private Bitmap crop(Bitmap source, int left, int top, int width, int height)
	{
		int wSrc = source.getWidth();
		int hSrc = source.getHeight();

		// Clamps the rectangle into the source and keeps it at least 1x1. Example: source 100x80
		// with left -5, top 90, width 200, height 10 gives left 0, top 79, width 100, height 1.
		if (left < 0)
			left = 0;
		else if (left > wSrc - 1)
			left = wSrc - 1;
		if (top < 0)
			top = 0;
		else if (top > hSrc - 1)
			top = hSrc - 1;

		if (width > wSrc - left)
			width = wSrc - left;
		if (height > hSrc - top)
			height = hSrc - top;
		if (width < 1)
			width = 1;
		if (height < 1)
			height = 1;

		return Bitmap.createBitmap(source,left,top,width,height);

	}

	private ColorMatrix buildColorMatrix(float saturation, float brightness, float contrast)
	{
		ColorMatrix cm2 = new ColorMatrix();

		// Negative saturation scales linearly toward grey, positive grows exponentially: -0.5
		// gives 0.5, 0 gives 1, 0.5 gives 2.
		float s = (saturation<=0.0f)?(1.0f+saturation):((float)Math.pow((float)4,saturation));
		cm2.setSaturation(s);


		if(brightness  < -1.0f)
			brightness = -1;
		else if(brightness > 1.0f)
			brightness =1;
		// Brightness becomes a channel multiplier in 0..2, with b compensating the offset: input
		// 0.5 gives multiplier 1.5 and b = -64.
		brightness+=1;
		float b = (1.0f-brightness)*128 ;




		if(contrast < -1.0f)
			contrast = -1;
		else if(contrast > 1.0f)
			contrast =1;

		// The contrast offset adds to b: contrast 0.25 with b = -64 gives c = 32 - 64 = -32, added
		// to each of R, G and B.
		float c = contrast*128 + b;

		float s_colorFiterChange[] = {
				brightness,0				,0				,0				,c,
				0						,brightness	,0				,0				,c,
				0						,0				,brightness	,0				,c,
				0						,0				,0				,1				,0
		};

		ColorMatrix cm1 = new ColorMatrix(s_colorFiterChange);

		// postConcat makes the saturation step run first and the multiply-and-offset matrix
		// second.
		cm2.postConcat(cm1);

		return cm2;
	}

	private void applyOffsetEffect(Bitmap source, Bitmap result, EditOp operation)
	{
		// Only the top-left point of currentOperation is passed through mapper, which convertFrame
		// configures from the latest frame's geometry; the native call receives it as the rect's
		// left and top.
		float[] points = new float[]{currentOperation.left,currentOperation.top, };
		mapper.transformPoints(points); 
		EditOp newOP = new EditOp(currentOperation.type,
				currentOperation.subType,
				currentOperation.opId,
				new Rect((int)points[0],(int)points[1],0,0),
				currentOperation.arg1,
				currentOperation.arg2);		

		nativeProcessor.ProcessEffect(source, result,newOP);

	}

	private boolean applyLayer(Layer layer)
	{
		boolean result = false;
		// Layers with a bitmap are drawn as images, otherwise layers with a name are drawn as
		// text; a layer with neither draws nothing and returns false.
		if(layer != null)
		{
			if(layer.bitmap!=null)
				result = drawImageLayer(layer);
			else if(layer.name!= null)
				result = drawTextLayer(layer);
		}
		return result;
	}

	private boolean releaseLayers(HashMap map)
	{
		// Recycles every non-null layer and then empties the map; a null map returns false and
		// changes nothing.
		if(map != null)
		{
			Set<Map.Entry<Integer, Layer>> keyValus = map.entrySet();
			for(Map.Entry<Integer, Layer> property : keyValus)
			{
				Layer layer = property.getValue();
				if(layer != null)
					layer.recycle();
			}
			map.clear();
			return true;
		}

		return false;
	}

	private void restoreLayer(int layerID)
	{
		removeLayer(layerID);
		// Dropping the cached base copy makes composeOutput rebuild it from layers[0], so no
		// earlier drawing of this layer stays baked into the base.
		if(layerID != 0)
		{
			Layer origin = (Layer)tempLayers.remove(0);
			if(origin!=null)
				origin.recycle();
		}
		// A backed-up layer for this id, if any, replaces the one just removed.
		Layer layer = (Layer)backupLayers.remove(layerID);
		if(layer != null)
			layers.put(layer.layerId, layer);
	}

	private void drawTimestamp(Bitmap source, Bitmap result, EditOp operation)
	{
		// The native effect fills result first, so the timestamp is drawn over it.
		nativeProcessor.ProcessEffect(source, result,currentOperation);

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Placement and size scale from a 480x640 reference: a 960x1280 source gives x 480,
		// baseline y 1220 and text size 44, using the smaller scale for the size.
		float scaleX = (float)source.getWidth()/480.0f;
		float scaleY = (float)source.getHeight()/640.0f;
		int posX = (int)(240*scaleX);
		int posY = (int)(610*scaleY);
		int textSize = scaleX<scaleY ?(int)(22*scaleX):(int)(22*scaleY);
		paint.setColor(0xFF808080);
		paint.setTextSize(textSize);
		canvas.drawText(sdf.format(new Date()), posX, posY, paint);      

	}

	private boolean notifyResult(EditOp operation) 
	{

		// A listener takes precedence and receives the bitmap; a Handler message carries only the
		// op codes in arg1 and arg2, with what 0.
		if(listener != null)
		{
			int opCode = operation.type.getCode();
			int subOpCode = operation.subType.getCode();
			listener.onResult(opCode, subOpCode,resultBitmap);
		}
		else if(handler!= null)
		{
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = operation.type.getCode();
			msg.arg2 = operation.subType.getCode();
			handler.sendMessage(msg);
		}

		return true;
	}

	private boolean drawTextLayer(Layer layer)
	{
		Paint paint = new Paint();
		paint.setColor(layer.color);
		paint.setAlpha(layer.alpha);
		// A size of 0 leaves the Paint's default text size.
		if(layer.size != 0)
			paint.setTextSize(layer.size);
		// hue and saturation serve as the x position and the baseline y of the text.
		canvas.drawText(layer.name, layer.hue, layer.saturation, paint);
		return true;
	}



	private void removeLayer(int layerID)
	{
		// The working copy and the original are both recycled, so a later restoreLayer can only
		// bring back an entry from backupLayers.
		Layer layer = (Layer)tempLayers.remove(layerID);
		if(layer != null)
		{
			layer.recycle();
		}

		layer = (Layer)layers.remove(layerID);
		if(layer != null)
		{
			layer.recycle();
		}

	} 

	private boolean dispatchOperation(EditOp operation) 
	{

		// The return value tells run whether to compose and notify; false skips both.
		boolean result = false;
		switch(operation.type)
		{
		case eTypeEditor:
			currentOperation = operation;
			dirty = true;
			result = applyTransformLayer();
			break;

		case eTypeEffect:
		case eTypeWarp:
			currentOperation = operation;
			dirty = true;
			result = applyEffectLayer();
			break;

		case eTypePreview:
			result =  updateScale(operation);
			break;

		case eTypeCancel:
			// Cancel discards working copies and keeps only the reset base layer.
			result =  revertToOriginal();
			dirty = true;
			break;

		case eTypeRevert:
			// Revert runs the update handling below with its own subType.
			dirty = true;

			noOp();
			// falls through to the update handling
		case eTypeUpdate:
			result =  dispatchSubType(operation);
			dirty = true;
			break;
		case eTypeCommit:
			// Commit flattens the current output into a new base layer.
			result =  resetLayers();
			break;
		case eTypeRelease:
			// result stays false, so run skips composeOutput, which would otherwise read the
			// nulled maps.
			releaseResources();
			break;

		case eTypeNone:
		default:
			break;
		}
		return result;
	}

	private boolean drawImageLayer(Layer layer)
	{
		int bgWidth = workBitmap.getWidth();  
		int bgHeight = workBitmap.getHeight();  
		int sWidth = layer.bitmap.getWidth(); 
		int sHeight = layer.bitmap.getHeight();
		Matrix matrix = new Matrix();  
		// Rotation by flip degrees is about the layer's centre, then scaling; the translation
		// centres the scaled image on workBitmap and adds (hue, saturation). Example: background
		// 480 wide, layer 200 wide at scale 0.5 gives x = (480 - 100) / 2 + hue = 190 + hue.
		matrix.setRotate(layer.flip, (float)(sWidth/2) , (float)(sHeight/2)); 

		matrix.postScale(layer.scaleX,layer.scaleY);

		matrix.postTranslate((bgWidth-sWidth*layer.scaleX)/2+layer.hue, (bgHeight-sHeight*layer.scaleY)/2+layer.saturation); 

		// offsetX, offsetY and rotation feed the saturation, brightness and contrast arguments of
		// buildColorMatrix.
		ColorMatrix cm2 = buildColorMatrix( layer.offsetX,  layer.offsetY, layer.rotation);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm2);

		paint.setColorFilter(filter);
		paint.setAlpha(layer.alpha);
		canvas.drawBitmap(layer.bitmap, matrix, paint);
		return true;
	}

	private boolean dispatchSubType(EditOp operation)
	{
		boolean result = false;
		switch(operation.subType)
		{
		case eSubTypeUpdateData:
			result = convertFrame(operation);
			break;
		case eSubTypeUpdateLayerAdd:
			// Layer add and remove leave result false, so these steps are neither composed nor
			// reported.
			restoreLayer(operation.opId);
			break;
		case eSubTypeUpdateLayerRemove:
			removeLayer(operation.opId);
			break;

		default:
			result = true;
			break;
		}
		return result;
	}

	private void releaseResources()
	{
		// Each map is emptied and recycled before being dropped.
		releaseLayers(layers);
		layers = null;
		releaseLayers(tempLayers);
		tempLayers = null;

		releaseLayers(backupLayers);
		backupLayers = null;

		if(workBitmap != null&&!workBitmap.isRecycled())
			workBitmap.recycle();
		if(resultBitmap != null&&!resultBitmap.isRecycled())
			resultBitmap.recycle();
		workBitmap = null;
		resultBitmap = null;

		// Clearing taskQueue ends run's loop right after this op, so nothing is dispatched into
		// the nulled state.
		taskQueue.clear();
		frameQueue.clear();
		frameQueue = null;
		nativeProcessor.Release();
		nativeProcessor = null;

		currentOperation.releaseInputs();
		currentOperation = null;
		// previousOperation is non-null here because run assigns it before every dispatch.
		previousOperation.releaseInputs();
		previousOperation = null;

		workBitmap = null;
		resultBitmap = null;
		canvas = null;
		layers = null;
		nativeProcessor = null;
		paint = null;

	}

	private boolean convertFrame(EditOp operation)
	{

		FrameBuffer buf=null;
		// The size check keeps take from blocking when the paired frame was already consumed.
		if (frameQueue.size() > 0) 
		{
			try {
				buf = (FrameBuffer) frameQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (buf != null) 
		{
			int frameWidth = buf.getLeft();
			int frameHeight = buf.getTop();

			int camSensor = buf.getRight();
			// For a sensor rotation of 90 or 270 the sides swap: a 640x480 frame yields a 480x640
			// layer bitmap.
			if(camSensor==90||camSensor==270)
			{
				frameWidth = buf.getTop();
				frameHeight = buf.getLeft();
			}


			mapper.configure(buf.getLeft(),buf.getTop(),buf.getBottom(),buf.getHeight());

			// The frame's layer is created at the frame size on first use and resized afterwards,
			// then filled by the native conversion.
			Layer layer = (Layer)layers.get(operation.opId);

			if(layer == null)
			{
				Bitmap preview = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
				layer = new Layer(operation.opId,preview);
				layers.put(layer.layerId, layer);	

			}
			else
			{
				layer.resize(frameWidth, frameHeight);
			}
			nativeProcessor.ConvertToARGB(buf, layer.bitmap);
			buf.release();
			// When the frame feeds the layer the current op works on, that op is applied again so
			// the new frame gets the same effect or transform.
			if(operation.opId == currentOperation.opId)
			{
				dispatchOperation(currentOperation);
			}
		}

		return true;
	}

	/**
	 * Collapses repeated requests. Queued ops directly following it with the same type, subType
	 * and opId are removed and the newest one is returned instead. For each dropped data update,
	 * one pending frame is discarded, oldest first, so frames and update tasks stay paired one to one.
	 */
	private EditOp takeNextTask()
	{
		EditOp operation = null;
		try {
			// run calls this only while taskQueue is non-empty.
			operation = (EditOp)taskQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if(operation != null)
		{
			Iterator it = taskQueue.iterator();
			while (it.hasNext()) 
			{
				EditOp tempOp = (EditOp) it.next();
				if( operation.subType == tempOp.subType
						&&operation.type == tempOp.type
						&&operation.opId == tempOp.opId)
				{
					taskQueue.remove(tempOp);		
					if(tempOp.subType == OpSubType.eSubTypeUpdateData&&frameQueue.size()>0)
					{
						try {
							FrameBuffer buf = (FrameBuffer) frameQueue.take();
							if(buf != null)
								buf.release();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					// Example: three frames and three UpdateData ops queued; taking the first
					// drops the other two and discards two frames, so the surviving op converts
					// the newest frame.
					operation = tempOp;
				}
				else
					break;
			}
		}	
		return operation;

	}

	private boolean updateScale(EditOp operation)
	{
		switch(operation.subType)
		{	
		case eSubTypePreviewNormal:
			scaleX = 1.0f;
			scaleY = 1.0f;
			sizeFixed = false;
			break;
		case 	eSubTypePreviewScale:
			// Scale requests compound: two requests of 0.5 give 0.25.
			scaleX *=operation.arg1;
			scaleY *=operation.arg2;
			sizeFixed = false;
			break;
		case 	eSubTypePreviewFit:
			// Fit keeps the target box; composeOutput derives the actual factor from it on every
			// composition.
			targetWidth = operation.arg1;
			targetHeight = operation.arg2;
			sizeFixed = true;
		default:
			break;
		}

		return true;
	}

	@Override
	public TaskResult getResult() 
	{
		return new TaskResult(this);
	}

	@Override
	public void setStrength(int strength) 
	{
		// Queues a layer removal, using strength as the layer id.
		setOperation(new EditOp(OpType.eTypeUpdate
				,OpSubType.eSubTypeUpdateLayerRemove
				,strength
				,null
				,0,0));	
	}

	@Override
	public void process(FrameBuffer buffer) 
	{
		// After detach, incoming frames are released at once instead of queued.
		if(released)
		{
			buffer.release();
			return;
		}
		frameQueue.offer(buffer);
		setOperation(new EditOp(OpType.eTypeUpdate
				,OpSubType.eSubTypeUpdateData));			
	}

	/**
	 * Nothing is queued: a session being finished has no pending work to flush.
	 */
	@Override
	public void process(ProcessCallback callback) 
	{
	}

	@Override
	public void setOperation(EditOp operation) 
	{
		if(!released)
		{
			// The renderer is offered once per op; since run drains every pending op, runs
			// triggered by ops already drained find the queue empty and return.
			taskQueue.offer(operation);
			dispatcher.taskQueue.offer(this);
		}

	}

	public void detach() 
	{
		// Callbacks are cleared first so the release produces no notification; the release op is
		// queued before released is set because setOperation refuses work afterwards.
		handler= null;
		listener = null;
		setOperation(new EditOp(OpType.eTypeRelease,OpSubType.eSubTypeNone));	
		released = true;

	}

	@Override
	public void run() 
	{
		while(taskQueue.size() != 0)
		{
			EditOp operation = takeNextTask();
			if(operation != null)
			{
				// Inputs of the op being pushed out of previousOperation are released, unless that
				// same object is still current.
				if(previousOperation != null && previousOperation != currentOperation)
					previousOperation.releaseInputs();
				previousOperation = currentOperation;

				boolean result = dispatchOperation(operation);
				if(result)
					result = composeOutput();
				if(result)
					notifyResult(operation);
			}
		}
	}

	private boolean composeOutput() 
	{
		int w = (int) targetWidth;
		int h = (int) targetHeight;
		dirty = false;

		// The working copy of layer 0 is the drawing surface, so effects applied to layer 0 show
		// in the output directly; it is copied from layers[0] on first use.
		Layer layer = (Layer)tempLayers.get(0);

		if(layer == null)
		{
			layer = new Layer((Layer)layers.get(0),true);
			tempLayers.put(0, layer);
		}

		if(layer != null)
		{
			w = layer.bitmap.getWidth();
			h = layer.bitmap.getHeight();
			workBitmap = layer.bitmap;

			//create canvas
			if(canvas == null)
				canvas = new Canvas(workBitmap);
			canvas.setBitmap(workBitmap);

		}

		Set<Map.Entry<Integer, Layer>> keyValus = layers.entrySet();
		for(Map.Entry<Integer, Layer> property : keyValus)
		{
			Integer key = property.getKey();
			Layer tlayer = property.getValue();
			// Key 0 is skipped because it is the surface itself; other layers draw their working
			// copy when one exists.
			if(key != 0)
			{
				if(tempLayers.containsKey(key))
				{
					tlayer = (Layer)tempLayers.get(key);
				}

				applyLayer(tlayer);
			}
		}

		if(sizeFixed)//scale to target size
		{
			// The smaller ratio fits the whole image in the box: 1000x1000 into 480x640 gives 0.48
			// and 0.64, so 0.48 and a 480x480 result.
			float fixX = targetWidth / w;
			float fixY = targetHeight / h;
			float fix = fixX > fixY ? fixY : fixX;			
			scaleX = fix;
			scaleY = fix;
		}

		//scale the result
		if( (scaleX - (float)1 >0.001f) || (scaleY - (float)1 >0.001f) 
				|| ((float)1-scaleX >0.001f) || ((float)1-scaleY >0.001f) )
		{
			// Runs when either scale differs from 1 by more than 0.001; a new bitmap of the scaled
			// size receives workBitmap drawn through the scale matrix.
			resultBitmap = Bitmap.createBitmap((int)(w * scaleX), (int)(h * scaleY), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(resultBitmap);
			Matrix matrix = new Matrix();  
			matrix.setScale(scaleX, scaleY);
			canvas.drawBitmap(workBitmap, matrix, null);   

		}
		else if(listener != null)
		{
			// A listener receives workBitmap itself, which later compositions keep drawing into; a
			// Handler receives an immutable copy.
			resultBitmap = workBitmap;
		}
		else if(handler != null)
		{
			resultBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, false);

		}

		return true;
	}



	private boolean noOp() 
	{

		return true;
	}

	private boolean resetLayers() 
	{

		Layer newLayer;
		// The copy is made before the maps are released, since workBitmap belongs to the working
		// base layer that releaseLayers recycles.
		if(workBitmap!=null)		
			newLayer = new Layer(0, workBitmap.copy(Bitmap.Config.ARGB_8888, true));
		else
			newLayer = new Layer((Layer)layers.get(0),true);
		nativeProcessor.Reset();
		releaseLayers(layers);
		releaseLayers(tempLayers);
		layers.put(newLayer.layerId,newLayer);

		return true;
	}

	private boolean revertToOriginal()
	{

		nativeProcessor.Reset();

		// The base layer is taken out before the maps are released so it is not recycled with the
		// rest.
		Layer layer = (Layer)layers.remove(0);
		layer.reset();
		releaseLayers(layers);
		releaseLayers(tempLayers);
		layers.put(0,layer);
		return true;
	}

	//backup current layer
	private boolean applyEffectLayer() 
	{
		boolean result = false;
		Layer layer = (Layer)layers.get(currentOperation.opId);
		Layer temp = (Layer)tempLayers.get(currentOperation.opId);
		// Without a source bitmap nothing is applied and false is returned, so nothing is composed
		// or reported.
		if(layer != null&&layer.bitmap!=null)
		{
			if(temp == null)
			{
				temp = new Layer(layer,true);
				tempLayers.put(currentOperation.opId,temp);
			}

			temp.resize(layer.getWidth(),layer.getHeight());

			switch(currentOperation.subType)
			{
			case eSubTypeEffectMirror:
				// Mirror replaces the working bitmap with a new one instead of writing into it.
				temp.bitmap = flipHorizontal(layer.bitmap);
				break;
			case eSubTypeEffectBlur:
				applyOffsetEffect(layer.bitmap, temp.bitmap, currentOperation);
				break;
			case eSubTypeEffectAlpha:
				// Alpha is clamped to 0..255 (300 gives 255, -4 gives 0) and applied through the
				// paint when the layer is drawn.
				int value = (int)currentOperation.arg1;
				if(value>255)
					value = 255;
				else if(value <0)
					value = 0;
				temp.alpha = value;

				break;
			case eSubTypeEffectPhotoInTime:
				drawTimestamp(layer.bitmap, temp.bitmap, currentOperation);
				break;
			default:
				nativeProcessor.ProcessEffect(layer.bitmap, temp.bitmap, currentOperation);
				break;

			}
			result = true;
		}
		return result;
	}



	private boolean applyTransformLayer() 
	{
		// flip, scale and (hue, saturation) set here are read only by drawImageLayer, which
		// composeOutput calls for layers other than 0; a cut replaces the bitmap itself.
		Layer layer = (Layer)layers.get(currentOperation.opId);
		Layer temp = (Layer)tempLayers.get(currentOperation.opId);
		if(layer == null )
			return false;
		if(layer.bitmap==null)
			return false;

		if(temp == null)
		{
			temp = new Layer(layer,true);
			tempLayers.put(currentOperation.opId,temp);

		}

		temp.resize(layer.getWidth(),layer.getHeight());

		//deal with operation
		switch(currentOperation.subType)
		{
		case eSubTypeEditorCut:
			{
				int left = currentOperation.left;
				int top = currentOperation.top;
				// Width and height come from the rect's edges; crop clamps them into the source.
				int width = currentOperation.right-currentOperation.left;
				int height = currentOperation.bottom-currentOperation.top;
				temp.bitmap = crop(layer.bitmap, left, top, width, height);
			}
			break;
		case eSubTypeEditorRotate:
			temp.flip = (int)currentOperation.arg1;

			break;	
		case eSubTypeEditorScale:
			temp.scaleX = currentOperation.arg1;
			temp.scaleY = currentOperation.arg2;
			break;
		case eSubTypeEditorMove:
			temp.hue = currentOperation.left;
			temp.saturation = currentOperation.top;
			break;
		case eSubTypeEditorPostRSM:
			{
				temp.hue += currentOperation.left;
				temp.saturation +=currentOperation.top;
				if(currentOperation.arg1 != 0)
				{
					// PostRSM is relative. Example: offset +10, arg1 2, arg2 90 on scale 0.5 and
					// flip 0 gives scale 1.0, flip 90 and hue raised by 10; arg1 0 leaves the
					// scale unchanged.
					temp.scaleX *=currentOperation.arg1;
					temp.scaleY *=currentOperation.arg1;
				}
				temp.flip += (int)currentOperation.arg2;
			}
			break;
		case eSubTypeEditorSetRSM:
			{
				temp.hue = currentOperation.left;
				temp.saturation = currentOperation.top;
				// SetRSM is absolute, and an arg1 of 0 means unit scale rather than a zero-sized
				// layer.
				temp.scaleX = currentOperation.arg1 !=0 ? currentOperation.arg1:1;
				temp.scaleY = currentOperation.arg1 !=0 ? currentOperation.arg1:1;
				temp.flip = (int)currentOperation.arg2;
			}
			break;
		default:
			break;
		}
		return true;
	}
}
