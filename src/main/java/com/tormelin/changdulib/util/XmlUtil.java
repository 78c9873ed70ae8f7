package com.tormelin.changdulib.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Reads the XML documents that the server and the book files give.
 */
public class XmlUtil {

	/** The document of an XML file; null when it can't be read. */
	public static Document parse(File file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of the first child element of that name; "" when there is none. */
	public static String getChildText(Element parent, String name) {
		if (parent == null)
			return "";
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
				return child.getTextContent().trim();
		}
		return "";
	}

	/** The text of the element that the path ("a/b/c") of child names leads to; "" for none. */
	public static String getNodeText(Element root, String path) {
		Element current = root;
		for (String name : path.split("/")) {
			current = firstChild(current, name);
			if (current == null)
				return "";
		}
		return current.getTextContent().trim();
	}

	private static Element firstChild(Element parent, String name) {
		if (parent == null)
			return null;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
				return (Element) child;
		}
		return null;
	}

	/** The document as indented XML text; "" when it can't be written. */
	public static String documentToString(Document document) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
