/*
 * Writes a skin's metadata to a properties file, reads such a file back, and saves bitmaps as PNG.
 * Both save methods first call TestEnvironment to create the target's parent folder, and they
 * write nothing if that fails. Failures are printed and reported as null or false rather than
 * thrown.
 */
package com.cn.zenritix.android.widget.bean;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class SkinConfigUtil {

	/**
	 * Returns null when inFile is not a regular file or cannot be opened; if load fails after
	 * opening, the partly filled Properties is still returned.
	 */
	public static Properties loadSkinConfig(File inFile) {
		Properties prop = null;
		if (inFile.isFile()) {
			try {
				FileInputStream stream = new FileInputStream(inFile);
				prop = new Properties();
				prop.load(stream);
				stream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return prop;
	}

	/**
	 * Returns true only when the parent folder exists or was made and both the store and the flush
	 * complete.
	 */
	public static boolean saveSkinConfig(File outFile, SkinInfo skinInfo,
			String Identifying) {
		boolean result = false;
		FileOutputStream fileOS = null;
		result=TestEnvironment(outFile);
		try {
			if (result) {
				Properties skinProps = new Properties();
				skinProps.setProperty("Identifying", Identifying);
				skinProps.setProperty("Name", skinInfo.skinName);
				skinProps.setProperty("Author", skinInfo.skinAuthor);
				skinProps.setProperty("Description", skinInfo.skinDescription);
				skinProps.setProperty("SkinVersion", skinInfo.skinVersion);
				skinProps.setProperty("SkinEngineVersion",
						String.valueOf(skinInfo.skinEngineVersion));
				Resolutions sectionResolutions = skinInfo.resolutions;
				if (sectionResolutions != null) {
					List<SkinInfo.ScreenResolution> resolutionArray = sectionResolutions.resolutionArray;
					List<SkinInfo.SkinType> styleArray = sectionResolutions.styleArray;
					// Names are joined with commas and no trailing comma, e.g. SR_480_800 and
					// SR_720_1280 give SR_480_800,SR_720_1280; a null or empty list leaves the key
					// out.
					if (resolutionArray != null && resolutionArray.size() > 0) {
						StringBuilder sb = new StringBuilder();
						int size = resolutionArray.size();
						for (int i = 0; i < size; i++) {
							sb.append(resolutionArray.get(i).getResolutionName());
							if (i < (size - 1)) {
								sb.append(",");
							}
						}
						skinProps.setProperty("Resolution", sb.toString());
					}
					if (styleArray != null && styleArray.size() > 0) {
						StringBuilder sb = new StringBuilder();
						int size = styleArray.size();
						for (int i = 0; i < size; i++) {
							// Stores the prefixed name, such as ST_4x2.
							sb.append(styleArray.get(i).getSkinTypeName());
							if (i < (size - 1)) {
								sb.append(",");
							}
						}
						skinProps.setProperty("Style", sb.toString());
					}
				}
				fileOS = new FileOutputStream(outFile);
				skinProps.store(fileOS, "皮肤规格配置文件");
				fileOS.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Closing in finally frees the file even when store throws.
			if (fileOS != null) {
				try {
					fileOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns false when outFile has no parent, as with a bare name like skin.cfg. The mkdirs
	 * result is ignored and isDirectory decides, so a folder that already exists also passes.
	 */
	private static boolean TestEnvironment(File outFile){
		boolean result=false;
		File fParent=outFile.getParentFile();
		if(fParent!=null){
			fParent.mkdirs();
			if(fParent.isDirectory()){
				result=true;
			}			
		}
		return result;
	}
	
	public static boolean saveBitmap(Bitmap bitmap, File fileOut) {
		boolean result = false;
		FileOutputStream fos = null;
		result=TestEnvironment(fileOut);
		try {
			if (result) {
				fos = new FileOutputStream(fileOut);
				// PNG is lossless, so the quality argument 0 has no effect; result reflects
				// opening and flushing the stream, not the value compress returns.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
				fos.flush();
				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
