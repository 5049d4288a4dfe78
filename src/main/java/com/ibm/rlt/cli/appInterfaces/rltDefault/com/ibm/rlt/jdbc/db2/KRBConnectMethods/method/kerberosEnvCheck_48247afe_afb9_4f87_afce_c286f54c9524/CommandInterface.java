/*
 * Exposes the static kerberosEnvCheck method as a command taking a database alias, a Kerberos
 * domain and a user-interface object. The constructor records the target signature and builds its
 * three parameter descriptors in signature order. executeCommand logs the start, fetches the
 * activity's parameter values and runs initialize and validate. It then forwards the values by
 * index to kerberosEnvCheck and logs the end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.jdbc.db2.KRBConnectMethods;
import com.ibm.rlt.logging.LogMethod;

/**
*
*  This class is the CommandInterface class for the kerberosEnvCheck method.
*
*/
 public class CommandInterface
     extends com.ibm.rlt.cli.CommandInterface {
     
     private static final long serialVersionUID = -1;

    /**
	 * @see com.ibm.rlt.cli.CommandInterface
	 */
     public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
         setApp(app);
         setSignature("public static void com.ibm.rlt.jdbc.db2.KRBConnectMethods.kerberosEnvCheck(java.lang.String,java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.sql.SQLException,java.lang.IllegalAccessException,java.lang.IllegalArgumentException,java.lang.reflect.InvocationTargetException,com.ibm.rlt.java.class_tools.ClassScanException");
         // The array order matches the signature: dbAlias, krbDomain and _ui carry ordinals 0, 1
         // and 2.
         setParams(new CommandParameter []{
                 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524.dbAlias.CommandParameter(this),
                 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524.krbDomain.CommandParameter(this),
                 new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524._ui.CommandParameter(this)
             });          
 	}

	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
        LogMethod.info("Start command");
 	    IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
        initialize();
        validate(activity);
         
        // Each cast relies on the ordinal of its descriptor, so pi[2] must hold the
        // IProcessUserInterface. Any exception the signature lists, such as SQLException,
        // propagates out of executeCommand and skips the end log.
        KRBConnectMethods.kerberosEnvCheck ( (String)pi[0].getValue(),  (String)pi[1].getValue(),  (IAppHumanInterface.IProcessUserInterface)pi[2].getValue()); 


        LogMethod.info("End command");
	}
}
