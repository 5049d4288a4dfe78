/*
 * Describes the scalar Long output named _return for the getTableRowCount command, at ordinal 3
 * after the three inputs, then calls initialize() once every property is set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d._return;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.LongParameter {
			private static final long serialVersionUID = -1L;
			public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
				setCommand(cmd);
				setName("_return");
				setOrdinal(3);
				setArray(false);
				setOutput(true);
				setSimpleType(true);
				setSetter(false);
				setNumDimenssions(0);
				// Long.class matches the long returned by DBAccess.getTableRowCount in the
				// command's signature.
				setParameterClass(Long.class);
				initialize();
			}
		}
