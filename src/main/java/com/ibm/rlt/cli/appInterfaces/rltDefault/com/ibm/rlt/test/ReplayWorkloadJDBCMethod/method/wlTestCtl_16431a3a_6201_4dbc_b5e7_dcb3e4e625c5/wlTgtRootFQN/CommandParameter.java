/*
 * Describes the String parameter "wlTgtRootFQN" as a single value that is not an output, attaches
 * it to the given command and sets its other descriptors before initialize runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5.wlTgtRootFQN;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {
    
    private static final long serialVersionUID = -1L;

        public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws  IAppHumanInterface.ApplicationHIException  {
            super();
            this.setCommand(cmd);
            this.setName("wlTgtRootFQN");
            // The ordinal is fixed at 10 here, while wlStopUID in the same method package uses 16,
            // so each parameter class carries its own value.
            this.setOrdinal(10);
            this.setArray(false);
            this.setOutput(false);
            this.setSimpleType(true);
            this.setSetter(false);
            this.setNumDimenssions(0);
            this.setParameterClass(String.class);
            this.initialize();
        }

}
