/*
 * Binds the getWorkloadStatistics command to DB2WorkloadExtractionHander.getWorkloadStatistics.
 * The constructor records the target method signature and builds fourteen parameter descriptors in
 * argument order. executeCommand reads the activity's parameter instances by the same positions,
 * initializes and validates, then casts each value and makes the static call. The array order
 * therefore ties the descriptors, the signature text and the casts together.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{

    private static final long serialVersionUID = -1L;

    public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
    {
        setApp(app);
        // The signature lists fourteen arguments: eleven String values, a Double[] at position 4,
        // a primitive boolean at position 12 and the process user interface last. The descriptors
        // and casts below follow this same order.
        setSignature("public static void com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.getWorkloadStatistics(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Double[],java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");
        
        // Each descriptor receives this command. Index i here must be argument position i in the
        // signature, because executeCommand passes pi[i] as argument i. If a descriptor moves, a
        // cast fails or a value reaches the wrong argument.
        CommandParameter[] params = new CommandParameter[14];
        params[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.alias.CommandParameter(this);
        params[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.reportType.CommandParameter(this);
        params[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.fromCond.CommandParameter(this);
        params[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.toCond.CommandParameter(this);
        params[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.bucketSeq.CommandParameter(this);
        params[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.reportName.CommandParameter(this);
        params[6] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.outputLocation.CommandParameter(this);
        params[7] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.outputFormat.CommandParameter(this);
        params[8] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.rootName.CommandParameter(this);
        params[9] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.dstRootName.CommandParameter(this);
        params[10] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.saveQueryParamsSQL.CommandParameter(this);
        params[11] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.truncTimeInterval.CommandParameter(this);
        params[12] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916.compress.CommandParameter(this);
        params[13] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.getWorkloadStatistics_da0640e2_eeea_49df_b792_b66eebb55916._ui.CommandParameter(this);

        // setParams is called only after all fourteen slots are filled, so the registered array
        // has no empty entries.
        this.setParams(params);
    }

    @Override
    public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception
    {
        // "End command" is logged only when getWorkloadStatistics returns normally, because
        // nothing here catches an exception or uses a finally block.
        LogMethod.info("Start command");
        // The instances are fetched before initialize() and validate(activity) run; the values are
        // read from this same array afterwards.
        IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        initialize();
        // Any exception thrown by validate stops the command before the handler is called.
        validate(activity);
        // Arguments are cast by position: pi[4] must hold a Double[] and pi[13] an
        // IProcessUserInterface, and a value of the wrong type raises ClassCastException. pi[12]
        // is unboxed with booleanValue(), so a null there throws NullPointerException, while null
        // Strings are passed on as null.
        DB2WorkloadExtractionHander.getWorkloadStatistics(
                (String) pi[0].getValue(),
                (String) pi[1].getValue(),
                (String) pi[2].getValue(),
                (String) pi[3].getValue(),
                (Double[]) pi[4].getValue(),
                (String) pi[5].getValue(),
                (String) pi[6].getValue(),
                (String) pi[7].getValue(),
                (String) pi[8].getValue(),
                (String) pi[9].getValue(),
                (String) pi[10].getValue(),
                (String) pi[11].getValue(),
                ((Boolean) pi[12].getValue()).booleanValue(),
                (IAppHumanInterface.IProcessUserInterface) pi[13].getValue());
        LogMethod.info("End command");
    }
}
