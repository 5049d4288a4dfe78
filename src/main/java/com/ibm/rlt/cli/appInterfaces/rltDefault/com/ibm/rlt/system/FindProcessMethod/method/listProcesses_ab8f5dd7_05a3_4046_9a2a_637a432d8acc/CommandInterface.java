package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.FindProcessMethod.method.listProcesses_ab8f5dd7_05a3_4046_9a2a_637a432d8acc;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.FindProcessMethod;

/**
 * <code>CommandInterface</code> is the CLI interface command for <code>com.ibm.rlt.system.FindProcessMethod.listProcesses(java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)</code>.
 *
 */
public class CommandInterface extends  com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L; 

	/** 
	 * <code>CommandInterface</code> constructor for building a wrapper to execute <code>com.ibm.rlt.system.FindProcessMethod.listProcesses(java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)</code>. 
	 * @param app - the application interfaces that owns this command.  
	 */
	public CommandInterface(IAppHumanInterface app)throws IAppHumanInterface.ApplicationHIException  { 
		super();
		setApp(app);
		// This text must name the wrapped static method exactly, including the primitive boolean
		// and the IOException clause.
		setSignature("public static void com.ibm.rlt.system.FindProcessMethod.listProcesses(java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.io.IOException");
		// The array order must follow the ordinals 0, 1, 2, because executeCommand reads pi[0],
		// pi[1] and pi[2] by position.
		CommandParameter[] params = {
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.FindProcessMethod.method.listProcesses_ab8f5dd7_05a3_4046_9a2a_637a432d8acc.nameRegExp.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.FindProcessMethod.method.listProcesses_ab8f5dd7_05a3_4046_9a2a_637a432d8acc.rltOnly.CommandParameter(this),
				new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.FindProcessMethod.method.listProcesses_ab8f5dd7_05a3_4046_9a2a_637a432d8acc._ui.CommandParameter(this)
		};
		setParams(params);				 
	} 

	/**
	 * Executes service command <code>listProcesses(java.lang.String,boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)</code> in <code>com.ibm.rlt.system.FindProcessMethod</code> class and <code>com.ibm.rlt.system</code> package.
	 * @param activity - used to gather parameter inputs as defined by the commands parameter interfaces.  
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		
		// extract parameters
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		
		// prepare activity / parameters
		initialize();
		// Both steps run before the call below. That call casts values by position, and pi[1] is
		// cast to Boolean and then unboxed to boolean, so a null there throws
		// NullPointerException.
		validate(activity);
		
		// execute the command
		FindProcessMethod.listProcesses((java.lang.String)pi[0].getValue(),(java.lang.Boolean)pi[1].getValue(),(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface)pi[2].getValue());
		
		// This is logged only when listProcesses returns normally. Its exceptions propagate out of
		// executeCommand and skip this line.
		LogMethod.info("End command");
	} 

}
