/*
 * Describes the first argument of tablePurgeListConfig, a single String named alias at ordinal 0,
 * which executeCommand reads as pis[0]. It is a simple, non-array input built on StringParameter.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListConfig_d33189d5_89a6_4672_a30c_78e220fe5b0d.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Name of alias of jdbc connection
 *
 */

@SuppressWarnings("serial")
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

        private static final long serialVersionUID = -1L;

        public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
                super();
                this.setCommand(cmd);
                this.setName("alias");
                // Ordinal 0 has to match this descriptor's first position in the command's
                // parameter array and the pis[0] read.
                this.setOrdinal(0);
                this.setArray(false);
                this.setOutput(false);
                this.setSimpleType(true);
                this.setSetter(false);
                this.setNumDimenssions(0);
                this.setParameterClass(String.class);
                initialize();
        }
}
