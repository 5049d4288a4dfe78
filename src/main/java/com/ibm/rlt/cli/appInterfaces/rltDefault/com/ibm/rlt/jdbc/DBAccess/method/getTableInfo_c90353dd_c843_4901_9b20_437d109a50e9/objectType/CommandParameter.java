/*
 * Describes objectType, a scalar String input of the getTableInfo command, with zero dimensions
 * and no setter, then calls initialize() once every property is set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9.objectType;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
			private static final long serialVersionUID = -1L;
			public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
				setCommand(cmd);
				setName("objectType");
				// Ordinal 3 places it between level at 2 and details at 4.
				setOrdinal(3);
				setArray(false);
				setOutput(false);
				setSimpleType(true);
				setSetter(false);
				setNumDimenssions(0);
				setParameterClass(String.class);
				initialize();
			}
		}
