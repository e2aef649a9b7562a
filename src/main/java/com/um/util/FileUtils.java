/*
 * Keeps the app's storage layout as static path strings and offers helpers to write, copy, read,
 * append and delete files. On class load, initPaths picks external storage when it is mounted and
 * the internal files folder otherwise, stores that as storageRoot and derives every directory from
 * it. resolvePath and getAvailableRoot map paths onto the other root. Writers call
 * createFileIfAbsent before opening a stream, and copyFile chains deleteFile with writeStream. The
 * stream helpers print I/O errors and return false or null instead of throwing.
 */
package com.um.util;

import android.os.Environment;

import com.um.papa.PaPaApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 *@ClassName: FileUtils
 *@Description: 文件访问工具
 */
public final class FileUtils {
	public static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * 图片文件目标路径 /mnt/sdcard/um/papa/images/
	 */
	public static final String relativeImagesDir = File.separator +"um/papa" + File.separator + "images" + File.separator;
	/**
	 * 语音文件目标路径 /mnt/sdcard/um/papa/voice/
	 */
	public static final String relativeVoiceDir = File.separator +"um/papa" +File.separator + "voice" + File.separator;
	/**
	 * 素材文件目标路径 /mnt/sdcard/um/papa/material/
	 */
	public static final String relativeMaterialDir = File.separator +"um/papa" + File.separator + "material" + File.separator;
	/**
	 * 分析数据目标路径 /mnt/sdcard/um/papa/Log/
	 */
	
	public static final String relativeLogDir = File.separator +"um/papa" + File.separator + "Log" + File.separator;
	/**素材目录*/
	public static String materialDir;
	public static String borderDir;
	/**相框缩略图目录*/
	public static String borderThumbDir;
	/**相框源文件目录*/
	public static String borderMkbDir;
	/**饰品目录*/
	public static String accessoryDir;
	public static String accessoryThumbDir;
	public static String accessoryOriginalDir;
	/**拼图素材目录*/
	public static String puzzleDir;
	public static String puzzleThumbDir;
	/**拼图原图目录*/
	public static String puzzleOriginalDir;
	/*常规日志文件*/
	public static String normalExceptionFile;
	/*垃圾统计日志文件*/
	public static String trashExceptionFile;
	/**客户端自动升级安装包目录*/
	public static String upgradeDir;
	/*外部存储卡的根目录,如/mnt/sdcard/*/
	public static String externalPath;
	/*内部存储卡的根目录,如 /data/data/com.um.papa/files/*/
	public static String internalPath;
	/**存储的根目录*/
	public static String storageRoot = "";
	/**
	 * Holds storageRoot plus relativeImagesDir, such as /mnt/sdcard/um/papa/images/, and every
	 * image directory below is built under it.
	 */
	public static String papaDir;
	/**
	 * 时光相册
	 */
	public static String timeAlbumThumbDir;
	/**
	 * 轻相册
	 */
	public static String timelineThumbDir;
	public static String timelineOriginalDir;
	public static String timelineUploadFailedDir;
	public static String tmpDir;
	
	/**帮助文件储存文件夹*/
	public static String guideDir; 
	public static String recommendedDir; 
	/**
	 * push图片下载路径
	 */
	public static String pushPhotoDir;
	public static String eventAlbumThumbDir;
	public static String eventAlbumOriginalDir;
	/*随机人品存储目录*/
	public static String luckDir;
	/**头像，详情存储路径*/
	public static String headPortraitDetailDir;
	/**头像，开放图路径*/
	public static String headPortraitOpenFriendDir;
	/**轻时广场,缩略图存储路径*/
	public static String tSquareThumbDir;
	/**轻时光,原图存储路径*/
	public static String tSquareOriginalDir;
	/**
	 * 相册语音存储目录 
	 */
	public static String voiceDir;
	public static String voiceTimelineDir;
	
	/**
	 * Replaces each occurrence of storageRoot with the other root. With storageRoot /mnt/sdcard
	 * and internalPath /data/data/com.um.papa/files, /mnt/sdcard/um/papa/images/a.jpg becomes
	 * /data/data/com.um.papa/files/um/papa/images/a.jpg.
	 */
	public static String resolvePath(String abPath){
		return abPath.replace(storageRoot, getAvailableRoot());
	}
	
