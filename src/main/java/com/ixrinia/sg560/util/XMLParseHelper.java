package com.ixrinia.sg560.util;

import android.util.Log;

import com.ixrinia.sg560.modle.BaseObjectInfo;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLParseHelper {
	public static BaseObjectInfo parseXML(String url,CheckUpdateXMLHandler handler) {
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		XMLReader xmlReader = null;
		try {
			xmlReader = saxFactory.newSAXParser().getXMLReader();
		}  catch (SAXException e) {
			Log.i("1", "1");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		xmlReader.setContentHandler(handler);
		// do not resolve external entities from the downloaded document
		try {
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		// A document that could not be read or parsed whole gives no info (null), not a part of it.
		try {
			xmlReader.parse(url);
		} catch (IOException e) {
			Log.i("2", "2");
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		}
		return handler.getInfo();
	}

}
