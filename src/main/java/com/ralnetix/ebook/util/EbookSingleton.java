/*
 * Keeps one shared store of e-book configuration: the subject list, books indexed by id and by
 * category, a class-to-subject map and a thumbnail list. loadXmlConfiguration fills it from the
 * config folder on external storage. It picks files by case-insensitive name, sends subject.txt to
 * SubjectParser, books.xml to EbookDataParser and subjects.xml to ClassParser, and stores each
 * result on the shared instance. Each getter returns null until its matching file has been parsed.
 */
package com.ralnetix.ebook.util;

import android.os.Environment;

import com.ralnetix.ebook.constant.Constant;
import com.ralnetix.ebook.data.EBookData;
import com.ralnetix.ebook.xml.ClassParser;
import com.ralnetix.ebook.xml.EbookDataParser;
import com.ralnetix.ebook.xml.SubjectParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.collections4.MultiMap;
import org.xml.sax.InputSource;

/**
 * Singleton class
 * 
 */
public class EbookSingleton {

	/**
	 * Both multimaps come from the same EbookDataParser instance, one keyed by book id and one by
	 * category, and a key can hold several EBookData entries.
	 */
	private MultiMap<String,EBookData> eBookId;
	private MultiMap<String,EBookData> eBookCategory;
	private HashMap<String,ArrayList<String>> classSubjectMap;
	private ArrayList<String> ebookSubjectList=null;
	private ArrayList<String> thumbnailImages;
	

	public static boolean loadXmlConfigurationStatus=false;
	/**
	 * Created eagerly when the class loads, so getEbookSharedInstance never returns null.
	 */
	private static EbookSingleton ebooksharedInstance = new EbookSingleton();

	private EbookSingleton()
	{
	}

	public static EbookSingleton getEbookSharedInstance()
	{
		return ebooksharedInstance;
	}

	/**
	 * Returns true unless an exception is thrown while listing, reading or parsing. Files whose
	 * names match none of the three are ignored, and a file that is absent leaves its fields
	 * unchanged.
	 */
	public static boolean loadXmlConfiguration()
	{	
		// The returned value is this local flag, not the static field of the same name.
		boolean loadXmlConfigurationStatus=true;

		try	
		{

			String configFolderPath=Environment.getExternalStorageDirectory()+File.separator+Constant.rootFolderName+File.separator+Constant.configfolder;
			File configFolder=new File(configFolderPath);

			// listFiles returns null when the folder does not exist; the loop then throws a
			// NullPointerException, which is caught, and the method returns false.
			File configFiles[]=configFolder.listFiles();

			for(int i=0;i<configFiles.length;i++)
			{
				// Files are handled in whatever order listFiles returns them, and each match is
				// parsed on its own.
				if(configFiles[i].getName().equalsIgnoreCase("subject.txt"))
				{
					InputStream inputStreamMain=new FileInputStream(configFolderPath+File.separator+configFiles[i].getName());

					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamMain));

					String subjectData;
					StringBuilder out = new StringBuilder();

					// readLine strips line breaks, so the lines are joined with nothing between
					// them: lines 'a' and 'b' become 'ab'.
					while ((subjectData = reader.readLine()) != null) 
					{
						out.append(subjectData);
					}
					System.out.println(out.toString());   //Prints the string content read from input stream
					reader.close();

					SubjectParser subjectParser=new SubjectParser();
					subjectParser.parseSubjectData(out.toString());
					// Replaces any subject list stored earlier on the shared instance.
					getEbookSharedInstance().setSubjectList(subjectParser.getSubjectList());
					
				}
				else if(configFiles[i].getName().equalsIgnoreCase("books.xml"))
				{
					InputStream inputStreamMain=new FileInputStream(configFolderPath+File.separator+configFiles[i].getName());

					InputSource inputSource=new InputSource(inputStreamMain);

					EbookDataParser eBookDataParser=new EbookDataParser(inputSource);
					getEbookSharedInstance().setEBookId(eBookDataParser.getEBookId());
					getEbookSharedInstance().setEBookCategory(eBookDataParser.getEBookCategory());
					getEbookSharedInstance().setThumbnailImages(eBookDataParser.getThumbnailImages());

				}
				else if(configFiles[i].getName().equalsIgnoreCase("subjects.xml"))
				{
					InputStream inputStreamMain=new FileInputStream(configFolderPath+File.separator+configFiles[i].getName());

					InputSource inputSource=new InputSource(inputStreamMain);

					ClassParser classParser=new ClassParser(inputSource);
					getEbookSharedInstance().setClassSubjectMap(classParser.getClassSubjectMap());

				}
			}

		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			// A failure in any one file makes the whole load report false, while results stored
			// before the failure stay in place.
			loadXmlConfigurationStatus=false;
		}
		
		return loadXmlConfigurationStatus;
	}

	public void setSubjectList(ArrayList<String> subjectList) {

		ebookSubjectList=subjectList;
	}

	public  ArrayList<String> getSubjectList() {

		return ebookSubjectList;
	}

	private  void setEBookId(MultiMap ebookList) {

		eBookId=ebookList;

	}
	private  void setEBookCategory(MultiMap ebookList) {

		eBookCategory=ebookList;
	}

	public MultiMap<String, EBookData> getEBookId()
	{
		return eBookId ;
	}

	public MultiMap<String, EBookData> getEBookCategory()
	{
		return eBookCategory	;
	}

	public void setClassSubjectMap(HashMap<String, ArrayList<String>> classSubjectMap) {

		this.classSubjectMap=classSubjectMap;
	}

	public	HashMap<String, ArrayList<String>> getClassSubjecMap()
	{
		return classSubjectMap;
	}

	public void setThumbnailImages(ArrayList<String> thumbnailImages) {

		this.thumbnailImages=thumbnailImages;
	}

	public ArrayList<String> getThumbnailImages() {

		return thumbnailImages;
	}

}
