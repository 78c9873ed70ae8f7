/*
 * Makes sure a UMD book has a saved cover and exported text. It takes the base name from the path
 * and checks storage for an earlier text export. UmdTypeDetector then parses the file into the
 * shared parser, and only the missing outputs are saved before the detected type is returned.
 */
package com.tormelin.changdulib.parser.umd;

import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * <br>功能简述: 从umd文件中提取封面，并存放在本地
 */
public class CoverExtractor {
	/**
	 * UmdTypeDetector.detectType fills this parser, and the cover and content exports reuse it, so
	 * detection must run first.
	 */
	private UmdParser parser = new UmdParser();
	private String filePath = null;
	private final String coverDir = StoragePaths.getRootPath() + "/covers/";
	private int fileType = 0;
	
	public CoverExtractor(String file){
		this.filePath = file;
	}
	
	/**
	 * <br>功能简述: 提取封面
	 * @return umd文件类型
	 */
	public int extractCover(){
		int p = this.filePath.lastIndexOf("/");
		// For example, books/abc.umd gives abc. The path needs a dot after its last slash, or
		// substring throws.
		String simpleFileName = this.filePath.substring((p + 1), this.filePath.lastIndexOf("."));
		
		//判断是否已经保存了封面和章节内容
		String path = "/temp/" + simpleFileName + ".txt";
		StorageInfo bi = StoragePaths.locate(path, 0);
		boolean isExist = false;
		if (!bi.hasPrimary() && !bi.hasSecondary()) {
			isExist = false;
		}else {
			isExist = true;
		}
		
		//判断umd文件类型
		fileType = UmdTypeDetector.detectType(this.filePath, parser);
		
		//封面没有保存好时再试一次
		File cover = new File(coverDir + simpleFileName + ".jpg");
		if(!isExist || !cover.exists()){
			File dir = new File(coverDir);
			if(!dir.exists()){
				dir.mkdir();
			}
			
			//保存封面
			try {
				parser.saveCover(coverDir + simpleFileName);
			} catch (IOException e) {
				// Removing a partial cover lets the next call try again.
				cover.delete();
			}
		}
		
		if(!isExist){
			//保存章节
			UmdTypeDetector.exportContent(this.filePath, parser);
		}
			
		return fileType;
	}

	/** The kind of the file that extractCover found (UmdTypeDetector: 1 text, 2 cartoon). */
	public int getType() {
		return fileType;
	}
}
