/*
 * Declares the "maxRunningTimeSec" input parameter at ordinal 2 as a single Long value with zero
 * dimensions, built on the long parameter base.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.explain.DB2ExplainMethods.method.explainFromActivity_67138014_0c27_41ff_a28d_92065b04f166.maxRunningTimeSec;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.LongParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("maxRunningTimeSec");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Long.class);
		// Runs last, once all the attributes above are set.
		initialize();
	}
}
