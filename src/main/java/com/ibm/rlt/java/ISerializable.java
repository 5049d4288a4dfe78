package com.ibm.rlt.java;

import java.io.Serializable;

/**
 * serializable object with a lazy, one time initialization (see SerializableBase)
 */
public interface ISerializable extends Serializable {

	/**
	 * initialization failure reported to the caller
	 */
	public static class InitException extends Exception {
		/**
		 * Changing this value breaks deserializing instances written earlier.
		 */
		private static final long serialVersionUID = 3355215306390434307L;

		public InitException() {
			super();
		}

		public InitException(String message) {
			super(message);
		}

		public InitException(Throwable cause) {
			super(cause);
		}

		public InitException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * unrecoverable initialization failure, thrown where no InitException can be declared
	 */
	public static class InitError extends Error {
		private static final long serialVersionUID = -6032426155735733040L;

		public InitError(String message) {
			super(message);
		}

		public InitError(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Performs the initialization and reports failures as an InitException.
	 */
	public void init() throws InitException;

	/**
	 * The one time initialization named in the type comment.
	 */
	public void initOnce() throws InitException;
}
