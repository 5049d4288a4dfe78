/*
 * Exposes DB2LoadMethods.testLoadFromCsv as a CLI command. The constructor records the Java
 * signature and builds six parameter descriptors in argument order. executeCommand then reads the
 * activity's values, calls initialize() and validate(), casts each value and calls the static
 * method. The index of each descriptor in ps matches its ordinal and its argument position, and
 * executeCommand relies on that link.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface
{
	private static final long  serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException
	{
		setApp(app);
	    setSignature("public static void com.ibm.rlt.db2.admin.DB2LoadMethods.testLoadFromCsv(java.lang.String,java.io.File,java.io.File,java.lang.String,java.lang.String,boolean) throws java.sql.SQLException,java.io.IOException");
	    // The six slots follow the signature: alias string, local folder, server-side folder,
	    // table name, load template and cleanup flag.
	    CommandParameter[] ps = new CommandParameter[6];
			ps[0] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.db2Alias.CommandParameter(this);
		ps[1] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.folder.CommandParameter(this);
		ps[2] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.db2ServerSideFolder.CommandParameter(this);
		ps[3] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.testTable.CommandParameter(this);
		ps[4] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.loadTemplate.CommandParameter(this);
		ps[5] = new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.cleanup.CommandParameter(this);
		setParams(ps);
	    
	}

   @Override
   public void executeCommand(IAppHumanInterface.IActivity activity) throws java.lang.Exception
   {
     LogMethod.info("Start command");
     // Values are read by position, so pi[i] must line up with ps[i]; if one side is reordered,
     // values go to the wrong argument or a cast throws ClassCastException.
     IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
     initialize();
     // validate(activity) is called before testLoadFromCsv, so any exception it throws stops the
     // load from starting.
     validate(activity);

     // A null value in pi[0] to pi[4] passes through its cast, but a null cleanup value makes the
     // unboxing of pi[5] throw NullPointerException.
     DB2LoadMethods.testLoadFromCsv((String)pi[0].getValue(),(File)pi[1].getValue(),(File)pi[2].getValue(),(String)pi[3].getValue(),(String)pi[4].getValue(),((Boolean)pi[5].getValue()).booleanValue());
     LogMethod.info("End command");
   }

}
