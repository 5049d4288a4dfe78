/*
 * Binds a command-line command to the static method
 * ExecBlockInsertAndRandomSelectTestMethod.execBlockInsertAndRandomSelectTest. The constructor
 * records the application, the target's full signature text and fifteen parameter descriptors, one
 * for each argument. When the command runs, executeCommand fetches the activity's parameter
 * instances, calls initialize and validate, then casts each value by position and passes it to the
 * target method. Start and end are logged around the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

    private static final long serialVersionUID = -1L;

    /**
     * Runs the base constructor first and then sets the app, the signature and the parameter list,
     * so the descriptors are created against an already configured command.
     */
    public CommandInterface(IAppHumanInterface app) throws  IAppHumanInterface.ApplicationHIException  {
        super();
        setApp(app);
        // The text lists fifteen argument types in order: two String[], four Integer[], seven
        // String[], then a File and a String. It has to agree with both the descriptor list below
        // and the casts in executeCommand.
        setSignature( "public static void com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.execBlockInsertAndRandomSelectTest(java.lang.String[],java.lang.String[],java.lang.Integer[],java.lang.Integer[],java.lang.Integer[],java.lang.Integer[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.lang.String[],java.io.File,java.lang.String) throws java.lang.Exception"
        );
        // Each descriptor gets this command as its owner. executeCommand reads values by position
        // and casts them to the signature's types, so this order, the signature and those casts
        // must change together. For example, the fourth entry, batchSize, lines up with the
        // Integer[] cast of pi[3], and the fourteenth, loadClientPath, lines up with the File cast
        // of pi[13].
        setParams( new CommandParameter[] { 
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.alias.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.rootFqn.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.insertRowcount.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.batchSize.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.commitSize.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.blobSize.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.usePreparedStmt.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.useMerge.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.useLoad.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.useExternalCommand.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.cleanup.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.generateUUID.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.useNamedParams.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.loadClientPath.CommandParameter(this),
            new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect.ExecBlockInsertAndRandomSelectTestMethod.method.execBlockInsertAndRandomSelectTest_b1cbc997_a96d_4ce3_854a_ee00b4e64835.loadServerPath.CommandParameter(this)
    });
    }

    /**
     * Any exception from validate, a cast or the target method propagates to the caller. In that
     * case the closing log line is never written.
     */
    public void executeCommand(  IAppHumanInterface.IActivity activity  ) throws Exception {

        LogMethod.info( "Start command"  );
        // The parameter instances are taken from the activity before initialize and validate run.
        // The same array is indexed for the call below.
        IAppHumanInterface.IParameterInstance[] pi  = activity.getParameters();
        initialize();
        // validate runs before the target call, so if it throws, the test method is never invoked.
        validate(  activity  );
        // A null value passes through its cast as null. A value of the wrong runtime type throws
        // ClassCastException before the test method starts, for example an Integer[] left in
        // pi[0], which expects String[].
        ExecBlockInsertAndRandomSelectTestMethod.execBlockInsertAndRandomSelectTest(
              ( String[] ) pi[0].getValue(), 
              ( String[] ) pi[1].getValue(), 
              ( Integer[] ) pi[2].getValue(), 
              ( Integer[] ) pi[3].getValue(), 
              ( Integer[] ) pi[4].getValue(), 
              ( Integer[] ) pi[5].getValue(), 
              ( String[] ) pi[6].getValue(), 
              ( String[] ) pi[7].getValue(), 
              ( String[] ) pi[8].getValue(), 
              ( String[] ) pi[9].getValue(), 
              ( String[] ) pi[10].getValue(), 
              ( String[] ) pi[11].getValue(), 
              ( String[] ) pi[12].getValue(), 
              ( File ) pi[13].getValue(), 
              ( String ) pi[14].getValue()
        );

        // Reached only when the target method returns normally.
        LogMethod.info( "End command" );
    }
}
