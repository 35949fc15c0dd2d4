/*
 * SAX content handler that turns a Books document into EBookData records. Each start tag clears
 * the text buffer that characters fills. A Book start tag creates the current record, and each end
 * tag trims the buffer and stores it on that record by tag name, matched case-insensitively.
 * Category and bookId end tags also index the record in multimaps, and imagethumbnail end tags add
 * to a thumbnail list. The getters read these collections once parsing has finished.
 */
package com.ralnetix.ebook.xml;

import com.ralnetix.ebook.data.EBookData;

import java.util.ArrayList;

import org.apache.commons.collections4.MultiMap;
import org.apache.commons.collections4.map.MultiValueMap;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EBookHandler extends DefaultHandler {
	
	MultiMap<String, EBookData> eBookCategory;
	MultiMap<String, EBookData> eBookId;
	ArrayList<String>thumbnailImages;
	EBookData eBookData = null;
	String tmpValue;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here means a container tag's text holds only what follows its last child start
		// tag, while each leaf tag gets exactly its own text.
		tmpValue = "";
		
		if (qName.equalsIgnoreCase("Books")) {
			thumbnailImages = new ArrayList<String>();
			eBookId = new MultiValueMap<String, EBookData>();
			// A later Books start tag replaces all three collections, dropping the records
			// gathered before it.
			eBookCategory = new MultiValueMap<String, EBookData>();
		} else if (qName.equalsIgnoreCase("Book")) {
			eBookData = new EBookData();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		tmpValue = tmpValue.trim();

		// Leaf tags must sit inside a Book, since eBookData stays null until a Book starts. Each
		// one stores its own text, trimmed.
		if (qName.equalsIgnoreCase("title")) {
			eBookData.setTitle(tmpValue);
		} else if (qName.equalsIgnoreCase("publisher")) {
			eBookData.setPublisher(tmpValue);
		} else if (qName.equalsIgnoreCase("price")) {
			eBookData.setPrice(tmpValue);
		} else if (qName.equalsIgnoreCase("author")) {
			eBookData.setAuthor(tmpValue);
		} else if (qName.equalsIgnoreCase("imagethumbnail")) {
			eBookData.setImageThumbnail(tmpValue);
			thumbnailImages.add(tmpValue);
		} else if (qName.equalsIgnoreCase("category")) {
			eBookData.seteBookCategory(tmpValue);
			// The multimap keeps a list per key, so two books with category "x" both stay under
			// "x". The stored object is the live record, so fields that close later still reach
			// it.
			eBookCategory.put(eBookData.geteBookCategory(), eBookData);
		} else if (qName.equalsIgnoreCase("bookId")) {
			eBookData.seteBookId(tmpValue);
			eBookId.put(eBookData.geteBookId(), eBookData);
		} else if (qName.equalsIgnoreCase("purchasestatus")) {
			eBookData.setPurchaseStatus(tmpValue);
		} else if (qName.equalsIgnoreCase("originalpdfname")) {
			eBookData.setOriginalpdfName(tmpValue);
		} else if (qName.equalsIgnoreCase("samplepdfname")) {
			eBookData.setSamplePdfName(tmpValue);
		} else if (qName.equalsIgnoreCase("productid")) {
			eBookData.setProductId(tmpValue);
		} else 	if(qName.equalsIgnoreCase("Books")){
			// Only the most recently started record receives the whole thumbnail list.
			eBookData.setThumbnailImages(thumbnailImages);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text can arrive in several calls (an entity such as &amp; splits it); they are joined
		// since the last start tag, and trimmed at the end tag.
		tmpValue += new String(ch, start, length);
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
