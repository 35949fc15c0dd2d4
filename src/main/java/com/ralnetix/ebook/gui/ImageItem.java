/*
 * Holds the listing data for one book as plain string fields (product id, title, image, cost, full
 * and sample PDF names, thumbnail name), each with a getter and setter, plus a Bitmap field.
 * Values are stored and returned exactly as given, with no checks or conversion.
 */
package com.ralnetix.ebook.gui;

import android.graphics.Bitmap;

public class ImageItem {

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    private String productId;
    private String title;
    private String image;
    private String bookCost;
    private String originalPdfName;
    private String samplePdfName;
    private String thumbNailName;
    private Bitmap bitmap;


    /**
     * Sets every field except thumbNailName and bitmap, which stay null until set later. Note the
     * argument order: image comes first and productId last.
     */
    public ImageItem(String image, String title, String bookCost, String originalPdfName, String samplePdfName, String productId) {

        this.image = image;
        this.title = title;
        this.bookCost = bookCost;
        this.originalPdfName = originalPdfName;
        this.samplePdfName = samplePdfName;
        this.productId = productId;

    }

    /**
     * Null unless setThumbNailName has been called, because the constructor never sets it.
     */
    public String getThumbNailName() {
        return thumbNailName;
    }

    public void setThumbNailName(String thumbNailName) {
        this.thumbNailName = thumbNailName;
    }

    public String getOriginalPdfName() {
        return originalPdfName;
    }

    public void setOriginalPdfName(String originalPdfName) {
        this.originalPdfName = originalPdfName;
    }

    public String getSamplePdfName() {
        return samplePdfName;
    }

    public void setSamplePdfName(String samplePdfName) {
        this.samplePdfName = samplePdfName;
    }

    public String getBookCost() {
        return bookCost;
    }

    public void setBookCost(String bookCost) {
        this.bookCost = bookCost;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
