/*
 * Holds a download's title, author, progress, URL and path, and reads or writes them as a
 * five-line text file named info under /download/<id>/. loadInfo and saveInfo use the same line
 * order, so any change to one must be matched in the other.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.storage.StoragePaths;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;


public class DownloadInfo {
	
	private String title = null;
	
	private String path = null;
	private String url = null;
	private String author = null;
	private int progress = 0;
	
	private static final String INFO_FILE_NAME ="info";
	public DownloadInfo()
	{}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	
	public static DownloadInfo loadInfo(String id)
	{
		DownloadInfo info = new DownloadInfo();
		// Uses the path StoragePaths finds for the file, or falls back to the raw relative path
		// when find returns null.
		String  p = StoragePaths.find("/download/"+id+"/"+INFO_FILE_NAME);
		if(p == null)
			p = "/download/"+id+"/"+INFO_FILE_NAME;
		File f = new File(p);
		// A missing file gives null. A file that fails partway gives a partly filled object
		// instead (see the final return).
		if(!f.exists()) return null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			info.setTitle(br.readLine());
			info.setAuthor(br.readLine());
			// Integer.valueOf throws on a non-numeric or missing third line. The object is then
			// returned with only title and author set.
			info.setProgress(Integer.valueOf(br.readLine()));
			info.setUrl(br.readLine());
			info.setPath(br.readLine());
			
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, so the fields read before the failure are kept.
		return info;
	}
	
	public static boolean saveInfo(String id,DownloadInfo info)
	{
		BufferedWriter bw = null;
		try {
			// FileWriter replaces any existing file. A null field is written as the text "null"
			// and read back as that string.
			String p = StoragePaths.getWritablePath("/download/"+id+"/"+INFO_FILE_NAME);
			FileWriter writer = new FileWriter(p);
			bw= new BufferedWriter(writer);
			bw.write(info.getTitle()+"\n");
			bw.write(info.getAuthor()+"\n");
			bw.write(info.getProgress()+"\n");
			bw.write(info.getUrl()+"\n");
			bw.write(info.getPath()+"\n");
			bw.flush();
			// Returns true once all five lines are flushed; any exception gives false, and the
			// writer is still closed in finally.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(bw!=null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
