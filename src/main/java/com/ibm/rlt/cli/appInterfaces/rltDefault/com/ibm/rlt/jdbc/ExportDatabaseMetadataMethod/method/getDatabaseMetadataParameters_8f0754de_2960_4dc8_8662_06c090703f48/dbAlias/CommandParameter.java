/*
 * Describes the dbAlias argument of a generated command as a single, non-array String input at
 * position 0; every property is set on the inherited StringParameter before initialize is called
 * at the end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportDatabaseMetadataMethod.method.getDatabaseMetadataParameters_8f0754de_2960_4dc8_8662_06c090703f48.dbAlias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter{
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		this.setCommand(cmd);
		this.setName("dbAlias");
		this.setOrdinal(0);
		this.setArray( false);
		this.setOutput( false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(java.lang.String.class);
		this.initialize();
	}

}
