/*
 * Default application interface that adds only a fixed build time value to the base interface it
 * extends.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault;

import com.ibm.rlt.cli.IAppHumanInterface;

public class AppHumanInterface extends com.ibm.rlt.cli.AppHumanInterface {

	private static final long serialVersionUID = -1L;

	public AppHumanInterface() throws IAppHumanInterface.ApplicationHIException {
		super();
		setBuildTime(1569875394356L);
	}
	
	
}