	/**
	 * 初始化相关目录
	 */
	public static void initPaths(){
		// Both roots are stored even though only one becomes storageRoot, so getAvailableRoot and
		// resolvePath can switch to the other.
		externalPath = Environment.getExternalStorageDirectory().getPath();
		internalPath =  PaPaApp.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
		
		// When external storage is not mounted, every path below is built under the app's internal
		// files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			storageRoot = externalPath;
		} else {
			storageRoot = internalPath;
		}
		
		// Paths are only strings here; no directory is created until createFileIfAbsent makes the
		// parents for a file being written. For example, root /mnt/sdcard gives
		// /mnt/sdcard/um/papa/images/timealbum_thumnail/.
		papaDir = storageRoot + relativeImagesDir;
		timeAlbumThumbDir = papaDir + "timealbum_thumnail" + File.separator;
		timelineThumbDir = papaDir + "timeline_thumnail" + File.separator;
		timelineOriginalDir = papaDir + "timeline_original" + File.separator;
		timelineUploadFailedDir = papaDir + "timeline_uploadfailed" + File.separator;
		tmpDir = papaDir + "tmp" + File.separator;
		guideDir = papaDir + "guide" + File.separator; 
		pushPhotoDir = papaDir + "pushphoto" + File.separator; 
		recommendedDir = papaDir + "recommended" + File.separator; 
		eventAlbumThumbDir = papaDir + "eventalbum_thumnail" + File.separator;
		eventAlbumOriginalDir = papaDir + "eventalbum_original" + File.separator;
		luckDir = papaDir + "luck" + File.separator;
		headPortraitDetailDir = papaDir + "headportrait_tDetail" + File.separator;
		headPortraitOpenFriendDir = papaDir + "headportrait_openfriend" + File.separator;
		tSquareThumbDir = papaDir + "tsquare_thumpic" + File.separator;
		tSquareOriginalDir = papaDir + "tsquare_original" + File.separator;
		
		
		voiceDir = storageRoot + relativeVoiceDir;
		voiceTimelineDir = voiceDir + "timeline" + File.separator;
		
		materialDir = storageRoot + relativeMaterialDir;
		borderDir = materialDir + "border" + File.separator;
		borderThumbDir = borderDir +"thumpic" + File.separator;
		borderMkbDir = borderDir +"mkb"+ File.separator;
		accessoryDir = materialDir + "accessory" + File.separator;
		accessoryThumbDir = accessoryDir +"thumpic"+ File.separator;
		accessoryOriginalDir = accessoryDir +"original"+ File.separator;
		puzzleDir = materialDir + "puzzle" + File.separator;
		puzzleThumbDir = puzzleDir +"thumpic"+ File.separator;
		puzzleOriginalDir = puzzleDir +"original"+ File.separator;
		
		// These two are file paths, not directories, and both sit in storageRoot/um/papa/Log/.
		normalExceptionFile = storageRoot + relativeLogDir + "normal_exception.txt";
		trashExceptionFile = storageRoot + relativeLogDir + "trash_exception.txt";
		
