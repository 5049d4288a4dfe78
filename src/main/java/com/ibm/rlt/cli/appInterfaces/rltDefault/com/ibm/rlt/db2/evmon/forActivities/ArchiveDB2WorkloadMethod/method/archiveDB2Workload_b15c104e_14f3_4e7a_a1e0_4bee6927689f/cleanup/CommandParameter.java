/*
 * Describes the Boolean parameter cleanup, ordinal 20, registered on the given command before
 * initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod.method.archiveDB2Workload_b15c104e_14f3_4e7a_a1e0_4bee6927689f.cleanup;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter
extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	private static final long serialVersionUID = -1;

	public CommandParameter( IAppHumanInterface.ICommandInterface cmd ) throws IAppHumanInterface.ApplicationHIException {
		setCommand( cmd );
		setName( "cleanup" );
		setOrdinal( 20 );
		setArray( false );
		setOutput( false );
		setSimpleType( true );
		setSetter( false );
		setNumDimenssions( 0 );
		// Boolean.class goes with the BooleanParameter base; the parameter class and base type
		// change together in these classes.
		setParameterClass( Boolean.class );

		initialize();
	}


}
