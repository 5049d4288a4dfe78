package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.TimeDeltaToString;

import java.io.File;
import java.net.UnknownHostException;

@ClassOfMethods
public class WaitForFileMethod implements IFileClassOfMethods {

	    
	    /**
	     * Wait for the file to exist
	     * @param file
	     * @param timeoutSec total time to wait in seconds (default 60 sec if <=0)
	     * @param sampleTimeMS sampling interval in millis (default 500 millis if <=0)
	     * @return true if file exists or false otherwise 
	     */
	    public static boolean waitForfile (File file, int timeoutSec, int sampleTimeMS) throws UnknownHostException{

	        // An existing file returns at once, before defaults are applied or anything is logged.
	        // file must not be null.
	        if (file.exists()) return true;

	        if (timeoutSec<=0) timeoutSec=60;  
	        if (sampleTimeMS<=0) sampleTimeMS = 500;

	        if (LogMethod.isInfoLoggable()) 
	            LogMethod.info("Start waiting for file (exists) max wait(sec)=",
	                                                              timeoutSec, " sample time(ms)=", sampleTimeMS, " file=",file.getAbsolutePath());

	        boolean ret=false;
	        long start=System.currentTimeMillis();
	        // Multiplied as long so large timeouts do not overflow int.
	        long maxtime=timeoutSec*1000L;
	        long delta=0; 
	        // Existence is checked before the timeout test, so the file gets one last check after
	        // the final sleep; the total wait can exceed timeoutSec by up to one sample interval.
	        for(;;){
	            if (file.exists()) {
	                ret=true;
	                delta=System.currentTimeMillis()-start; // DEBUG/TRACING
	                break;
	            }
	            delta=System.currentTimeMillis()-start;
	            if(delta>maxtime)
	                break;

	            SleepMethod.sleep(sampleTimeMS);
	        }

	        if (LogMethod.isInfoLoggable()) 
	            LogMethod.info("Stop waiting for file (",ret?"found":"not found",")=",file.getAbsolutePath(), " after ",TimeDeltaToString.timeDeltaToStringMS(delta));

	        return ret;
	    }
	}
