package com.tormelin.zone.parser;

import com.tormelin.bookread.book.BookInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads one page of a book list:
 * {@code <books total="n" pageindex="i" pagecount="c"><book name="" suffix="" url=""/>...</books>}.
 * The counts of the latest page read are kept (statically) for the loader.
 */
public class BookListParser {

	private static int totalCount;
	private static int pageIndex;
	private static int pageCount;

	private final BookInfo[] books;

	public BookListParser(String xml) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
	}

	public BookListParser(File file) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
	}

	private BookListParser(Document document) {
		Element root = document.getDocumentElement();
		totalCount = toInt(root.getAttribute("total"));
		pageIndex = toInt(root.getAttribute("pageindex"));
		pageCount = toInt(root.getAttribute("pagecount"));
		NodeList nodes = root.getElementsByTagName("book");
		books = new BookInfo[nodes.getLength()];
		for (int i = 0; i < books.length; i++) {
			Element node = (Element) nodes.item(i);
			BookInfo book = new BookInfo();
			book.setName(node.getAttribute("name"));
			book.setSuffix(node.getAttribute("suffix"));
			book.setUrl(node.getAttribute("url"));
			books[i] = book;
		}
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public BookInfo[] getBooks() {
		return books;
	}

	public static int getTotalCount() {
		return totalCount;
	}

	public static int getPageIndex() {
		return pageIndex;
	}

	public static int getPageCount() {
		return pageCount;
	}
}
