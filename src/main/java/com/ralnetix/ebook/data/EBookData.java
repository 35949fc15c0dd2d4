/*
 * Mutable holder for one book's catalogue fields, all kept as Strings, price and purchase status
 * included. BooksGridView reads these values to build grid items. Its search path copies each book
 * into a new instance whose image field holds the full thumbnail URL. Instances come either from
 * the twelve-argument constructor or from the empty constructor followed by setters.
 */
package com.ralnetix.ebook.data;

import java.util.ArrayList;

public class EBookData {

	String title;
	String publisher;
	String author;
	String price;
	String eBookCategory;
	String eBookId;
	/**
	 * Set only through setThumbnailImages, which stores the caller's list reference, so later
	 * changes to that list show here too.
	 */
	ArrayList<String> thumnailImages;
	String imageThumbnail,samplePdfName,originalpdfName,productId;
	 /**
	  * Kept as a String, not a boolean, even though its getter is named isPurchaseStatus.
	  */
	 String purchaseStatus;
	 String image;
	
	
	
	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Parameter names differ from the fields: categoryValue fills eBookCategory and bookIdValue
	 * fills eBookId, and originalPdf comes before samplePdf. Callers must pass arguments in this
	 * exact order, since every argument is a String and a swap would not be caught at compile
	 * time.
	 */
	public EBookData(String title, String publisher, String author, String price, String categoryValue, 
			String bookIdValue,String imageThumbnail,String originalPdf,String samplePdf,String productId,String purchaseStatus,String image) {
		this.title = title;
		this.publisher = publisher;
		this.author = author;
		this.price = price;
		this.eBookCategory = categoryValue;
		this.eBookId = bookIdValue;
		this.imageThumbnail = imageThumbnail;
		this.originalpdfName = originalPdf;
		this.samplePdfName = samplePdf;
		this.productId = productId;
		this.purchaseStatus = purchaseStatus;
		this.image = image;
	}
	
	/**
	 * Leaves every field null until a setter is called.
	 */
	public EBookData() {
	}

	/**
	 * @return the originalpdfName
	 */
	public String getOriginalpdfName() {
		return originalpdfName;
	}

	/**
	 * @param originalpdfName the originalpdfName to set
	 */
	public void setOriginalpdfName(String originalpdfName) {
		this.originalpdfName = originalpdfName;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the purchaseStatus
	 */
	public String isPurchaseStatus() {
		// Returns the raw String, or null if neither the constructor nor the setter supplied one.
		return purchaseStatus;
	}

	/**
	 * @param status the purchaseStatus to set
	 */
	public void setPurchaseStatus(String status) {
		this.purchaseStatus = status;
	}
	
	
	public String getSamplePdfName() {
		return samplePdfName;
	}

	public void setSamplePdfName(String samplePdfName) {
		this.samplePdfName = samplePdfName;
	}

	public String getImageThumbnail() {
		return imageThumbnail;
	}

	public void setImageThumbnail(String imageThumbnail) {
		this.imageThumbnail = imageThumbnail;
	}

	public String geteBookCategory() {
		return eBookCategory;
	}

	public void seteBookCategory(String eBookCategory) {
		this.eBookCategory = eBookCategory;
	}

	public String geteBookId() {
		return eBookId;
	}

	public void seteBookId(String eBookId) {
		this.eBookId = eBookId;
	}

	
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setThumbnailImages(ArrayList<String> thumbnailImages) {
		this.thumnailImages = thumbnailImages;

	}

	public ArrayList<String> getThumbnailImages() {
		// Returns the same list reference that was set, or null if setThumbnailImages was never
		// called.
		return thumnailImages;
	}
}
