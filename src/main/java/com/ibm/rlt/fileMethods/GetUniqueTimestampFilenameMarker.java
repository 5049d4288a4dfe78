/*
 * Builds file names that embed the current time, using three shared SimpleDateFormat patterns:
 * millisecond, daily and hourly. Each format is only used while holding its own lock, because
 * SimpleDateFormat keeps mutable state and is not thread-safe.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@ClassOfMethods
public class GetUniqueTimestampFilenameMarker{
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
    private static final SimpleDateFormat DATE_FORMAT_DAILY = new SimpleDateFormat("yyyy_MM_dd");
    /**
     * The trailing 00_00 are literal digits, so every time within one hour yields the same marker,
     * e.g. 14:37 and 14:05 both end in _14_00_00.
     */
    private static final SimpleDateFormat DATE_FORMAT_HOURLY = new SimpleDateFormat("yyyy_MM_dd_HH_00_00");

    public static String getUniqueTimestampFilenameMarker(Date date){
       if(date==null)
          date = new Date();
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }
    
    public static String getUniqueTimestampFilenameMarker(){
       return getUniqueTimestampFilenameMarker(null);
    }

    
    public static File getTimestampFile(File folder, String name, String ext) {
    	           
        // ext is appended with no separator, so it must carry its own dot, e.g. name "log" and ext
        // ".txt" give log_<marker>.txt.
        return new File(folder,name+"_"+getUniqueTimestampFilenameMarker()+ext);
    }

    public static File getDailyTimestampFile(File folder, String name, String ext) {
        
        synchronized (DATE_FORMAT_DAILY) {
            return new File(folder, name + "_" + DATE_FORMAT_DAILY.format(new Date()) + ext);
        }
    }

    public static File getHourlyTimestampFile(File folder, String name, String ext) {
        
        synchronized (DATE_FORMAT_HOURLY) {
            return new File(folder, name + "_" + DATE_FORMAT_HOURLY.format(new Date()) + ext);
        }
    }
}
