/*
 * SAX handler that builds a map from each class name to the subjects listed under it, in document
 * order. startElement clears the text buffer, creates the map at the root element and creates a
 * fresh class record at each class element. characters appends text to the buffer. endElement
 * trims the text, then registers an empty list for a class name or appends a subject to the list
 * of the class named most recently. Element names match ignoring case.
 */
package com.ralnetix.ebook.xml;

import com.ralnetix.ebook.data.ClassData;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maps each class name to its subjects in document order, from
 * &lt;Classes&gt;&lt;Class&gt;&lt;ClassName&gt;class5&lt;/ClassName&gt;&lt;Subject&gt;All&lt;/Subject&gt;...&lt;/Class&gt;&lt;/Classes&gt;.
 */
public class ClassHandler extends DefaultHandler {

	/**
	 * Stays null until a Classes element starts, so getClassSubjectMap returns null for a document
	 * without one.
	 */
	HashMap<String, ArrayList<String>> classSubjectMap;
	ClassData classData = null;
	String tmpValue;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		tmpValue = "";

		if (qName.equalsIgnoreCase("Classes")) {
			classSubjectMap = new HashMap<String, ArrayList<String>>();
		} else if (qName.equalsIgnoreCase("Class")) {
			classData = new ClassData();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		tmpValue = tmpValue.trim();

		if (qName.equalsIgnoreCase("ClassName")) {
			classData.setClassName(tmpValue);
			classSubjectMap.put(tmpValue, new ArrayList<String>());
		} else if (qName.equalsIgnoreCase("Subject")) {
			classSubjectMap.get(classData.getClassName()).add(tmpValue);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text can arrive in several calls (an entity such as &amp; splits it); they are joined.
		tmpValue += new String(ch, start, length);
	}

	public HashMap<String, ArrayList<String>> getClassSubjectMap() {
		return classSubjectMap;
	}
}
