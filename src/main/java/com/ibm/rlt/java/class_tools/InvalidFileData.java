package com.ibm.rlt.java.class_tools;

/**
 * An exception to be used to file work where the data extracted from the given file cannot be used 
 * either for further processing or not well formatted.
 */
public class InvalidFileData extends Exception {
	/**
	 * Keep this value fixed while the serialized form is unchanged, so older serialized instances
	 * still deserialize.
	 */
	private static final long serialVersionUID = -1989873399308746342L;

	
	/**
	 * Creates an exception with no message and no cause.
	 */
	public InvalidFileData() {
		
	} // InvalidFileData

	/**
	 * @param message
	 */
	public InvalidFileData(String message) {
		super(message);
		
	} // InvalidFileData

	/**
	 * @param cause
	 */
	public InvalidFileData(Throwable cause) {
		super(cause);
	} // InvalidFileData

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidFileData(String message, Throwable cause) {
		super(message, cause);
	} // InvalidFileData

}
