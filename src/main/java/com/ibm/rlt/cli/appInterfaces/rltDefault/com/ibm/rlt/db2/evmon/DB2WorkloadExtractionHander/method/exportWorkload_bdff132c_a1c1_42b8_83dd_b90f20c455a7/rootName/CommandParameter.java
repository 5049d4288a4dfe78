/*
 * Declares the "rootName" string parameter of the exportWorkload command at ordinal 2, between
 * "query" and "dest", configured like the other String parameters apart from its name and ordinal.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.rootName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{

    private static final long serialVersionUID = -1L;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
    {
        setCommand(cmd);
        this.setName("rootName");
        this.setOrdinal(2);
        this.setArray(false);
        this.setOutput(false);
        this.setSimpleType(true);
        this.setSetter(false);
        // Zero dimensions agrees with setArray(false) above; every parameter in this group pairs
        // the two settings this way.
        this.setNumDimenssions(0);
        this.setParameterClass(java.lang.String.class);

        initialize();
    }
}
