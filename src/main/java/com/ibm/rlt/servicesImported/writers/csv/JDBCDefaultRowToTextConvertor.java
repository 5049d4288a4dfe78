/*
 * Turns one row of JDBC column values into an array of strings for CSV output. It relies on the
 * formatters, null text and boolean labels inherited from CSVFormatStyle. toText accepts only an
 * Object[] and maps each null to nullValue; every other value goes through columnToString, which
 * picks a conversion by runtime type. Binary data is hex-encoded behind a prefix, and character
 * large objects are read whole behind the same prefix. Any exception raised during conversion
 * surfaces as a TransformerException.
 */
package com.ibm.rlt.servicesImported.writers.csv;

import com.ibm.rlt.jdbc.LocalLargeBinaryObject;
import com.ibm.rlt.jdbc.LocalLargeTextObject;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.ui.IToText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class JDBCDefaultRowToTextConvertor extends CSVFormatStyle implements IToText {

      /**
       * Default constructor.
       */
      public JDBCDefaultRowToTextConvertor() {
          super();
      }

      public JDBCDefaultRowToTextConvertor(CSVWriter writer, String nullValue, String timeFormat, String timeStampFormat, String dateFormat,
                                           String[] booleanValues, LOB_OUTPUT_FORMAT lobOutputFormat, File lobOutputFolder) {
          super(nullValue, timeFormat, timeStampFormat, dateFormat, booleanValues, lobOutputFormat, lobOutputFolder);
      }
      
      public String columnToString(Object col) throws TransformerException {
    	  try {

		// Timestamp, Time and java.sql.Date all extend java.util.Date, so they must be tested
		// before the java.util.Date branch, or they would all get the timestamp format.
		if ((col instanceof Timestamp)) {
			return timeStampFormatter.format((Timestamp) col);
		} else if ((col instanceof Time)) {
			return timeFormatter.format((Time) col);
		} else if ((col instanceof Date)) {
			return dateFormatter.format((Date) col);
		} else if ((col instanceof java.util.Date)) {
			return timeStampFormatter.format((java.util.Date) col);
		} else if (col instanceof LocalLargeTextObject || col instanceof LocalLargeBinaryObject) {
			// Local large objects are written through their own toString rather than being read as
			// streams.
			return col.toString();
		} else if (col instanceof Clob) {
			// Any Clob, including an NClob since NClob extends Clob, is read in full here through
			// its character stream.
			return doClobData(((Clob) col).getCharacterStream());
		} else if (col instanceof Reader) {
			return doClobData((Reader) col);
		} else if (col instanceof Blob) {
			return doBlobData(((Blob) col).getBinaryStream());
		} else if (col instanceof InputStream) {
			return doBlobData((InputStream) col);
		} else if (col instanceof NClob) {
			return doClobData(((NClob) col).getCharacterStream());
		} else if (col instanceof Boolean) {
			// Index 0 of booleanValues is the text for true and index 1 is the text for false.
			return ((Boolean) col).booleanValue() ? booleanValues[0] : booleanValues[1];
		} else if (col instanceof byte[]) {
			// A byte array follows the same chunked hex path as a binary stream.
			return doBlobData(new ByteArrayInputStream((byte[]) col));
		} else {
			return col.toString();
		}
    	  } catch(Exception x) {
    		  // Wrapping here means a failed read or a bad cast surfaces to writers as a single
    		  // exception type.
    		  throw new TransformerException(x);
    	  }
    }
      
    /**
     * Transform it
     * 
     * @param obj Object[] the parameter to transform.
     * @return {@link String}[] the result.
     */
    @Override
    public Object toText(Object obj) throws TransformerException {
        // An array of primitives passes this test but fails the Object[] cast with an unwrapped
        // ClassCastException.
        if(obj.getClass().isArray()) {
        	Object[] row = (Object[]) obj;
            String[] r = new String[row.length];
            for (int i = 0; i < r.length; i++) {
                // Nulls never reach columnToString, whose fallback would call toString on them.
                if (row[i] == null)
                    r[i] = nullValue;
                else
                    r[i] = columnToString(row[i]);
            }
            return r;
            
        } else
            throw new TransformerException("Only Object[] is accepted as input!");
    }

    /**
     * Convert byte array to its hexadecimal string
     * 
     * @param bytes
     * @return
     */

    public String doBinary(byte[] bytes) {
        return StringMethods.getHexString(bytes, bytes.length);

    }

    public String doClobData(Reader reader) throws IOException, SQLException, TransformerException {
        // The text is appended as read, not hex-encoded, after the same prefix doBlobData uses;
        // the whole value is held in memory.
        return "I:b16:" + ReadStreamToString.readStreamToString(reader);
    }

    public String doBlobData(InputStream input) throws IOException, SQLException, TransformerException {
        // Reads in 4096-byte chunks until read returns -1; a 5000-byte input is encoded as a
        // 4096-byte chunk and then a 904-byte chunk. The stream is left open.
        byte[] buff = new byte[4096];
        int len;
        StringBuilder sb = new StringBuilder();
        sb.append("I:b16:");
        while ((len = input.read(buff)) >= 0) {
            sb.append(StringMethods.getHexString(buff, len));
        }
        return sb.toString();
    }

}
