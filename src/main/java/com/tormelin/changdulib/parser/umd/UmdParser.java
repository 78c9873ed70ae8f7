/*
 * Reads the UMD book format and exports its content. parse checks the magic and the type byte. It
 * then walks text blocks through readTextBlocks, readMetadata and readRecord, or cartoon blocks
 * through readBlock, filling the metadata, chunk locations, chapter offsets and titles held in
 * BookFile. exportPage later reopens the file and either inflates the text chunks into one
 * UTF-16LE text file or copies one cartoon chunk as a jpg. The static helpers convert between
 * chapter-relative and absolute positions.
 */
package com.tormelin.changdulib.parser.umd;

import com.tormelin.changdulib.parser.ndb.LocationQuery;
import com.tormelin.changdulib.parser.ndb.PageLocation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class UmdParser extends BookFile {
	private short version;
	private int contentLength;
	
	/**
	 * Record id set by the last id-bearing metadata block. In a text file, a record with this id
	 * holds the title list and any other id holds content.
	 */
	private int contentId;

	public UmdParser(){
		title = "";
		productId = "";
		
		version = 0;
		contentLength = 0;
		
		bookType =  BookType.BookType_Text;
		
		contentId = 0;
		
		chapterCount = 0;
		
		contentDate = "";
		author = "";
		isbn = "";
	}
	
	@Override
	public boolean parse(String fileName) 
		throws IOException{
		boolean bFlag = false;
		this.filePath = fileName;
		
		if(reader.open(this.filePath)){
			// read u header
			bFlag = readHeader();
			
			// exportPage reopens the file through filePath when it needs the data.
			reader.close();
		}
		
		return bFlag;
	}
	
	private boolean readHeader() 
		throws IOException{
		boolean bFlag = false;
		
		if(0x899B == reader.readUnsignedShort() && 0x9ADE == reader.readUnsignedShort()){
			bFlag = true;
			
			// Skips five bytes past the magic to reach the type byte, then rewinds to the start,
			// because both block readers begin from offset zero.
			reader.seek(5, 1);
			byte byBookType = reader.readByte();
			reader.seek(0, 0);

			// Any other type byte still returns true, with no blocks read and bookType left
			// unchanged.
			switch (byBookType) {
			case 1:
				readTextBlocks();
				bookType = BookType.BookType_Text;
				break;
				
			case 2:
				readCartoonBlocks();
				bookType = BookType.BookType_Cartoon;
				break;
			}
		}
		
		return bFlag;
	}
	
	protected boolean readTextBlocks() 
		throws IOException{
		reset();
		
		if(0x899B == reader.readUnsignedShort() && 0x9ADE == reader.readUnsignedShort()){
			// Positions the reader just past the four magic bytes, where the first block begins.
			reader.seek(4, 0);
			byte byGuard = reader.peekMarker();
			// Each block with the first marker value is metadata. Any run of blocks with the
			// second marker value that follows it holds records tied to that metadata's tag.
			while(byGuard == 0xFF - 0xDC){
				reader.readMarker();
				short sTag = reader.readShort();
				// The second header byte, minus the five bytes of marker, tag and two header
				// bytes, gives the payload length.
				this.readMetadata(sTag, this.reader.readByte(), (byte) (this.reader.readByte() - 5));
				
				byGuard = reader.peekMarker();
				
				// Records after tag 10 or tag 241 metadata are handled as tag 132, that is as
				// content chunks or the title list. The remap comes after readMetadata, so the
				// metadata itself is read under its own tag.
				if (sTag == 10 || sTag == 241) {
					sTag = 132;
				}
				
				while(byGuard == 0xFF - 0xDB){
					this.reader.readMarker();
					
					// The first int is the record id and the second is the record length,
					// including its nine header bytes.
					this.readRecord(sTag, this.reader.readInt(), this.reader.readInt() - 9);
					
					byGuard = reader.peekMarker();
				}
			}
		}else {	// not a valid text file
			
			return false;
		}
		
		reader.close();
		
		return true;
	}

	protected boolean readCartoonBlocks() 
			throws IOException{
		reset();
		
		// Skips the four magic bytes. readBlock then consumes blocks until it meets a byte that is
		// not the first marker value.
		this.reader.readInt();
		
		while(readBlock()){
			
		}
		
		return true;
	}
	    
	/**
	 * cbSize is the record id, not a size, and cbLen is the payload length. Each branch must leave
	 * the reader at the payload end so the caller's marker peek lines up.
	 */
	protected void readRecord(short sTag, int cbSize, int cbLen) 
			throws IOException{
		switch (sTag) {
		case 129: {
			this.reader.seek(cbLen, 1);
		}	break;
		
		case 130: {
			// Only the location of the chapter index is kept; its bytes are skipped.
			this.chapterIndex.setOffset(this.reader.getPosition());
			this.chapterIndex.setLength(cbLen);
			
			this.reader.seek(cbLen, 1);
		}	break;
			
		case 131: {
			checkLength(cbLen);
			this.chapterOffsets = null;
			// For example, cbLen 12 gives three offsets, and raw values 0, 500 and 900 become 0,
			// 502 and 902.
			this.chapterOffsets = new int[cbLen / 4];
			// places in the exported text, which starts with its 2-byte byte order mark (as the
			// NDB magazine's offsets are kept)
			for (int i = 0; i < this.chapterOffsets.length; i++) {
				int preOffset = i > 0 ? 2 : 0;
				this.chapterOffsets[i] = this.reader.readInt() + preOffset;
			}
		}	break;

		case 132:{
			// Each title entry is a length byte followed by that many bytes.
			if(this.contentId == cbSize) {
				checkLength(cbLen);
				byte[] buffer = new byte[cbLen];
				
				if (buffer != null) {
					this.reader.readBytes(cbLen, buffer);
					
					byte[] szTitle = new byte[128];
					
					for (int i = 0; i < buffer.length; ) {
						int cb = buffer[i];
						if (cb < 0) {
							cb += 256;
						}
						
						// An entry that runs past the payload ends the list instead of reading
						// outside the buffer.
						if (i + 1 + cb > buffer.length) {
							break;
						}
						
						// Grows the scratch array when a title is 128 bytes or longer, keeping
						// room for a zero after it.
						if (szTitle.length <= cb) {
							szTitle = new byte[cb + 1];
						}
						
						// swap byte pairs while copying the title
						for (int j = 0; j < szTitle.length; j++) {
							if (j < cb) {
								// The index 1 + j - j%2*2 maps 0, 1, 2, 3 to 1, 0, 3, 2, reversing
								// every byte pair before the decode with the unicode charset.
								szTitle[1 + j - j % 2 * 2] = buffer[i + 1 + j];
							}
							else {
								szTitle[j] = 0;
							}
						}
						
						i += cb + 1;
						
						String strTitle = new String(szTitle, 0, cb, "unicode");
						
						this.titles.add(new UmdTitleEntry(strTitle, 0));
					}
				}
			}
			else {
				// Content chunks are only located here; exportPage reads and inflates them later.
				UmdChunkEntry chunk = new UmdChunkEntry();
				chunk.setOffset(this.reader.getPosition());
				chunk.setLength(cbLen);
				
				this.chunks.add(chunk);
				
				this.reader.seek(cbLen, 1);
			}
		} break;
		
		default:
			this.reader.seek(cbLen, 1);
			break;
		}
	}
	
	/**
	 * bWhatever is not used. cbLen is the payload length, and each string tag reads exactly that
	 * many bytes.
	 */
	protected void readMetadata(short sTag, byte bWhatever, byte cbLen) 
			throws IOException{
		switch(sTag){
		case 1:{
			// One byte precedes the version short.
			this.reader.readByte();
			this.version = this.reader.readShort();
		}	break;
			
		case 2:{
			this.author = this.reader.readString(cbLen);
			
		}	break;
		case 3:{
			this.title = this.reader.readString(cbLen);
		}	break;
		case 4:{
			this.publisher = this.reader.readString(cbLen);
		}	break;
		case 5:{
			this.channel = this.reader.readString(cbLen);
		}	break;
		case 6:{
			this.category = this.reader.readString(cbLen);
		}	break;
		case 7:{
			this.productId = this.reader.readString(cbLen);
		}	break;
		case 8:{
			this.contentDate = this.reader.readString(cbLen);
		}	break;
		case 9:{
			this.isbn = this.reader.readString(cbLen);
		}	break;
		case 10:{
			this.contentLength = this.reader.readInt();
		}	break;
		case 11:{
			this.chapterCount = this.reader.readInt();
		}	break;
		case 12:{
			this.reader.readInt();
		}	break;

		case 129:
		case 131:
		case 132:{
			// Id-bearing tags set contentId, which readRecord compares with each record id.
			this.contentId = this.reader.readInt();
		}	break;
			
		case 130:{
			this.reader.readByte();
			this.contentId = this.reader.readInt();
		}		break;

		default:
			// Unknown tags skip their payload so the next marker peek stays aligned.
			this.reader.seek(cbLen, 1);
			break;
		}
	}	
	 
	/**
	 * Returns false only when the next byte is not the first marker value, which ends the loop in
	 * readCartoonBlocks. A flag byte other than 0 or 1 returns true with only the block header
	 * consumed.
	 */
	protected boolean readBlock() 
		throws IOException{
		boolean bSucceed = false;
		
		byte byGuard = this.reader.readMarker();
		if(byGuard == (0xFF - 0xDC)){
			bSucceed = true;
			short sTag = this.reader.readShort();
			byte cb = this.reader.readByte();
			if(cb == 0){
				// Payload length after the five header bytes.
				int cbSize = this.reader.readByte() - 5;

				switch (sTag) {
				case 1:
					this.reader.readByte();
					this.reader.readByte();
					this.reader.readByte();
					break;

				case 2:
					this.author = this.reader.readString(cbSize);
					break;
					
				case 3:
					this.title = this.reader.readString(cbSize);
					break;
					
				case 4:
					this.publisher = this.reader.readString(cbSize);
					break;
					
				case 5:
					this.channel = this.reader.readString(cbSize);
					break;
					
				case 6:
					this.category = this.reader.readString(cbSize);
					break;
					
				case 7:
					this.productId = this.reader.readString(cbSize);
					break;
					
				case 8:
					this.contentDate = this.reader.readString(cbSize);
					break;
					
				case 9:
					this.isbn = this.reader.readString(cbSize);
					break;
					
				case 10:{
					this.reader.readInt();
					
					// If the next byte is a record marker, the reader steps back over it.
					// Otherwise it steps back over that byte and the int, then skips ten bytes of
					// other fields before the record run.
					byGuard = this.reader.readMarker();
					if(byGuard == (0xFF - 0xDB)){
						this.reader.seek(-1, 1);
					}else {
						this.reader.seek(-5, 1);
						this.reader.readInt();  // SKIP unknown 1
						this.reader.readByte();
						this.reader.readByte();
						this.reader.readInt();  // SKIP unknown 2
						
					}
					
					byGuard = this.reader.readMarker();
					// Each record is an id, a length that includes its nine header bytes, and a
					// payload kept as a chunk.
					while(byGuard == (byte)(0xFF - 0xDB)){
						this.reader.readInt();
						cbSize = this.reader.readInt() - 9;
						UmdChunkEntry chunk = new UmdChunkEntry();
						chunk.setOffset(this.reader.getPosition());
						chunk.setLength(cbSize);
						
						this.chunks.add(chunk);
						
						this.reader.seek(cbSize, 1);
						
						byGuard = this.reader.readMarker();
					}
					
					// Unreads the byte that stopped the loop so the next readBlock sees it as a
					// marker.
					this.reader.seek(-1, 1);
				}
					break;
					
				case 14:
				case 15:{
					this.reader.readByte();
					
					byGuard = this.reader.readMarker();
					while(byGuard == (0xFF - 0xDB)){
						this.reader.readInt();
						cbSize = this.reader.readInt() - 9;
						UmdChunkEntry chunk = new UmdChunkEntry();
						chunk.setOffset(this.reader.getPosition());
						chunk.setLength(cbSize);
						
						this.chunks.add(chunk);
						this.reader.seek(cbSize, 1);
						
						byGuard = this.reader.readMarker();
					}
					
					this.reader.seek(-1, 1);
				}
					break;
			
				}
			}else if(cb == 1){
				// Blocks with flag 1 carry a byte and an id, then one embedded record whose
				// marker, id and length are read inline.
				this.reader.readByte();
				switch (sTag) {
				case 130:{
					{
						this.reader.readByte();
						this.reader.readInt();
						this.reader.readMarker();
						this.reader.readInt();
						int cbSize = this.reader.readInt() - 9;
						this.chapterIndex.setOffset(this.reader.getPosition());
						this.chapterIndex.setLength(cbSize);
						this.reader.seek(cbSize, 1);
					}
				}	break;
					
				case 131:{
					this.reader.readInt();
					this.reader.readMarker();
					this.reader.readInt();
					// Length minus nine, divided by four, gives the number of offsets. Unlike the
					// text path, no two-byte shift is added.
					int cbSize = (this.reader.readInt() - 9) / 4;
					checkLength(cbSize * 4L);
					this.chapterOffsets = new int[cbSize];
					for(int i = 0; i < this.chapterOffsets.length; i++){
						this.chapterOffsets[i] = this.reader.readInt();
					}
				}	break;
				
				case 129:{	
					this.reader.readInt();
					this.reader.readMarker();
					this.reader.readInt();
					int cbSize = this.reader.readInt() - 9;
					this.reader.seek(cbSize, 1);
				}	break;
					
				case 132:{
					this.reader.readInt();
					this.reader.readMarker();
					this.reader.readInt();
					int cbSize = this.reader.readInt() - 9;
					int i = 0;
					while(i < cbSize){
						// Each title is a length byte that counts two extra bytes, then the
						// string, then two skipped bytes, so i advances by cbTitle + 3.
						int cbTitle = this.reader.readByte() - 2;
						String strTitle = this.reader.readString(cbTitle);
						this.titles.add(new UmdTitleEntry(strTitle, 0));
						this.reader.readByte();
						this.reader.readByte();
						
						i += cbTitle + 3;
					}
					
				}	break;
					
				}
			}
		}
		
		return bSucceed;
	}
	
	/**
	 * <br>功能简述: 将umd文本内容保存为txt文件，漫画页则保存为jpg文件
	 * @throws IOException
	 * @throws DataFormatException
	 */
	@Override
	public boolean exportPage(String fileName, int chapterId) 
			throws IOException, DataFormatException{		
		switch (bookType) {
		case BookType_Text:
		{
			// Appends .txt unless the name already ends in .txt in any letter case. A dot at index
			// 0 does not count as an extension.
			int dotIndex = fileName.lastIndexOf('.');
			boolean bDot = false;
			
			if(dotIndex > 0){
				String strAffix = fileName.substring(dotIndex + 1);
				if(strAffix.toLowerCase().equals("txt")){
					bDot = true;
				}
			}
			
			if(!bDot){
				fileName += ".txt";
			}
			
			String sFullPath = fileName;

			
			// chapterId only gates the export: inside this branch every chunk is written, so the
			// whole text lands in one file. With no chapter offsets, only chapterId 0 exports, and
			// only if chunks exist. An id out of range writes nothing yet returns true.
			if((chapterId < this.chapterOffsets.length && chapterId >= 0) || (chapterId == 0 && this.chapterOffsets.length == 0 && this.chunks.size() > 0)){
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(sFullPath, "rw");
					// Truncates any earlier export before writing.
					raf.setLength(0);
					
					// UTF-16LE byte order mark
					raf.writeChar(0xFFFE);
					
					if(!this.reader.open(this.filePath)){
						return false;
					}
					
					int tailLen = 0;
					byte[] buffer = null;
					for (int i = 0; i < this.chunks.size();i++) {
						UmdChunkEntry entry = this.chunks.get(i);
						
						this.reader.seek(entry.getOffset(), 0);
						
						checkLength(entry.getLength());
						buffer = new byte[entry.getLength()];
						
						this.reader.readBytes(buffer.length, buffer);
						
						Inflater ifl = new Inflater();
						ifl.setInput(buffer);
						
						// The buffer starts at four times the compressed size. For example, a
						// 1000-byte chunk gets 4000 bytes, doubled to 8000 if the buffer is still
						// full and the inflater has not finished.
						byte[] szuncompressedData = new byte[buffer.length * 4];
						
						int cbUncompress = ifl.inflate(szuncompressedData);
						// text that packs tighter than four to one fills the buffer: grow it until all is out
						while (cbUncompress == szuncompressedData.length && !ifl.finished()) {
							szuncompressedData = Arrays.copyOf(szuncompressedData, szuncompressedData.length * 2);
							cbUncompress += ifl.inflate(szuncompressedData, cbUncompress, szuncompressedData.length - cbUncompress);
						}
						
						ifl.end();
						
						// trim trailing zero characters of the last chunk
						if(i == (this.chunks.size() - 1)){
							// Walks back two bytes at a time while both are zero. For example,
							// cbUncompress 6 with bytes a b c d 0 0 sets tailLen to 4 and stops at
							// d, keeping 4 bytes.
							for(int j = 0; j < cbUncompress - 1;){
								if(szuncompressedData[cbUncompress - 1 - j] == 0
										&& szuncompressedData[cbUncompress - 2 - j] == 0){
									tailLen = cbUncompress - j - 2;
								}else{
									break;
								}
								
								j += 2;
							}
							
							if(tailLen > 0){
								cbUncompress = tailLen;
							}
						}
						
						// Each byte pair 0x29 0x20 becomes 0x0A 0x00, a line feed in little-endian
						// UTF-16.
						for(int j = 0; j < cbUncompress - 1; j++){
							if(szuncompressedData[j] == 0x29 && szuncompressedData[j + 1] == 0x20){
								szuncompressedData[j] = 0x0A;
								szuncompressedData[j + 1] = 0;
							}
						}
						
						raf.write(szuncompressedData, 0, cbUncompress);
						
					}
				
				} catch (Exception e) {
					// Any failure during the export, including an inflate error, yields false; the
					// finally block closes the output file and the reader.
					e.printStackTrace();
					return false;
				}finally{
					if(raf != null){
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					this.reader.close();
				}
			}
		}	break;
		
		case BookType_Cartoon:
		{
			String sFullPath = fileName + ".jpg";
			// In a cartoon, chapterId is a page index into chunks, and that chunk's bytes are
			// copied unchanged.
			if(chapterId < this.chunks.size() && chapterId >= 0){
				checkLength(this.chunks.get(chapterId).getLength());
				if(!this.reader.open(this.filePath)){
					return false;
				}
				
				// seek chunk offset
				this.reader.seek(this.chunks.get(chapterId).getOffset(), 0);
				
				this.reader.copyToFile(sFullPath, this.chunks.get(chapterId).getLength());
				
				reader.close();
			}	
		}	break;

		}
		
		return true;
	}
	
	/**
	 * Rejects lengths below zero or beyond the file size before they size an array or a copy.
	 */
	private void checkLength(long cbLen) throws IOException {
		if (cbLen < 0 || cbLen > new File(this.filePath).length()) {
			throw new IOException("Invalid block length: " + cbLen);
		}
	}
	
	/**
	 * Turns a chapter index plus an offset into an absolute text offset and a percent of the UMD
	 * file length. For example, offsets 0, 502 and 1200 with index 1, offset 100 and a 2000-byte
	 * file give 602 and 30. Returns null for an unknown type or an index past the offsets.
	 */
	public static PageLocation getReadPosition(LocationQuery lq){
		PageLocation pl = null;
		
		String sPath = lq.getPath();
		
		UmdParser up = new UmdParser();
		
		// detectType fills up, so its chapterOffsets are only read after this call.
		int it = UmdTypeDetector.detectType(sPath, up);
		
		switch(it){
		case 1:	//txt
			if(up.chapterOffsets != null && up.chapterOffsets.length > lq.getIndex()){
				long len = up.chapterOffsets[lq.getIndex()] + lq.getOffset();
				File f = new File(lq.getPath());
				float percent = (float)len / (float)f.length();
				pl = new PageLocation(lq.getPath(), len, (int)(percent * 100));
			}
			break;
			
		case 2: //jpg
			pl = new PageLocation(lq.getPath(), lq.getIndex(), lq.getPercent());
			break;
		}
		
		return pl;
	}
	
	/**
	 * Does the reverse of getReadPosition by finding the chapter whose next start lies beyond
	 * offset. For example, offsets 0, 502 and 1200 with offset 700 give chapter 1, 198 bytes in,
	 * and 198/698, which is 28 percent. The last chapter is measured against the file length.
	 */
	public static LocationQuery getLocation(String sPath, long offset, int position){
		LocationQuery lq = null;
		UmdParser up = new UmdParser();
		
		int it = UmdTypeDetector.detectType(sPath, up);
		
		switch(it){
		case 1:	//txt
			if(up.chapterOffsets != null && up.chapterOffsets.length > 0){		
				for(int i = 0; i < up.chapterOffsets.length; i++){
					if(i + 1 < up.chapterOffsets.length){
						if(offset < up.chapterOffsets[i + 1]){
							long len = offset - up.chapterOffsets[i];
							float percent = len / (float)(up.chapterOffsets[i + 1] - up.chapterOffsets[i]);
							lq = new LocationQuery(sPath, i, len, (int)(percent * 100));
							break;
						}
					}else {
						long len = offset - up.chapterOffsets[i];
						File f = new File(sPath);
						float percent = len / (float)(f.length() - up.chapterOffsets[i]);
						lq = new LocationQuery(sPath, i, len, (int)(percent * 100));
						break;
					}
				}
			}
			break;
			
		case 2: //jpg
			// For a cartoon, offset carries the page index and position carries the percent.
			lq = new LocationQuery(sPath, (int) offset, 0, position);
			break;
		}
		
		return lq;
	}
	
}
