/*
 * Builds and runs the IBM JDK's Kerberos tools (Kinit, Klist, Ktab) and checks the Kerberos setup
 * behind a database alias. kerberosInitLogin turns its flags into an argument array and hands it
 * to ExecJavaMainMethod.execMain. kerberosEnvCheck uses the file getters to locate the JAAS
 * config, krb5 config and credential cache, and reads the principal and security mechanism through
 * getDBAliasKrbServerAndDomain. It then probes the KDC host and checks that user and password are
 * paired before running a connectivity test. Messages go to the UI output stream, mostly prefixed
 * with M, I, W or E.
 */
package com.ibm.rlt.jdbc.db2;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.LoadProperties;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.IJDBCMethods;
import com.ibm.rlt.jdbc.ParseJDBCURLMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.GetHostNameMethod;
import com.ibm.rlt.net.HostsMethods;
import com.ibm.rlt.net.IsPortOpen;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.system.ExecJavaMainMethod;
import com.ibm.rlt.system.GetHomeFolderMethod;
import com.ibm.rlt.system.GetOSTypeMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class KRBConnectMethods implements IJDBCMethods
{
	/**
	 * Precedence is: help alone, then non-empty cmdOpts used verbatim, then arguments built from
	 * the flags for the chosen tool. cmd is compared case-insensitively and must not be null. Any
	 * other cmd builds an empty array, is logged, and runs nothing.
	 */
	@UIAttr(UUID="8a0d42a4-3b05-46bf-beab-d84158301eeb",
			paramNames="cmd,cmdOpts,principal,forwardable,proxiable,useKeyTab,append,delete,deleteAll,cacheFileName,keyTabFileName,keyVersionNo,help"
	)
	public static void kerberosInitLogin(String cmd,String[] cmdOpts, String principal, boolean forwardable, boolean proxiable, 
			boolean useKeyTab,boolean append,boolean delete, boolean deleteAll, File cacheFileName, File keyTabFileName,String keyVersionNo, boolean help) throws Exception
	{
		String[] arg;

		if(help == true)
		{
			arg = new String[]{"-help"};
		}
		else
		{	
			if(IsEmptyMethod.isEmpty(cmdOpts) == false)
			{
				arg=cmdOpts;
			}
			else
			{
				List<String> args = new ArrayList<String>();
				if(cmd.equalsIgnoreCase("kinit"))
				{
					// Each boolean always yields exactly one of a lowercase or uppercase flag, so
					// both options are always passed. For example, forwardable=true and
					// proxiable=false give "-f" then "-P".
					args.add(forwardable ? "-f" : "-F");
					args.add(proxiable ? "-p" : "-P");

					if(useKeyTab)
					{
						args.add("-k");
					}

					if(cacheFileName != null)
					{
						args.add("-c");
						args.add(cacheFileName.getAbsolutePath());
					}
					if(keyTabFileName != null)
					{
						args.add("-t");
						args.add(keyTabFileName.getAbsolutePath());
					}
					// The principal is appended after all options.
					if(principal != null)
					{
						args.add(principal);
					}
				}
				else if(cmd.equalsIgnoreCase("klist"))
				{
					// klist always gets -f and -e; a keytab adds -k -K -t and its path after any
					// cache option.
					args.add("-f");
					args.add("-e");

					if(cacheFileName != null)
					{
						args.add("-c");
						args.add(cacheFileName.getAbsolutePath());
					}
					if(keyTabFileName != null)
					{
						args.add("-k");
						args.add("-K");
						args.add("-t");
						args.add(keyTabFileName.getAbsolutePath());
					}
				}
				else if(cmd.equalsIgnoreCase("ktab"))
				{
					// With a null principal no ktab arguments are built at all, whatever the other
					// flags say.
					if(principal != null)
					{
						if(delete == true)
						{
							args.add("-d");
							args.add(principal);
							args.add("-f");
							// An explicit keyVersionNo takes precedence over deleteAll. For
							// example, delete=true, principal "p", keyVersionNo null and
							// deleteAll=false give "-d p -f old".
							if(keyVersionNo != null)
							{
								args.add(keyVersionNo);
							}
							else
							{
								if(deleteAll == true)
								{
									args.add("all");
								}
								else
								{
									args.add("old");
								}
							}
						}
						else
						{
							args.add("-a");
							args.add(principal);
							if(keyVersionNo != null)
							{
								args.add("-n");
								args.add(keyVersionNo);
							}
							if(append == true)
							{
								args.add("-append");
							}
						}
					}
				}
				arg = args.toArray(new String[args.size()]);
			}
		}

		LogMethod.info("Executing command:",cmd," args:",arg);
		// Dispatches on the same case-insensitive cmd test used to build the arguments, so each
		// array reaches the tool it was built for.
		if(cmd.equalsIgnoreCase("kinit"))
		{
			ExecJavaMainMethod.execMain("com.ibm.security.krb5.internal.tools.Kinit", arg);
		}
		else if(cmd.equalsIgnoreCase("klist"))
		{
			ExecJavaMainMethod.execMain("com.ibm.security.krb5.internal.tools.Klist", arg);
		}
		else if(cmd.equalsIgnoreCase("ktab"))
		{
			ExecJavaMainMethod.execMain("com.ibm.security.krb5.internal.tools.Ktab", arg);
		}

	}

	/**
	 * Reports the Kerberos environment for dbAlias and calls the connectivity check only if no
	 * blocking error was found. Only a missing principal or a missing mechanism 11, and mixed
	 * credentials, clear valid.
	 */
	@UIAttr(UUID="48247afe-afb9-4f87-afce-c286f54c9524"
			,paramNames="dbAlias,krbDomain,_ui")
			public static void kerberosEnvCheck(String dbAlias,String krbDomain,
					IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, IllegalAccessException, 
					IllegalArgumentException, InvocationTargetException, ClassScanException
	{
		PrintStream out = _ui.getUserOutputStream();
		DBAccess dba = new DBAccess(dbAlias);
		// Connection properties must be loaded before user and password are read from dba.
		dba.ensureConnectionProperties();
		String user = dba.getUser();
		String password = dba.getPassword();
		boolean valid = true;

		File jaasConf = getJAASConf();
		File krb5Conf = getKRB5Conf();
		File krb5cc = getKRBCCache();

		out.println("M:Kerberos config:");
		out.println("I:jaas.conf -> "+(jaasConf != null ? jaasConf.getPath():"None"));
		out.println("I:krb5.conf -> "+(krb5Conf != null ? krb5Conf.getPath():"None"));
		out.println("I:krb5cache -> "+(krb5cc != null ? krb5cc.getPath():"None"));

		out.println("M:Kerberos JDBC URL config:");

		// 88 is the standard Kerberos KDC port, used unless the server part names one.
		int krbPort = 88;
		String krbHost = null;

		String[] serverDomain = getDBAliasKrbServerAndDomain(dbAlias);

		if(serverDomain == null)
		{
			out.println("E:No Kerberos JDBC URL atributes or properties found!");
		}
		else
		{
			// Index 0 is the server, 1 the realm and 2 the security mechanism, as returned by
			// getDBAliasKrbServerAndDomain.
			if(serverDomain[0] == null && serverDomain[1] == null)
			{
				out.println("E:No JDBC URL Attribute oe connection property 'KerberosServerPrincipal' found!");
				valid = false;
			}
			if(serverDomain[2] == null)
			{
				out.println("E:No JDBC URL Attribute oe connection property 'securityMechanism=11' found!");
				valid = false;
			}
			out.println("I:Kerberos server:"+(serverDomain[0] != null ? serverDomain[0]:"None"));
			out.println("I:Kerberos domain:"+(serverDomain[1] != null ? serverDomain[1]:"None"));
		}

		// the server part may carry an explicit port as host:port
		krbHost = serverDomain != null ? serverDomain[0] : null;
		int idx = krbHost != null ? krbHost.indexOf(':') : -1;
		// idx > 0 ignores a leading colon. For example, "host:750" gives krbHost "host" and port
		// 750; a non-numeric port makes parseInt throw NumberFormatException.
		if(idx > 0)
		{
			krbHost = krbHost.substring(0,idx);
			krbPort = Integer.parseInt(serverDomain[0].substring(idx+1).trim());
		}

		String hostname = GetHostNameMethod.getHostName();
		if(hostname.equals("localhost"))
		{
			out.println("W:No host name detected other than localhost, to use Kerberos client it is reccomended to have a regular DNS host name ");
		}

		String[] krbLocalAddr = null;
		if(krbHost != null) try {
			// The first two entries of the result are printed as the expected hosts-file line. An
			// unknown host is reported but does not clear valid.
			krbLocalAddr = IsPortOpen.getLocalHostNames(krbHost,krbPort);
			if(HostsMethods.hostsContainsAddr(krbLocalAddr) == false)
            {
            	out.println("W:hosts file do not contain the line:"+krbLocalAddr[0]+" "+krbLocalAddr[1]);
            }
            
        } catch (UnknownHostException e) {
        	out.println("E:Unable to connect to the Kerberos server!");
            LogMethod.warning(e);
        }

        // Missing values are mapped to the "__NONE__" sentinel, so an absent value and an explicit
        // "__NONE__" are treated alike.
        if(user == null) user = "__NONE__";
		if(password == null) password = "__NONE__";

		// Neither credential is set, so the login relies on the ticket cache.
		if(user.equals("__NONE__") && password.equals("__NONE__"))
		{
			if(krb5cc == null)
			{
				out.println("W:No Kerbros token cache file found!");
				out.println("I:Use rlt command rlt_krb kinit principal to generate it on the path specified by KRB5CCNAME env param");
			}
			else
			{
				// run Klist with its console output captured
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream nout = new PrintStream(bos);
				PrintStream oout = System.out;
				// System.out is process-wide, so output from any thread during the call is
				// captured too. The finally block restores it even when Klist throws.
				System.setOut(nout);
				try
				{
					ExecJavaMainMethod.execMain("com.ibm.security.krb5.internal.tools.Klist", new String[]{"-c","-f","-e"});
				}
				finally
				{
					System.setOut(oout);
				}
			}


		}
		else if(user.equals("__NONE__") || password.equals("__NONE__"))
		{

			valid = false;
			out.println("E:Invalid Kerbeors login configuration case (user and pwd can be both provided or both __NONE__ but not mixed!");
		}

		if(valid == true)
		{
			CheckDatabaseConnectivityMethod.checkDatabaseConnectivity(dbAlias,_ui);
			out.println("Connectivity validate for alias:"+dbAlias);
		}

		out.flush();
	}

	/**
	 * Despite its name, returns the krb5.conf file inside java.home/lib/security; callers that
	 * need the folder take getParentFile().
	 */
	public static File getJavaJRESecurityFolder()
	{
		return new File(System.getProperty("java.home")+File.separatorChar+"lib"+File.separatorChar+"security"+File.separatorChar+"krb5.conf");
	}
	
	/**
	 * The java.security.auth.login.config property wins only if its file exists. Otherwise
	 * java.security is read, the index of the provider entry equal to IBMJCE is found, and
	 * login.config.url.<index> is used. For example, security.provider.3=IBMJCE selects
	 * login.config.url.3. Only an existing file: URL is returned; if several entries match, the
	 * last one enumerated wins.
	 */
	public static File getJAASConf()
	{
		String value = System.getProperty("java.security.auth.login.config",null);
		if(value != null)
		{
			File file = new java.io.File(value);
			if(file.exists())return file;
		}
		Properties securityProps;

		try
		{
			securityProps = LoadProperties.loadProperties(new File(getJavaJRESecurityFolder().getParentFile(),"java.security"));
		} catch (IOException e)
		{
			LogMethod.warning("Unable to load java security file:",e);
			return null;
		}

		int ibmSecProvIdx = -1;
		for(Enumeration<Object> keys = securityProps.keys(); keys.hasMoreElements() == true;)
		{
			String key = (String)keys.nextElement();
			if(key.startsWith("security.provider.") == true)
			{
				if(securityProps.getProperty(key).equals("com.ibm.crypto.provider.IBMJCE") == true)
				{
					ibmSecProvIdx = Integer.parseInt(key.substring("security.provider.".length()));
				}
			}
		}
		
		if(ibmSecProvIdx >= 0)
		{
			value = securityProps.getProperty("login.config.url."+ibmSecProvIdx);
			if (value != null)
			{
				URL url = ParseURLMethod.parseURL(value);

				if(url.getProtocol() != null && url.getProtocol().equalsIgnoreCase("file"))
				{
					File file = new File(url.getPath());
					if(file.exists())return file;
				}
			}
		}
		return null;
	}

	/**
	 * The lookup order is the java.security.krb5.conf property, defaulting to the JRE copy. After
	 * that, Windows tries only c:\winnt\krb5.ini. Other systems try /etc/krb5.conf (Linux only)
	 * and then /etc/krb5/krb5.conf.
	 */
	public static File getKRB5Conf()
	{
		File file = new File(System.getProperty("java.security.krb5.conf",getJavaJRESecurityFolder().getAbsolutePath()));

		if(file.exists())return file;

		if(GetOSTypeMethod.isWindows())
		{
			file = new File("c:\\winnt\\krb5.ini");
			if(file.exists())return file;
			
			return null;
		}

		if(GetOSTypeMethod.isLinux())
		{
			file = new File("/etc/krb5.conf");
			if(file.exists())return file;
		}

		file = new File("/etc/krb5/krb5.conf");
		if(file.exists())return file;	
		
		return null;
	}

	/**
	 * KRB5CCNAME is used only if its file exists. Next comes krb5cc_<user> in the home folder, or
	 * plain krb5cc when no user name is known. On Linux, /tmp/krb5cc_<user> is tried last.
	 */
	public static File getKRBCCache()
	{
		String name = System.getenv("KRB5CCNAME");
		if(name != null) 
		{
			File file = new File(name);
			if(file.exists()) return file;
		}
		name = System.getProperty("user.name");
		if(name == null) name = System.getenv("USER");

		File file; 
		if(name != null)
		{
			file = new File(GetHomeFolderMethod.getHomeFolder(),"krb5cc_"+name);
		}
		else
		{
			file = new File(GetHomeFolderMethod.getHomeFolder(),"krb5cc");
		}
		
		if(file.exists())return file;

		if(GetOSTypeMethod.isLinux())
		{
			file = new File("/tmp/krb5cc_"+name);

			if(file.exists())return file;
		}
		return null;
	}

	
	
	
	/**
	 * Returns null when the alias has no connection URL or no KerberosServerPrincipal in either
	 * the URL attributes or the connection properties. Otherwise it returns [server, realm,
	 * mechanism], where realm or mechanism may be null.
	 */
	public static String[] getDBAliasKrbServerAndDomain(String alias)
	{
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		String url = env.getProperty(alias+".connection.url",null);

		if(url == null)return null;

		Map<String,String> attrs = ParseJDBCURLMethod.parseJDBCURL(url);

		String principalValue = attrs.get("attr.KerberosServerPrincipal");

		if(principalValue == null)
		{
			principalValue = env.getProperty(alias+".connection.property.KerberosServerPrincipal");
			if(principalValue == null)
			{
				return null;
			}
		}

		String[] result = new String[3];

		// "svc/host@REALM" gives "svc/host" and "REALM". Any text after a second "@" is dropped.
		String[] parts = principalValue.split("@");
		result[0]=parts[0];
		result[1]=parts.length > 1 ? parts[1]:null;

		result[2]=attrs.get("attr.securityMechanism");

		// A mechanism taken from the URL is kept as is. One taken from the properties is kept only
		// if it trims to "11", so " 11 " passes and "9" becomes null.
		if(result[2] == null)
		{
			result[2]=env.getProperty(alias+".connection.property.securityMechanism");
			if(result[2] != null && result[2].trim().equalsIgnoreCase("11") == false)
			{
				result[2]=null;
			}
		}

		return result;
	}



}
