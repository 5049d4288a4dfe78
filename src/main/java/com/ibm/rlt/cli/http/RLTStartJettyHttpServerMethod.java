package com.ibm.rlt.cli.http;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.cli.IRLTCommandClassOfMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.cli.html.RLTSimpleHTMLServlet;
import com.ibm.rlt.cli.rest.RLTRestCommandServlet;
import com.ibm.rlt.crypto.RandomGen;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.FindServerPortInRangeMethod;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.Worker;

import java.io.File;
import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * A command to start an embedded Jetty HTTP server that serves the RLT REST commands and the simple HTML UI.
 */
@ClassOfMethods
public class RLTStartJettyHttpServerMethod implements IRLTCommandClassOfMethods { 
	
	@UIAttr(UUID="4c0a12f7-a4e2-4be2-a781-f4eb629a0335", paramNames="feedbackFile,host,port,sslPort,securePortOnly,keyStoreFile,keyStorePassword,keyStoreMgrPassword")
	public static void rltStartJettyHttpServer(File feedbackFile, String host,int port,int sslPort,boolean securePortOnly,File keyStoreFile,String keyStorePassword,String keyStoreMgrPassword) throws Exception {
		// Any port or keystore problem is thrown here by the constructor, before the worker runs.
		JettyServerController worker = new JettyServerController(feedbackFile,host, port, sslPort, securePortOnly, keyStoreFile, keyStorePassword, keyStoreMgrPassword);
		worker.setRunning(true);
		worker.run();
		// An error the worker recorded during its run is rethrown to the caller as an Exception.
		if (worker.getExitError() != null){
			throw (Exception) worker.getExitError();
		}
	}
	
	@UIAttr(UUID="affc3cab-061e-4c31-92b5-7ba2ac2a45ee", paramNames="port")
	public static void rltStopJettyHttpServer(int port) {
		// The port may be either the plain HTTP port or the HTTPS port of the running server.
		JettyServerController.stopServer(port);
	}

	public static class JettyServerController extends Worker { 
		private static final long serialVersionUID = 5592108795861530367L;

		/**
		 * Built once in the constructor and started only in beforeStart.
		 */
		private Server server; 
		
		private String host;
		private int port;
		private int sslPort;
		/**
		 * Tells clients the URLs and token of this server, and tells the servlets which token to
		 * expect.
		 */
		private RLTServerFeeback feedbackFile ;
		
		/**
		 * Searches the registry while holding its lock and takes the first controller whose HTTP
		 * or HTTPS port equals the given one. stopProcessing is called after the lock is released;
		 * if nothing matches, only a warning is logged.
		 */
		public static void stopServer(int port){
			JettyServerController controller = null;
			synchronized(Worker.WORKER_REGISTRY){
				for(IWorker worker : Worker.WORKER_REGISTRY.values()){
					if ( worker instanceof JettyServerController){
						JettyServerController candidate = (JettyServerController) worker;
						if ( candidate.getPort() == port || candidate.getSslPort() == port){
							controller = candidate;
							break;
						}
					}
				}
			}
			if ( controller != null ){
				LogMethod.severe("Stopping RLT REST Jetty server listening on port=",controller.getPort()," sslPort=",controller.getSslPort());	
				controller.stopProcessing();
			}else{
				LogMethod.warning("Unable to find an instance of Worker class:",JettyServerController.class.getName());
			}
		}
 
