/*
 * Blocking helpers that TextFetchTask and BitmapLoadTask call on pool threads to fetch data over
 * HTTP and wrap it in a LoadResult. fetchBookList reads an XML document into a list of
 * RecommendBook entries. downloadBitmap saves an image to a temporary file and decodes it at a
 * target size. Both start with the code "fail" and replace it only when the network is available
 * and the input is usable, so callers test for "0".
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadDataLoader {

	private ReadDataLoader() {
		
	}
	
	public static LoadResult fetchBookList(String url) {
		
		LoadResult result = new LoadResult();
		// The code stays "fail" when there is no network, the url is empty or no document comes
		// back.
		result.setCode("fail");
		
		if(DownloadManager.isNetworkAvailable() && !TextUtils.isEmpty(url)) {
			
	        Document document = DownloadManager.create(DownloadFactory.HttpType.get).getDocument(url, -1);
	        
	        if(document != null) {
	        	
	        	Element code = (Element) document.getElementsByTagName("code").item(0);
	        	NodeList childCodes = code.getChildNodes();
	        	
	        	if(childCodes != null && childCodes.getLength() > 0) {
	        		
	        		// The server's own code, taken from the first text of the first code element,
	        		// replaces "fail", so a non-zero server code reaches the caller unchanged.
	        		result.setCode(childCodes.item(0).getNodeValue().trim());
	        		
	        		if("0".equals(result.getCode())) {//只有为请求成功时才去解析数据
	        			
	        			NodeList items = document.getElementsByTagName("item");
	        			// If the code is "0" but there are no item elements, data is left unset
	        			// even though the code reports success.
	        			if(items != null && items.getLength() > 0) {
	        				
	        				ArrayList<RecommendBook> list = new ArrayList<RecommendBook>();
	        				
	        				String bookId = null;
	        	    		String bookName = null;
	        	    		String bookTypeCaption = null;
	        	    		String bookImgUrl = null;
	        	    		String bookOnLineHref = null;
	        	    		String author = null;
	        	    		String introduction = null;
	        				
	        				for(int i=0, size=items.getLength(); i<size; i++) {
	        					
	        					Node node = items.item(i);
	        					
	        					if(node.getNodeType() == Node.ELEMENT_NODE) {
	        						
	        						 Element element = (Element)node;
	        						 
	        						 // Reset for every item, so a field missing from this item
	        						 // ends up null instead of keeping the previous item's value.
	        						 bookId = null;
	        						 bookName = null;
	        						 bookTypeCaption = null;
	        						 bookImgUrl = null;
	        						 bookOnLineHref = null;
	        						 author = null;
	        						 introduction = null;
	        						 
	        						 // Each field has its own try: a missing tag makes item(0)
	        						 // null, the exception that follows is logged, and only that
	        						 // field stays null while the item is still added.
	        						 try {
	        						     bookId = ((Element) element.getElementsByTagName("bookid").item(0)).getChildNodes().item(0).getNodeValue().trim();
	        						 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	        						 
	        						 try {
	                              	     bookName = ((Element) element.getElementsByTagName("bookname").item(0)).getChildNodes().item(0).getNodeValue().trim();
		        					 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	        						 
	        						 try {
	                              	     bookTypeCaption = ((Element) element.getElementsByTagName("restypecaption").item(0)).getChildNodes().item(0).getNodeValue().trim();
		        					 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	        						 
	        						 try {
	                              	     bookImgUrl = ((Element) element.getElementsByTagName("imgurl").item(0)).getChildNodes().item(0).getNodeValue().trim();
		        					 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	        						 
	        						 try {
	        						     // Every child node is trimmed and then joined, so text
	        						     // split across nodes is merged and spaces at the joins
	        						     // vanish: "abc " and " def" give "abcdef".
	        						     NodeList readhref = ((Element) element.getElementsByTagName("ReadOnlineHref").item(0)).getChildNodes();
		        						 StringBuffer readhrefBuffer = new StringBuffer();
		        						 for(int j=0; j<readhref.getLength(); j++) {
		        							 readhrefBuffer.append(readhref.item(j).getNodeValue().trim());
		        						 }
		        						 bookOnLineHref = readhrefBuffer.toString();
	        						 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	        						 
	        						 try {
		        						 NodeList authorList = ((Element) element.getElementsByTagName("author").item(0)).getChildNodes();
		        						 StringBuffer authorBuffer = new StringBuffer();
		        						 for(int j=0; j<authorList.getLength(); j++) {
		        							 authorBuffer.append(authorList.item(j).getNodeValue().trim());
		        						 }
		        						 author = authorBuffer.toString();
	        						 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	        						 
	        						 try {
		        						 NodeList introList = ((Element) element.getElementsByTagName("introduction").item(0)).getChildNodes();
	        							 StringBuffer introBuffer = new StringBuffer();
		        						 for(int j=0; j<introList.getLength(); j++) {
		        							 introBuffer.append(introList.item(j).getNodeValue().trim());
		        						 }
		        						 introduction = introBuffer.toString();
	        						 } catch (Exception e) {
									    Logger.e(e);
	        						 }
	                              	 
	                              	 RecommendBook data = new RecommendBook(author, bookName, bookId, bookTypeCaption, bookImgUrl, bookOnLineHref, introduction, 0);
	                              	 list.add(data);
	        					}
	        				}
	        				result.setData(list);
	        			}
	        			
	        		}
	        	}
	        }
		}
		
		return result;
	}
	
	public static LoadResult downloadBitmap(String url, CoverDrawable targetSize) {
		
		LoadResult result = new LoadResult();
		result.setCode("fail");
		
		try {
			// A null targetSize, an empty url or no network leaves the code "fail" without
			// touching storage.
			if(DownloadManager.isNetworkAvailable() && !TextUtils.isEmpty(url) && targetSize != null) {
				
				String coverFile = StoragePaths.getWritablePath("/temp/"
		    			+ BookShelfPaths.toFileName(url) + ".jpg", 20971520L);
				
				// If no path comes back, nothing is downloaded and the result stays "fail".
				if(!TextUtils.isEmpty(coverFile)) {
					
					ResultMessage msg = DownloadManager.create(DownloadFactory.HttpType.get).downloadFile(url, coverFile, -1);
					
					if(msg != null && msg.getResultCode() == 0) {//下载成功
		    			// The code becomes "0" before decoding, so a file that fails to decode, or
		    			// an exception thrown after this point, still yields "0" with no data.
		    			result.setCode("0");
						
		    			Bitmap bitmap = BitmapFactory.decodeFile(coverFile);
						
						if(bitmap != null) {
							 // The bitmap is rescaled whenever either side differs, without
							 // keeping the aspect ratio: a 300x400 file with a 150x150 target
							 // becomes 150x150.
							 if(bitmap.getWidth() != targetSize.width 
									 || bitmap.getHeight() != targetSize.height) {
							     bitmap = Bitmap.createScaledBitmap(bitmap, targetSize.width, targetSize.height, true);
						     }
							result.setData(bitmap);
						}
					}
				}
			}
		} catch (Exception e) {
		    // Any exception is logged rather than thrown, and the result keeps whatever code was
		    // set up to that point.
		    Logger.e(e);
		}
		
		return result;
	}
}
