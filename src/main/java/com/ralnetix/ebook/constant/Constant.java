/*
 * Shared settings held as public static String fields that are not final: folder names under
 * rootFolderName, the names of the XML and version files, FTP login fields, and the web-service
 * URLs for thumbnails, PDFs and voucher checks. Any class can read or reassign them, and every
 * later reader sees a value changed at runtime.
 */
package com.ralnetix.ebook.constant;

public class Constant {
	
	public static  String rootFolderName = "Android/data/com.dynamicpixel.ebook";	
	public static  String configfolder = "configfiles";
	public static  String thumbnailfolder = "thumbnail";
	public static  String samplepdfbookfolder = "samplepdf";
	public static  String originalpdfbookfolder = "originalpdf";
	public static  String versionfile = "version.txt";
	public static  String server =  "ftp.ebookstore.example";
	public static  String userName = "user@ebookstore.example";
	public static  String password = "PASSWORD_PLACEHOLDER";
	public static  String fileNameBooks = "books.xml";
	public static String fileNameSubjects = "subjects.xml";
	public static String configfilesCount = "2";
	/**
	 * Unlike the two PDF URLs, this one has no trailing slash, so BooksGridView appends
	 * File.separator before it adds a thumbnail file name.
	 */
	public static  String imageDownloadUrl = "http://www.ebookstore.example/cms/webservices/thumbnail";
	public static String samplePdfDownloadUrl = "http://www.ebookstore.example/cms/webservices/samplepdf/";
	public static  String originalPdfDownloadUrl= "http://www.ebookstore.example/cms/webservices/orginalpdf/";
	public static  String tempFolderName = "temp";
	public static  String databaseFolder = "database";
	public static  String getVoucher = "http://www.ebookstore.example/cms/webservices/voucherValidate.php";
	
}