		upgradeDir = storageRoot + File.separator+"um/papa"+File.separator+"upgrade"+File.separator;
	}
	
	/**
	 * Children are deleted first because File.delete does not remove a non-empty directory. Delete
	 * results are ignored, so a failure leaves the file in place without notice.
	 */
	public static void deleteRecursively(File file){
		if(file.isDirectory()){
			File[] res = file.listFiles();
			for(int i=0; i<res.length;i++){
				deleteRecursively(res[i]);
			}
		}
		file.delete();
	}
	
	/**
	 * Only files are renamed; directories keep their names. The replacement runs over the whole
	 * path, so oldStr in a parent folder name changes the target folder too: /a/old/x with old→new
	 * targets /a/new/x.
	 */
	public static void renameRecursively(File file,String oldStr, String newStr){
		if(file.isDirectory()){
			File[] res = file.listFiles();
			for(int i=0; i<res.length;i++){
				renameRecursively(res[i],oldStr,newStr);
			}
		}else{
			file.renameTo(new File(file.getPath().replace(oldStr, newStr)));
		}
	}

	
	/**
	 * Creates the file and its parent folders first, then opens it without append, so existing
	 * content is replaced; data are copied in 1024-byte chunks.
	 */
	public static boolean writeStream(String filePath, InputStream inputStream) {
		try {
			if(FileUtils.createFileIfAbsent(filePath)==false){
				return false;
			}
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			// The input stream is closed here only after a successful copy; an IOException thrown
			// earlier leaves it open for the caller.
			if (inputStream != null) {
				inputStream.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean copyFile(String fromPath,String toPath,boolean override){
		boolean result = false;
		InputStream inputStream;
		try {
			if(override){
				// A true override removes the target before copying. deleteFile returns false when
				// there is nothing to delete, and that result is ignored here.
				FileUtils.deleteFile(toPath);
			}
			inputStream = new FileInputStream(fromPath);
			try {
				result = FileUtils.writeStream(toPath, inputStream);
			} finally {
				// writeStream already closes the stream on success, so this finally block covers
				// the failure path; closing a FileInputStream twice has no effect.
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * As in writeStream, the file is opened without append, so it ends up holding exactly count
	 * bytes of content, starting at offset.
	 */
	public static boolean writeBytes(String filePath, byte[] content, int offset, int count) {
		try {
			if(FileUtils.createFileIfAbsent(filePath)==false){
				return false;
			}
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				fos.write(content, offset, count);
				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads to the end of the stream and closes the input on success. The buffer is at least 1024
	 * bytes, or available() if that is larger: 5000 available gives a 5000-byte buffer.
	 */
	public static byte[] readStream(InputStream inputStream) {
		try {
		    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			int len = 0;
			// 缓冲区不能为空,否则read一直返回0
			byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
			while ((len = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			byte[] result = byteArrayOutputStream.toByteArray();
			inputStream.close();
			byteArrayOutputStream.close();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
	}

	/**
	 * 获取与当前存储空间相对的存储空间。
	 * @return 另一存储空间的根目录
	 */
	public static String getAvailableRoot(){
		// Returns the root that is not storageRoot: internalPath while external storage is in use,
		// otherwise externalPath.
		return storageRoot.equals(externalPath) ? internalPath : externalPath;
	}
	
	public static boolean appendBytes(String filePath, byte[] content, int position, int count) {
		try {
			// The result is ignored because RandomAccessFile in rw mode creates a missing file
			// itself, but the call is still needed to create missing parent folders.
			createFileIfAbsent(filePath);
			RandomAccessFile randomAccess = new RandomAccessFile(filePath, "rw");
			try {
				// Seeking to the current length places the bytes after existing content, so a
				// 100-byte file grows to 100 + count.
				long filePointer = randomAccess.length();
				randomAccess.seek(filePointer);
				randomAccess.write(content, position, count);
			} finally {
				if (randomAccess != null) {
					randomAccess.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static byte[] readFileBytes(String fileName) {
		try {
			// Null means either a missing file or a read failure; readStream closes the stream.
			if(fileExists(fileName) == false){
				return null;
			}
			FileInputStream fis = new FileInputStream(fileName);
			return readStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}
	
	/**
	 * 创建给定文件的文件目录和文件。
	 * @param filePath 要创建的文件的绝对路径
	 * @return 文件存在则返回真
	 */
	public static boolean createFileIfAbsent(String filePath){
		try{
			File file = new File(filePath);
			if (file.exists() == false) {
				if (file.getParentFile().exists() == false) {
					file.getParentFile().mkdirs();
				}
				return file.createNewFile();
			}
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean deleteFile(String fileName) {
		try {
			File tempFile = new File(fileName);
			if (tempFile.exists()) {
				// A missing file also yields false, so false does not by itself mean a failed
				// delete.
				return tempFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	static{
		// Runs initPaths once when the class is first used, so every path field is set before any
		// static method reads it. initPaths relies on PaPaApp.getInstance() to supply a context.
		initPaths();
	}
	
	
}
