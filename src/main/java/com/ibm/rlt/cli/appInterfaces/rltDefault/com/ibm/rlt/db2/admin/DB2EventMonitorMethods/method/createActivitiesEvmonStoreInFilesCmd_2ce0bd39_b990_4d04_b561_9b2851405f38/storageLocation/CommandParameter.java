package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createActivitiesEvmonStoreInFilesCmd_2ce0bd39_b990_4d04_b561_9b2851405f38.storageLocation;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

/**
 * Creates a new CommandParameter.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {
    
	private static final long serialVersionUID = -1L;

    /**
     * Constructor
     * @param cmd reference to command containing this parameter.
     * @throws ApplicationHIException for application class defined errors.
     */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{
		super();
		setCommand(cmd);
		setName("storageLocation");
		// Ordinal 2 puts this parameter between evmon (1) and createStdFolder (3).
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		// File.class matches the FileParameter base class, which is why java.io.File is imported.
		setParameterClass(File.class);
		initialize();
	}	
}
