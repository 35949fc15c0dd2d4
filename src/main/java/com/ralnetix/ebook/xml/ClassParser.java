package com.ralnetix.ebook.xml;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the whole input inside the constructor, so the result is ready through getClassSubjectMap
 * as soon as construction returns.
 */
public class ClassParser extends DefaultHandler {

	private SAXParserFactory spf = null;
	private SAXParser sp = null;
	private XMLReader xr = null;

	private ClassHandler ch;

	HashMap<String, ArrayList<String>> classSubjectMap;

	public ClassParser(InputSource is) {

		try {
			spf = SAXParserFactory.newInstance();
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			/* Do not resolve external entities */
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			/* Create a new ContentHandler and apply it to the XML-Reader */
			ch = new ClassHandler();
			xr.setContentHandler(ch);
			// parse blocks until the whole document has been read, so the map is fetched only
			// after it returns.
			xr.parse(is);
			classSubjectMap = ch.getClassSubjectMap();

		} catch (Exception e) {
			// A setup or parse failure is thrown on, so the loader reports it.
			throw new IllegalStateException(e);
		}

	}

	public HashMap<String, ArrayList<String>> getClassSubjectMap() {
		return classSubjectMap;
	}
}
