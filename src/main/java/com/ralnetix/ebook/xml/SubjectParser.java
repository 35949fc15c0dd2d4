/*
 * Splits a comma-separated string into a list. Each parse call builds a new list, and the getter
 * returns null before the first call.
 */
package com.ralnetix.ebook.xml;

import java.util.ArrayList;

public class SubjectParser {
	
	String [] subjectData;
	
	ArrayList<String> subjectsList = null;
	
	public void parseSubjectData(String SubjectsData){
		
		subjectsList = new ArrayList<String>();
		
		// No trimming is done, so "a, b" yields "a" and " b".
		subjectData = SubjectsData.split(","); 
		
		for(int i=0; i<subjectData.length;i++){
			
			subjectsList.add(subjectData[i]);
		}
	}
	
	
	public ArrayList<String> getSubjectList(){
		
		return subjectsList;
	}
}
