/*
 * Parses timestamp text to epoch milliseconds and prints timestamp diagnostics to a user
 * interface. parseTimestamp picks its format in a fixed order: first an inline "(pattern)" suffix,
 * then the caller's DateFormat, then the pattern from the RLT_TS_FMT environment variable, and
 * finally a format guessed from the text's separators. The other parse methods wrap it. tsInfo
 * reports the current time, timezone and format rules before parsing its argument.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.PrintStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ParseTimestampMethod {


    /**
     * Read once at class load, and null when the variable is unset.
     */
    public static final String RLT_ENV_TS_FORMAT_STR =
            System.getenv( "RLT_TS_FMT" );

    public static SimpleDateFormat RLT_ENV_TS_FORMAT = null;
    static {
        try {
            RLT_ENV_TS_FORMAT =
                    RLT_ENV_TS_FORMAT_STR == null ?
                            null :
                                new SimpleDateFormat( RLT_ENV_TS_FORMAT_STR );
        } catch (Throwable x) {
            LogMethod.warning( "Unable to parse rlt env timestamp format:", RLT_ENV_TS_FORMAT_STR, x );
        }
    }

    @UIAttr( UUID="c4f325a1-2c60-4f57-abd6-2fe8797ab307" , paramNames="ts,_ui",
             name="ts"
           )
    public static void tsInfo( String ts
                             , IAppHumanInterface.IProcessUserInterface _ui )
      throws ParseException
    {
        PrintStream out =_ui.getUserOutputStream();
        out.println( StringMethods.repeat( "-", 79 ) );
        out.println( "Current timestamp:" +   new Timestamp( System.currentTimeMillis() ) );
        TimeZone tz = TimeZone.getDefault();
        out.println( "Current timezone name:"+ tz.getDisplayName()+" id:"+tz.getID() + " rawOffset:"+tz.getRawOffset());
        out.println( "RLT timestamp handling info:" );
        out.println( "-> To specify a timestamp format for a parameter value\n"
                   + " add a format string after the parameter value\n"
                   + " in parantheses ()\n"
                   + " example ts=2019-03-20-10:22:30(yyyy-MM-dd-hh:mm:ss)"
                   );
        out.println( "-> Default supported TS formats are:\n"
                   + "yyyy-MM-dd\n"
                   + "yyyy-MM-dd hh:mm:ss\n"
                   + "yyyy-MM-dd_hh:mm:ss\n"
                   + "yyyy-MM-dd-hh:mm:ss\n"
                   + "yyyy-MM-dd hh:mm:ss.SSSS\n"
                   + "yyyy-MM-dd_hh:mm:ss.SSSS\n"
                   + "yyyy-MM-dd-hh:mm:ss.SSSS"
                   );

        out.println( "-> Default ts format from env:"
                   + "RLT_TS_FMT="+(RLT_ENV_TS_FORMAT_STR==null?"None":RLT_ENV_TS_FORMAT_STR)
                   );
        // A missing ts shows the current time. Any text that Long.parseLong accepts, such as "0",
        // is taken as epoch milliseconds, and anything else is parsed as a timestamp.
        if (ts == null) ts=""+System.currentTimeMillis();
        Long tsms = null;
        try {
            tsms = Long.parseLong( ts );
        } catch (Exception x) {
            tsms = null;
        }

        Timestamp xts = tsms == null ? ParseTimestampMethod.parseToTimestamp( ts ) : new Timestamp( tsms );
        out.println( "-> TS[ms]="+xts.getTime() );
        out.println( "-> TS="+xts );
        out.flush();
    }

    public static Timestamp parseToTimestamp( String ts )
      throws ParseException
    {
       return new Timestamp( parseTimestamp( ts ) );
    }

    public static long parseTimestamp( String ts )
      throws ParseException
    {
        return parseTimestamp( ts, null );
    }

    public static Timestamp parseToTimestamp( String ts, DateFormat dfmt )
      throws ParseException
    {
       return new Timestamp( parseTimestamp( ts, dfmt ) );
    }

    public static long parseTimestamp( String ts, DateFormat dfmt )
            throws ParseException
    {
        // Null yields 0, the epoch itself.
        if (ts == null) return 0;

        SimpleDateFormat f = null;
        String fmt=null;
        try {
           int idx = ts.indexOf( '(' );
           // Everything after '(' except the final character is the pattern. So
           // "2019-03-20-10:22:30(yyyy-MM-dd-hh:mm:ss)" parses "2019-03-20-10:22:30" with the
           // pattern "yyyy-MM-dd-hh:mm:ss". An invalid pattern throws IllegalArgumentException,
           // which propagates as is past the catch below.
           if (idx > 0) {
               fmt = ts.substring( idx + 1, ts.length()-1 );
               ts = ts.trim();
               f = new SimpleDateFormat( fmt );
               // fmt is relabelled only for messages, since the parser already holds the raw
               // pattern.
               fmt = "User("+fmt+")";
               LogMethod.info( "Using guessed timestamp format:", fmt, " to parse TS:", ts );
               return f.parse( ts.substring( 0, idx ) ).getTime();
           } else
               if (dfmt != null)
                   return dfmt.parse( ts ).getTime();
               else
                   if (RLT_ENV_TS_FORMAT != null) {
                       fmt = RLT_ENV_TS_FORMAT_STR;
                       return RLT_ENV_TS_FORMAT.parse( ts ).getTime();
                   } else {
                       fmt = "yyyy-MM-dd";
                       // Without a ':' only a date is expected. With one, the date/time separator
                       // is '_' if any underscore occurs, else ' ' if any space occurs, else '-'.
                       // The time part uses 24-hour HH.
                       if (ts.indexOf( ':' ) > 0) {
                           if (ts.indexOf( '_' ) > 0)
                               fmt+='_';
                           else
                               if (ts.indexOf( ' ' ) > 0)
                                   fmt+=' ';
                               else
                                   fmt+='-';
                           fmt += "HH:mm:ss";
                           int ix = ts.indexOf( '.' );
                           // The fraction is padded or cut to exactly three digits to suit SSS:
                           // "10:22:30.5" becomes "10:22:30.500", and ".123456" becomes ".123".
                           if (ix > 0) {
                               String frac = ts.substring( ix + 1 ) + "000";
                               ts = ts.substring( 0, ix + 1 ) + frac.substring( 0, 3 );
                               fmt += ".SSS";
                           }
                       }
                       LogMethod.info( "Using guessed timestamp format:", fmt, " to parse TS:", ts );
                       f = new SimpleDateFormat( fmt );
                       return f.parse( ts ).getTime();
                   }
        } catch (ParseException e) {
            // The rethrown message names the format in use, shown as "User(...)" for an inline
            // pattern, and keeps the original error offset.
            throw new ParseException( "timestamp parse error using format "+fmt +" error:" + e.getMessage(), e.getErrorOffset() );
        }
    }

}