		public JettyServerController(File feedbackFile, String host,int port,int sslPort,boolean securePortOnly,File keyStoreFile,String keyStorePassword,String keyStoreMgrPassword) throws RLTRESTServerConfigException {
			super(null, "RLT_jetty_server"); 
			setUseCtlFile(true);
			setTimeDeltaBeforeCtlFileEnable(1);
			this.host = host;
			this.port = port;
			this.sslPort = sslPort;
			this.feedbackFile = new RLTServerFeeback(feedbackFile);

			// If an earlier server recorded in this feedback file is still reachable, the instance
			// in this JVM on its most secure port is stopped and the file is removed before it is
			// reused.
			if(this.feedbackFile.isRltServerAccessible()){
				// stop the previously running instance 
				stopServer(this.feedbackFile.getMostSecureURL().getPort());
				this.feedbackFile.remove();
			} 
			 
			// With securePortOnly and no keystore given, the fallback is a file named keystore in
			// the parent directory of the rlt.cmd.path property; if it is missing, construction
			// fails.
			if ( keyStoreFile == null && securePortOnly){
				File rlt_path = new File(System.getProperty("rlt.cmd.path"));
				keyStoreFile = new File(rlt_path.getParent(), "keystore");
				if(!keyStoreFile.exists()){
					throw new RLTRESTServerConfigException("Invalid RLT Server secure configuration, no keystore path provided, no defualt one found at:" + keyStoreFile);
				}
			}
			
			// A port of zero or less means pick one: the first free port from 10000 to 32000 on
			// the host, or on localhost if no host is given.
			if ( port <= 0 && !securePortOnly){ 
				try{
					port = FindServerPortInRangeMethod.findServerPortInRange(host == null ? "localhost" : host, 10000,32000);
				}catch(UnknownHostException e){
					throw new RLTRESTServerConfigException(e);
				} 
			}
			 
			// The HTTPS search starts just after the HTTP port, so HTTP on 12000 searches from
			// 12001. If there is no HTTP port it starts at 10000. Without a keystore, sslPort
			// keeps its given value, and a value of zero or less means no HTTPS.
			if ( sslPort <= 0 && keyStoreFile != null ){ 
				try{
					sslPort = FindServerPortInRangeMethod.findServerPortInRange(host == null ? "localhost" : host,port<=0?10000:port+1,32000);
				}catch(UnknownHostException e){
					throw new RLTRESTServerConfigException(e);
				}
			} 
			// keep the ports actually used, so that stopServer can find this instance
			this.port = port;
			this.sslPort = sslPort;
			
			server = new Server(); 
			ServerConnector https = null;
			ServerConnector httpc = null;
			HttpConfiguration http_config = new HttpConfiguration();
			// The HTTP configuration advertises the HTTPS port only when one is in use; the HTTPS
			// configuration below copies this.
			if ( sslPort > 0 ){
				http_config.setSecureScheme("https");
				http_config.setSecurePort(sslPort);
			}
			http_config.setOutputBufferSize(32768); 
			if( !securePortOnly){ 
				httpc = new ServerConnector(server, new HttpConnectionFactory(http_config)); 
				httpc.setPort(port);
				if (host != null ){ 
					httpc.setHost(host);
				} 
			}
			
			// The key manager password defaults to the keystore password when none is given.
			if ( keyStoreFile != null ){ 
				SslContextFactory sslContextFactory = new SslContextFactory();
	            sslContextFactory.setKeyStorePath(keyStoreFile.getAbsolutePath());
	            sslContextFactory.setKeyStorePassword(keyStorePassword);
	            sslContextFactory.setKeyManagerPassword(keyStoreMgrPassword == null ? keyStorePassword : keyStoreMgrPassword); 
	            HttpConfiguration https_config = new HttpConfiguration(http_config);
	            SecureRequestCustomizer customizer = new SecureRequestCustomizer();
	            // Marks requests that arrive over TLS as secure.
	            https_config.addCustomizer(customizer);
				
				https = new ServerConnector(server,new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()), new HttpConnectionFactory(https_config));
				https.setPort(sslPort);
				if ( host != null){
					https.setHost(host);
				}
				https.setIdleTimeout(500000); 
			}  
			 
			// The plain connector is missing only with securePortOnly, and then a keystore is
			// always set, so the last branch always has httpc.
			if ( https != null && httpc != null){ 
				server.setConnectors(new Connector[] { httpc,https }); 
			}else if ( https != null ){
				server.setConnectors(new Connector[] { https });
			}else{
				server.setConnectors(new Connector[] { httpc });
			}
			
			// Session support is on, so servlets can keep per-client state.
			ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);     

			handler.setContextPath("/");
			
			handler.setResourceBase(System.getProperty("java.io.tmpdir"));
			// the servlets check the token of this server's feedback file
			handler.setInitParameter("rlt_server_feedback_file", this.feedbackFile.getFeedbackFile().getAbsolutePath());
			  
			server.setHandler(handler);  
			
