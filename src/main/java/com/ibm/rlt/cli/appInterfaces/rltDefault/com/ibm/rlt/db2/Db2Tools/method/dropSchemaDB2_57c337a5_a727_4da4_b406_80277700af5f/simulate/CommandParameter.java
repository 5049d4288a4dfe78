/*
 * Describes the third argument of dropSchemaDB2: a single Boolean input at ordinal 2, read as
 * pi[2]. The value is unboxed into the method's boolean argument, so a null value would throw
 * NullPointerException at the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.Db2Tools.method.dropSchemaDB2_57c337a5_a727_4da4_b406_80277700af5f.simulate;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
	private static final long serialVersionUID = -1l;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("simulate");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();

	}

}
