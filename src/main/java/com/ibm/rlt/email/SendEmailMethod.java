/*
 * Sends email through the SMTP settings of an RLT environment alias. sendEmail resolves host,
 * port, user and password the same way as EmailMethods.getEmailSendSession, then opens a Session.
 * It asks getMessages for the messages and sends each one, counting successes. getMessages builds
 * a plain-text message through EmailMethods.buildSimpleTextMessage, using toAddress to convert the
 * address strings.
 */
package com.ibm.rlt.email;

import static com.ibm.rlt.java.IsEmptyMethod.isEmpty;
import static com.ibm.rlt.logging.LogMethod.warning;
import static com.ibm.rlt.onionskin.ExtractNameSpaceMethod.extractNS;
import static com.ibm.rlt.system.GetProcessUserMethod.getProcessUserName;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.AskPassword;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.crypto.CryptoException;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SendEmailMethod {
	/**
	 * A missing alias throws IOException, while a missing host or password throws
	 * MessagingException. Send failures are logged rather than thrown, so later messages still go
	 * out. The final "Sent count" shows how many succeeded.
	 */
	@UIAttr(
			UUID = "315e5eeb-22f0-47ce-95f5-54f1d4adffd1",
			paramNames = "src,subject,tgtAlias,to,cc,bcc,from,maxMsgSizeMB,splitmessages,compressPayload,encrypt,encryptKeyAlias,debug,_ui",
			name = "email_send")
	public static void sendEmail(
			String src, 
			String subject,
			String tgtAlias,
			String[] to, 
			String[] cc, 
			String[] bcc, 
			String from,
			int maxMsgSizeMB,
			boolean splitmessages,
			boolean compressPayload,
			boolean encrypt,
			String encryptKeyAlias,
			boolean debug,
			IProcessUserInterface _ui) throws IOException, MessagingException, 
						NoSuchAlgorithmException, InvalidKeySpecException, CryptoException {
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		if (env.hasAlias(tgtAlias) == false) {
			warning("UI: Unable to find tgtAlias " + tgtAlias + " in the current environment!");
			throw new IOException("Missing RLT env alias:" + tgtAlias);
		}
		
		// Instantiate a Session and configure it with mail server properties
		Properties tgtProps = extractNS(tgtAlias, env);
		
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
		if ( host.equals("localhost") == false && isEmpty(user)) {
			warning("UI:No user specified for email alias:", tgtAlias, " using current process user:",user);
		}
		
		// validate password
		String pwd = null;
		// A password is sought only for non-localhost hosts: mail.smtp.password, then
		// mail.password, then a prompt. An empty answer throws.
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
		final String password = pwd;
		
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
		
		// The cipher is looked up in the environment by encryptKeyAlias and handed to getMessages.
		Cipher cifer = env.getCustomEncryptionCipher(encryptKeyAlias);
		
		
		// Create a Session object to represent a mail session with the specified properties.
		Session session = null;
        // password is null only for localhost, which gets a session without SMTP auth.
        if (password != null) {
	        tgtProps.setProperty("mail.smtp.auth", "true");
	        // Create a new authenticator object to pass authentication credentials to the SMTP transport
	        Authenticator auth = new Authenticator() {
	        	@Override
	        	protected PasswordAuthentication getPasswordAuthentication() {
	        		return new PasswordAuthentication(user, password);
	        	}
	        };
	        LogMethod.info("Opening email session for properties:", EmailMethods.withoutPasswords(tgtProps));
	        session = Session.getInstance(tgtProps, auth);
        } else {
	        LogMethod.info("Opening email session for properties:", EmailMethods.withoutPasswords(tgtProps));
	        session = Session.getInstance(tgtProps);
        }
		if (debug) {
			session.setDebug(debug);
			session.setDebugOut(_ui.getUserErrorStream());
		}
		
		// An empty from falls back to the resolved SMTP user, so the sender defaults to the login
		// account.
		if (isEmpty(from)) from = user;
		
		warning("UI:Connected to host:", host, " as user:",user);
		
		List<Message> msgs = SendEmailMethod.getMessages(src, subject, session, to, cc, bcc, from,
				maxMsgSizeMB, splitmessages, compressPayload, cifer, _ui);
		int sent = 0;
		// Each message is sent on its own, so one failure does not stop the rest; sent counts only
		// the successful ones.
		for (Message msg : msgs) {
			try {
				Transport.send(msg);
				sent++;
			} catch (MessagingException e) {
				warning("UI:Error sending message:", e.getMessage());
				warning(e);
			}
		}
		warning("UI:Sent count:",sent);
	}
	

	
	/**
	 * Always returns a one-element list. src is read as an inline body: "text:hello" gives the
	 * body "hello", and any src without that prefix gives an empty body.
	 */
	public static List<Message> getMessages(
			String src, String subject, Session session, 
			String[] to, String[] cc, String[] bcc, String from, 
			int maxMsgSizeMB, boolean splitPayload, boolean compressPayload, Cipher encrypt,
			IProcessUserInterface _ui) throws AddressException, MessagingException {
		
		List<Message> ml = new ArrayList<>();
		Message msg = null;
		
		String body = ( src.startsWith("text:") ? src.substring("text:".length()) : "");
		
 	    msg = EmailMethods.buildSimpleTextMessage(session, subject, body, from, to, cc, bcc);
 	    ml.add(msg);
		
		return ml;
	}

	/**
	 * Parses each string in order into an InternetAddress; the first malformed one throws
	 * AddressException and no array is returned. An empty argument list gives an empty array.
	 */
	public static Address[] toAddress(String... aa) throws AddressException {
		Address[] al = new InternetAddress[aa.length];
		for (int i = 0; i < aa.length; i++) {
			al[i] = new InternetAddress(aa[i]);
		}
		return al;
	}
}
