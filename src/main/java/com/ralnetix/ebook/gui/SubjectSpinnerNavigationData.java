/*
 * Holds one subject title for a navigation spinner entry, read back through getTitle.
 */
package com.ralnetix.ebook.gui;

public class SubjectSpinnerNavigationData {
    private String title;
    private int icon;
 
    public SubjectSpinnerNavigationData(String title) {
        this.title = title;
    }
 
    public String getTitle(){
        return this.title;
    }

  
}
