/*
 * Loads a native library by name through System.loadLibrary, letting any UnsatisfiedLinkError
 * reach the caller.
 */
package com.arcsoft.camera.utils;

public class LibraryManager {

	private LibraryManager(){
		
	}
	
	public static void loadLibrary(String libraryName){
		System.loadLibrary(libraryName);
	}
}
