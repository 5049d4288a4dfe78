package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.maxFileSizePages;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Creates a new CommandParameter.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {
    
	private static final long serialVersionUID = -1L;

    /**
     * Constructor
     * @param cmd reference to command containing this parameter.
     * @throws ApplicationHIException for application class defined errors.
     */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		setCommand(cmd);
		setName("maxFileSizePages");
		// Ordinal 5 follows maxFiles (4). Both are integers, so swapping their ordinals would swap
		// the two values without any type error.
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// Integer.class matches the IntegerParameter base class.
		setParameterClass(Integer.class);
		initialize();
	}	
}
