package com.ibm.rlt.cli;

public class GetApplicationReturnCodeMethod {
	/**
	  * Transform the exception to an application return code.
	  *
	  * @param  x The exception, or null if none occurred
	  * @return Exception return code:
	  * 0 - OK no exception
	  * 100 - General error
	  */
	public static int getApplicationReturnCode(Throwable x) {
		if( x == null )
			return 0;
		// Every exception type maps to this same code, whatever its cause.
		return 100;
	}
}
