/*
 * Loads the native "ess" library and runs its initializer with a salt, recording success in a
 * static flag that isInitialized reports.
 */
package com.quanorix.ems2.nativeapi.common;

import android.content.Context;

import unnamed.Logger;
import unnamed.NativeLibraryLoader;

public class NativeInit {
	
	private static boolean initialized = false;

	
	public static boolean initialize2(Context context, String salt){
		try{			
			boolean libraryLoaded =  NativeLibraryLoader.load(context, "ess");
			if(libraryLoaded){
				Logger.log(4, "SO libraries loaded");				
				int result = doInitializeAPI(salt);
				if (result == 0) {
					Version.initialize();
					// Set only when the library loads and the initializer returns 0; nothing
					// resets it, so a later failed call still returns true.
					initialized = true;
				} else
					Logger.log(144, NativeInit.class, new Object[] { "Unable to initialize native components! Result: ", Integer.valueOf(result) });
	        } else{
	        	Logger.log(144, NativeInit.class, new Object[] { "initialize() can't load native library" });	
	        }	        
		} catch(Throwable th){		
			Logger.log(144, NativeInit.class, new Object[] { th });
		}
		return initialized;
	}

	public static boolean isInitialized() {
		return initialized;
		
	}
	
	

	private static native int doInitializeAPI(String s);
	
}
