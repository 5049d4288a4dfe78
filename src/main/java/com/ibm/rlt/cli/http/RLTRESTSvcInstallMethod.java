/*
 * Sets up the RLT HTTP service one step at a time, running each step only when it is needed. It
 * fills in default profile and container names, stores an empty profile if none exists under that
 * name, and installs the service for the profile if it is not installed. It then makes sure the
 * service container base exists. Repeated calls leave existing state in place, and the profile
 * name used is returned.
 */
package com.ibm.rlt.cli.http;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTSvcMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.worker.WorkerContainerSvc;

import java.util.Properties;

public class RLTRESTSvcInstallMethod 
{
	@UIAttr(UUID = "3eddfdbf-51cc-4bf7-a89a-fb41e088389e"
			, paramNames = "profileName,containerName,_ui"
			)
	public static String setupRLTHTTPService( 
	      String profileName
		, String containerName
		, IAppHumanInterface.IProcessUserInterface _ui        								   
		) throws Exception					
	{
		if(profileName == null) profileName = "rlt_rest_server_start.base";
		if(containerName == null) containerName = "rlt_svcc.main";
		
		Properties profile = RLTInfoMethod.getRLTProfile( profileName );
		if( profile == null )
		{
			profile = new Properties();
			RLTInfoMethod.storeRLTProfile(profileName, profile);
		}
		// Now create the service if it does not exist
		if( ! RLTSvcMethods.serviceExists( profileName ) )
		{
			RLTSvcMethods.installRLTSvc( profileName, null, containerName, false, _ui );
		}

		//now add the container profile if not exists
		WorkerContainerSvc.createRLTSvccBaseServiceIfNotExists(null, _ui);
		
		return profileName;
	}
}
