/*
 * Declares the "dest" parameter of the exportWorkload command at ordinal 3, typed as java.io.File
 * through the FileParameter base, as a single-valued, simple, non-output input.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.exportWorkload_bdff132c_a1c1_42b8_83dd_b90f20c455a7.dest;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter
{

    /**
     * This fixed serialization version is shared by all of these parameter classes, so the stream
     * identifier does not depend on the compiler-computed default.
     */
    private static final long serialVersionUID = -1L;

    public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
    {
        setCommand(cmd);
        this.setName("dest");
        this.setOrdinal(3);
        this.setArray(false);
        this.setOutput(false);
        this.setSimpleType(true);
        this.setSetter(false);
        this.setNumDimenssions(0);
        this.setParameterClass(File.class);

        initialize();
    }
}