			String path = "/REST/*";  
			handler.addServlet(RLTRestCommandServlet.class, path);
			LogMethod.warning("Adding servlet:"+RLTRestCommandServlet.class+" to path:",path);
			
			path = "/rlt/spartan/*";
			handler.addServlet(RLTSimpleHTMLServlet.class, path); 
			LogMethod.warning("Adding servlet:"+RLTSimpleHTMLServlet.class+" to path:",path);
			
			// Records the resolved ports, which may differ from the ones passed in.
			setCurrentWorkDescription(
					new StringBuilder()
					.append("description=Running RLT REST Jetty server").append(System.lineSeparator())
					.append("port=").append(port).append(System.lineSeparator())
					.append("sslPort=").append(sslPort).append(System.lineSeparator())
					.toString());

			setUseCtlFile(true);
			try{
				 
				// Defaulting to localhost affects only the URLs written to the file; the
				// connectors above were built without a host.
				if(host == null ){
					host="localhost";
				}
				// The plain URL is written when an HTTP connector exists or when there is no
				// HTTPS. Each call also clears the matching spartan URL.
				if ( !securePortOnly || sslPort <= 0 ){
					this.feedbackFile.setSpartanURL(null);
					this.feedbackFile.setHttpURL(new URL("http://" + host + ":" + port));
				}
				if ( sslPort > 0 ){
					this.feedbackFile.setSecureSpartanURL(null);
					this.feedbackFile.setHttpsURL(new URL("https://" + host + ":" + sslPort));
				}   
				// Replaces any token already in the file with a new random one.
				this.feedbackFile.setLocalUserSecurityToken(RandomGen.randomHexString(64));
				
				this.feedbackFile.save();
			
			}catch(Exception e){
				// A failure to write the feedback file is only logged, so the server is still
				// built and can still start.
				LogMethod.severe("Uanble to create feedback file:",feedbackFile,e);
			}
		}

		// we start the HTTP server here...
		@Override
		public void beforeStart() throws Exception {
			super.beforeStart();
			try{
				// If Jetty fails to start, for example because a port is taken, the error is
				// logged and the worker is told to stop instead of throwing. The file is saved
				// again once Jetty is up.
				server.start();
				feedbackFile.save();
			}catch(Exception e){
				LogMethod.severe(e);
				stopProcessing(); 
			}
		} 
		
		// monitor stopped server here...
		@Override
		public void onePassRun() throws Exception {
			super.onePassRun();
			// Covers Jetty being stopped by some other means, so the worker does not keep running
			// with no server.
			if ( server.isStopped()){
				// the server is stopped, we are done
				stopProcessing();
			}
		}
		 
		// stop the HTTP server
		@Override
		public void beforeStop() throws Exception {
			try{
				// Stop errors are only logged, so the file is still deleted and super.beforeStop
				// still runs.
				server.stop();
			}catch(Exception e){
				LogMethod.warning(e); 
			} 
			// remove the feedback file as the server is no longer accessible...
			this.feedbackFile.getFeedbackFile().delete();
			super.beforeStop();
		}

		public String getHost(){
			return host;
		}

		public void setHost(String host){
			this.host = host;
		}

		public int getPort(){
			return port;
		}

		/**
		 * Changing this after construction does not move the connector; it only changes which port
		 * stopServer matches.
		 */
		public void setPort(int port){
			this.port = port;
		}

		public int getSslPort() {
			return sslPort;
		}

		public void setSslPort(int sslPort) {
			this.sslPort = sslPort;
		}

		public Server getServer(){
			return server;
		}		
	}
	

	/**
	 * Thrown by the controller constructor when no usable port or keystore can be found.
	 */
	public static class RLTRESTServerConfigException extends Exception{ 
		private static final long serialVersionUID = -4005680596067861125L;
		public RLTRESTServerConfigException() {}
		public RLTRESTServerConfigException(String message){
			super(message);
		}
		public RLTRESTServerConfigException(Throwable cause){
			super(cause);
		}
		public RLTRESTServerConfigException(String message,Throwable cause){
			super(message, cause);
		}
		public RLTRESTServerConfigException(String message,Throwable cause, boolean enableSuppression, boolean writableStackTrace){
			super(message, cause, enableSuppression, writableStackTrace);
		}
	}
}
