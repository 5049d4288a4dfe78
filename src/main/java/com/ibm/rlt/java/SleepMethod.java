/*
 * Sleeps the current thread for the given milliseconds, returning true when the sleep completed
 * and false when it was interrupted.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.classMethod.IClassOfMethods;

public class SleepMethod
			implements
		IClassOfMethods
	{
	public static boolean
			sleep(long timeMS){
		try{
	        Thread.sleep(timeMS);
	        return true;
	        }
        catch(InterruptedException e){
        	
        	}
		return false;
	}
}
