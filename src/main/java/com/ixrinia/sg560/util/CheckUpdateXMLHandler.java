/*
 * SAX handler that turns an update-description XML into a BaseObjectInfo. A "root" element creates
 * a five-slot holder. The child elements type, version, size, url and message copy their "value"
 * attribute into slots 0 to 4. Text content is ignored, and getInfo is read after parsing
 * finishes.
 */
package com.ixrinia.sg560.util;

import android.util.Log;

import com.ixrinia.sg560.modle.BaseObjectInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @DESCRIBE 解析XML
 * 
 */
public class CheckUpdateXMLHandler extends DefaultHandler {
	/**
	 * Null until a root element starts; later children write into the most recent holder.
	 */
	private BaseObjectInfo info;

	public BaseObjectInfo getInfo() {
		return info;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// 字符区域读取事件

	}

	public void endDocument() throws SAXException {
		// 文档读取结束事件
		super.endDocument();
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		// 元素读取结束
		if (localName.equals("root")) {
			// Ending root calls this handler's own endDocument, which only forwards to the default
			// no-op.
			endDocument();
		}

	}

	public void startDocument() throws SAXException {
		// 文档读取开始
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		Log.i("localname", localName + "");

		// Root has to open first, since every other branch writes into the holder it creates.
		if (localName.equals("root")) {
			info = new BaseObjectInfo(5);
		} else if (localName.equals("type")) {
			info.getArgs()[0] = attributes.getValue("value");
		} else if (localName.equals("version")) {
			// E.g. a version element with value "2.0" puts "2.0" in slot 1; a missing attribute
			// stores null.
			info.getArgs()[1] = attributes.getValue("value");
		} else if (localName.equals("size")) {
			info.getArgs()[2] = attributes.getValue("value");
		} else if (localName.equals("url")) {
			info.getArgs()[3] = attributes.getValue("value");
		} else if (localName.equals("message")) {
			info.getArgs()[4] = attributes.getValue("value");
		}

	}
}
