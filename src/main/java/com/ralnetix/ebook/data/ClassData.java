/*
 * Mutable bean that holds a single class name, set and read through its getter and setter.
 */
package com.ralnetix.ebook.data;

public class ClassData {
	
	String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
