/*
 * Runs the port check from SQL by building a command line such as "net_is_port_open dbhost 50000 "
 * and passing it to rltDB2SQLInterfaceSQL, which fills the one-element out and err arrays. Error
 * text that is not blank becomes an SQLException; otherwise the captured output is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.net.IsPortOpen.method.isPortOpen_3ba90dec_e1bf_4cab_839b_50e6d8260acb;

/**
 * A facade for calling the RLT method <code>isPortOpen</code>.
 **/
public class CommandInterfaceDB2SQL {
	
	public static String sqlroutine(
		String host
		,
		Integer port
	) throws  java.sql.SQLException
	{
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append( "net_is_port_open ");
		_cmd.append( host);
		_cmd.append(' ');
		_cmd.append( port);
		_cmd.append(' ');
		com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL( _cmd.toString(), out, err, "no");
		if ( err[0] != null && err[0].trim().length() > 0) {
			throw new java.sql.SQLException( err[0]);
		}
		return out[0];
	}
}
