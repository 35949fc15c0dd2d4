package com.ralnetix.ebook.xml;

import com.ralnetix.ebook.data.EBookData;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.collections4.MultiMap;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The whole book list is parsed in the constructor, and the results are exposed through public
 * fields and getters.
 */
public class EbookDataParser {

	private SAXParserFactory spf = null;
	private SAXParser sp = null;
	private XMLReader xr = null;

	private EBookHandler eBookHanlder;
	public MultiMap<String, EBookData> eBookCategory;
	public MultiMap<String, EBookData> eBookId;

	public ArrayList<String> thumbnailImages;
	

	public EbookDataParser(InputSource inputStreamMain) {

		try {
			spf = SAXParserFactory.newInstance();
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			/* Do not resolve external entities */
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			/* Create a new ContentHandler and apply it to the XML-Reader */
			eBookHanlder = new EBookHandler();
			xr.setContentHandler(eBookHanlder);
			xr.parse(inputStreamMain);
			
			// These are copied only after parse returns. On any exception the constructor throws,
			// so the loader reports the failure.
			eBookCategory = eBookHanlder.getEBookCategory();
			eBookId =  eBookHanlder.getEBookId();
			thumbnailImages = eBookHanlder.getThumbnailImages();
			

		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

	}

	public MultiMap<String, EBookData> getEBookCategory() {
		return eBookCategory;
	}

	public MultiMap<String, EBookData> getEBookId() {
		return eBookId;
	}
	
	public ArrayList<String> getThumbnailImages() {
		return thumbnailImages;
	}
}
