/*
 * Lists and tests the email aliases kept in the shared RLT environment, and turns an alias's
 * properties into JavaMail objects. getEmailStore opens a connected store for reading,
 * getEmailSendSession builds an SMTP session for sending, and buildSimpleTextMessage assembles a
 * plain-text message on such a session. Both builders resolve host, port, user and password from
 * the alias, fill in defaults and prompt for a missing password. When given a Properties object,
 * they merge their results into it. emailPing chains these steps, and withoutPasswords strips
 * credentials before properties are logged.
 */
package com.ibm.rlt.email;

import static com.ibm.rlt.java.IsEmptyMethod.isEmpty;
import static com.ibm.rlt.java.getters.GetFullExceptionMessageMethod.getFullExceptionMessage;
import static com.ibm.rlt.logging.LogMethod.warning;
import static com.ibm.rlt.onionskin.ExtractNameSpaceMethod.extractNS;
import static com.ibm.rlt.system.GetProcessUserMethod.getProcessUserName;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.AskPassword;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.system.GetProcessUserMethod;

import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailMethods {
	/**
	 * With no alias, prints the sorted, distinct prefixes of environment keys whose second
	 * dot-separated part is "mail". For example, keys "work.mail.host" and "work.mail.user" both
	 * yield the single line "work". With an alias, prints the alias's properties as a Key/Value
	 * table sorted by key. Each environment key is cast to String.
	 */
	@UIAttr(
			UUID = "63bb1055-a93f-4d11-8db6-09ce41ac7557",
			paramNames = "alias,_ui",
			name = "email_alias")
	public static void emailAliases(String alias, IProcessUserInterface _ui) {
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		PrintStream out = _ui.getUserOutputStream();
		
		if (isEmpty(alias)) {
			Set<String> s = new HashSet<String>(); 
			for (Object key : env.keySet()) {
				String[] a = ((String)key).split("\\.");
				if (a.length > 1 && a[1].equals("mail"))
					s.add(a[0]);
			}
			// Copying the set into a list and sorting it gives alphabetical output, which the
			// HashSet's own iteration order does not.
			List<String> l = new ArrayList<String>();
			l.addAll(s);
			Collections.sort(l);
			for (String n : l) {
				out.println(n);
			}
			return;
		}
		
		// The properties extractNS gathers for the alias are listed by sorted key, so the table
		// rows print in key order.
		Properties p = extractNS(alias, env);
		List<String> l = new ArrayList<String>();
		for (Object key : p.keySet()) {
			l.add((String)key);
		}
		Collections.sort(l);
		
		InMemoryTable t = new InMemoryTable("Key", "Value");
		for (String n : l) {
			try {
				t.insert(n, p.getProperty(n));
			}
			catch (SQLException e) {}
		}
		t.writeFormatedText(out, false, false, -1, -1, null);
	}
	
	/**
	 * Tests only aliases[0], in two stages, and reports each in the returned array: index 0 is
	 * true when a store connection opened and closed, index 1 when a "ping" message was sent.
	 * Failures are logged as warnings, not thrown, so a failed receive still lets the send be
	 * tried. With sendOnly the receive stage is skipped and index 0 stays false.
	 */
	@UIAttr(
			UUID = "ee78aa0e-9369-4280-8e78-951e0728aa24",
			paramNames = "aliases,debug,sendOnly,pingTo,_ui",
			name = "email_ping")
	public static boolean[] emailPing(String[] aliases, boolean debug, boolean sendOnly, String pingTo,
									  IAppHumanInterface.IProcessUserInterface _ui) {
		boolean[] res = new boolean[2];
		Properties props = new Properties(); 
		
		if (!sendOnly) {
			try {
				Store store = getEmailStore(aliases[0], props, debug, _ui);
				store.close();
				res[0] = true;
				warning("UI:Successfully connected to email store!");
			} catch (MessagingException e) {
				warning("UI:Email ping receive exception:", getFullExceptionMessage(e));
			}
		}
		
		try {
			// send
			props.clear();
			Session session = getEmailSendSession(aliases[0], props, debug, _ui);
			// After getEmailSendSession the shared props hold the alias's resolved properties, so
			// an empty pingTo falls back to the alias's mail.user and the ping goes to that
			// account.
			if (isEmpty(pingTo)) {
				pingTo = props.getProperty("mail.user");
			}
			Transport.send(buildSimpleTextMessage(session, "ping", "ping", null, new String[] {pingTo}, null, null));
			res[1] = true;
			warning("UI:Successfully sent email ping to user:", pingTo);
		} catch (MessagingException e) {
			warning("UI:Email ping send exception:", getFullExceptionMessage(e));
		}
		
		return res;
	}
	
	/**
	 * Resolves the alias's settings and returns a connected Store, which the caller must close.
	 * Throws MessagingException when the alias, host or password is missing. When srcProps is
	 * given, the alias properties and the defaults set here are written into it, so the caller can
	 * read the resolved values afterwards.
	 */
	public static Store getEmailStore(String srcAlias, Properties srcProps, boolean debug, IProcessUserInterface _ui) throws MessagingException {
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		if (env.hasAlias(srcAlias) == false) {
			warning("UI: Unable to find srcAlias " + srcAlias + " in the current environment!");
			throw new MessagingException("Missing RLT env alias:" + srcAlias);
		}
		
		// Instantiate a Session and configure it with mail server properties
		if (srcProps == null)
			srcProps = extractNS(srcAlias, env);
		else
			srcProps.putAll(extractNS(srcAlias, env));
		
		// Defaults are protocol imaps and, for imaps, SSL on; values the alias already sets are
		// kept.
		if (srcProps.containsKey("mail.store.protocol") == false)
			srcProps.setProperty("mail.store.protocol", "imaps");
		
		if (srcProps.getProperty("mail.store.protocol").equalsIgnoreCase("imaps") && 
				srcProps.containsKey("mail.imap.ssl.enable") == false)
			srcProps.setProperty("mail.imap.ssl.enable", "true");
		
		// validate Host set
		String host = srcProps.getProperty("mail.host");
		if (isEmpty(host))
			throw new MessagingException("Missing Email server host name for email alias:" + srcAlias);
		
		// validate port set
		Integer port = GetIntMethod.getInt("mail.port", srcProps, Integer.valueOf(993));
		// The port comes from mail.port, falling back to 993. It is copied to mail.imap.port only
		// when that key is unset, but the connect call below still uses the mail.port value.
		if (srcProps.containsKey("mail.imap.port") == false)
			srcProps.setProperty("mail.imap.port", "" + port);
		
		// validate user
		String user = srcProps.getProperty("mail.user");
		// An empty user falls back to the process user name, which is used for connecting but not
		// written into srcProps.
		if (isEmpty(user)) {
			user = GetProcessUserMethod.getProcessUserName();
			warning("UI:No user specified for email alias:", srcAlias, " using current process user:",user);
		}
		
		// validate password
		String password = srcProps.getProperty("mail.password");
		// The password is prompted for only when the alias has none; an empty answer throws
		// instead of trying to connect.
		if (isEmpty(password)) {
			// Ask for the password
			password = AskPassword.getPassword("Please enter the password for email server:" + host, 
												user, AskPassword.PASSWD_SRC.ANY, null);
			if ( isEmpty(password))
				throw new MessagingException("No password for email host:" + host + " user:" + user);
		}
		
		Session session = Session.getInstance(srcProps);
		if (debug) {
			session.setDebug(debug);
			session.setDebugOut(_ui.getUserErrorStream());
		}
		
		// getStore picks the store implementation from mail.store.protocol. The connect below
		// passes the port only when it is non-negative; otherwise the protocol's default port
		// applies.
		Store store = session.getStore();
		// connect, with the explicit port if one is set
		if (port != null && port.intValue() >= 0)
			store.connect(host, port.intValue(), user, password);
		else
			store.connect(host, user, password);
		
		warning("UI:Connected to ", srcProps.getProperty("mail.store.protocol"), " host:", host, " as user:", user);
		return store;
	
	}
	
	/**
	 * Builds an SMTP Session for the alias without connecting. The host is mail.smtp.host, else
	 * mail.host. The port is mail.smtp.port, else mail.port, else 465; for example, an alias with
	 * only mail.port=587 gets mail.smtp.port=587. Resolved values are written back into tgtProps.
	 */
	public static Session getEmailSendSession(
									String tgtAlias, 
									Properties tgtProps,
									boolean debug,
									IProcessUserInterface _ui) throws MessagingException {
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		if (env.hasAlias(tgtAlias) == false) {
			warning("UI: Unable to find tgtAlias " + tgtAlias + " in the current environment!");
			throw new MessagingException("Missing RLT env alias:" + tgtAlias);
		}
		
		// Instantiate a Session and configure it with mail server properties
		if (tgtProps == null)
			tgtProps = extractNS(tgtAlias, env);
		else
			tgtProps.putAll(extractNS(tgtAlias, env));
		
		// validate Host set
		String host = tgtProps.getProperty("mail.smtp.host", tgtProps.getProperty("mail.host"));
		if (isEmpty(host))
			throw new MessagingException("Missing Email server host name for email alias:" + tgtAlias);
		else 
			tgtProps.setProperty("mail.smtp.host", host);
		
		// validate port set
		Integer port = GetIntMethod.getInt("mail.smtp.port", 
				tgtProps, 
				GetIntMethod.getInt("mail.port", tgtProps, Integer.valueOf(465)));
		tgtProps.setProperty("mail.smtp.port", port.toString());
		
		// resolve user, not required for localhost
		String user = tgtProps.getProperty("mail.smtp.user", 
				tgtProps.getProperty("mail.user", 
						getProcessUserName()));
		// The user comes from mail.smtp.user, then mail.user, then the process user name.
		if ( host.equals("localhost") == false && isEmpty(user)) {
			warning("UI:No user specified for email alias:", tgtAlias, " using current process user:",user);
		}
		
		// validate password
		String pwd = null;
		// A password is needed only for non-localhost hosts: mail.smtp.password, else
		// mail.password, else a prompt. An empty answer throws, and for localhost the password
		// stays null.
		if ( host.equals("localhost") == false ) {
			pwd = tgtProps.getProperty("mail.smtp.password", tgtProps.getProperty("mail.password"));
			if (isEmpty(pwd)) {
				// Ask for the password
				pwd = AskPassword.getPassword("Please enter the password for email server:" + host, 
						user, AskPassword.PASSWD_SRC.ANY, null);
				if (isEmpty(pwd))
					throw new MessagingException("No password for email host:" + host + " user:" + user);
			}
		}
		// The anonymous Authenticator below can only capture an effectively final variable, hence
		// this copy of pwd.
		final String password = pwd;
		
		// For remote hosts, SSL, STARTTLS and the SSL socket factory are switched on, each only
		// when the alias has not set its key; socketFactory.port gets the resolved port.
		if ( host.equals("localhost") == false ) {
			if (tgtProps.containsKey("mail.smtp.ssl.enable") == false)
				tgtProps.setProperty("mail.smtp.ssl.enable", "true");
			
			// deal with SSL
			if (tgtProps.containsKey("mail.smtp.starttls.enable") == false)
				tgtProps.setProperty("mail.smtp.starttls.enable", "true");
			
			if (tgtProps.containsKey("mail.smtp.socketFactory.port") == false)
				tgtProps.put("mail.smtp.socketFactory.port", port);
			
			if (tgtProps.containsKey("mail.smtp.socketFactory.class") == false)
				tgtProps.setProperty("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
		}
		
		// Create a Session object to represent a mail session with the specified properties.
		Session session = null;
        // A non-null password means a remote host, so auth is switched on and the Authenticator
        // hands user and password to the transport on request. Localhost gets an unauthenticated
        // session.
        if (password != null) {
	        tgtProps.setProperty("mail.smtp.auth", "true");
	        // Create a new authenticator object to pass authentication credentials to the SMTP transport
	        Authenticator auth = new Authenticator() {
	        	@Override
	        	protected PasswordAuthentication getPasswordAuthentication() {
	        		return new PasswordAuthentication(user, password);
	        	}
	        };
	        // The properties go through withoutPasswords so that neither password key reaches the
	        // log.
	        LogMethod.info("Opening email session for properties:", withoutPasswords(tgtProps));
	        session = Session.getInstance(tgtProps, auth);
        } else {
	        LogMethod.info("Opening email session for properties:", withoutPasswords(tgtProps));
	        session = Session.getInstance(tgtProps);
        }
		if (debug) {
			session.setDebug(debug);
			session.setDebugOut(_ui.getUserErrorStream());
		}
		
		warning("UI:Connected to smtp host:", host, " as user:",user);
		return session;
	}
	
	/**
	 * Builds an unsent message with a plain-text body. cc and bcc may be null and are then left
	 * off, and From is set here only when from is non-empty. toAddress parses every address string
	 * first, so a malformed one throws AddressException before the message is created.
	 */
	public static Message buildSimpleTextMessage(
			Session session, String subject, String text, String from, 
			String[] to, String[] cc, String[] bcc) throws AddressException, MessagingException {
		
		Address[] toAddr = SendEmailMethod.toAddress(to);
		Address[] ccAddr = null, bccAddr = null;
		if (cc != null) ccAddr = SendEmailMethod.toAddress(cc);
		if (bcc != null) bccAddr = SendEmailMethod.toAddress(bcc);
		
        Message msg = new MimeMessage(session);
        if (isEmpty(from) == false) msg.setFrom(new InternetAddress(from));
        if (isEmpty(to) == false) msg.setRecipients(Message.RecipientType.TO, toAddr);
        if (isEmpty(ccAddr) == false) msg.setRecipients(Message.RecipientType.CC, ccAddr);
        if (isEmpty(bccAddr) == false) msg.setRecipients(Message.RecipientType.BCC, bccAddr);
        msg.setSubject(subject);
        msg.setText(text);
        return msg;
	}
	
	// copy of the properties that is safe to log
	static Properties withoutPasswords(Properties props) {
		// Works on a copy so the caller's properties, which still configure the session, keep
		// their passwords.
		Properties copy = new Properties();
		copy.putAll(props);
		copy.remove("mail.password");
		copy.remove("mail.smtp.password");
		return copy;
	}
}
