package com.ibm.rlt.net;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.email.EmailMethods;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.ReadStreamToString;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Static entry points that send plain-text mail over SMTP. Every sending path logs a
 * MessagingException and then rethrows it.
 */
@ClassOfMethods
public class SendEmailMethod implements INetworkClassOfMethods {

	public final static int DEFAULT_SMTP_PORT = 25;

	/**
	Send an e-mail with parameters preconfigured in the environment, contributing the body.
	The body can also be read from standard input ("-"), a file ("file:") or a URL ("http").
	There can be multiple sets of parameters, so this method needs a prefix to choose which one to get the parameters from.
	The parameters are read as alias.<smtpHost or smtpPort or smtpUser or smtpUserPassword or subject or from or to or cc or bcc>. For example:
	test.smtpHost=mail.example
	test.to=team@mail.example

	@param alias The prefix of all the parameters in the environment
	@param msg the body of the message
	 */
	@UIAttr( //
			name = "email_send2", //
			UUID = "9a0485df-ab42-400e-8855-6d0237c2187b", //
			paramNames = "alias,msg" //
			)
	public static void sendEmail(//
			String alias, //
			String msg) throws MessagingException, IOException {

		RLTEnv env = RLTEnv.getRLTEnvInstance();

		// A setting missing from the environment keeps these starting values: host localhost, port
		// 25, everything else null.
		String smtpServer = "localhost";
		int port = DEFAULT_SMTP_PORT;
		String smtpUser = null;
		String smtpUserPassword = null;
		String subject = null;
		String from = null;
		String[] to = null;
		String[] cc = null;
		String[] bcc = null;
		String message = null;

		String key = alias + ".smtpHost";
		smtpServer = GetStringMethod.getString(key, env, smtpServer);

		key = alias + ".smtpPort";
		port = GetIntMethod.getInt(key, env, port);

		key = alias + ".smtpUser";
		smtpUser = GetStringMethod.getString(key, env, smtpUser);

		key = alias + ".smtpUserPassword";
		smtpUserPassword = GetStringMethod.getString(key, env, smtpUserPassword);

		key = alias + ".subject";
		subject = GetStringMethod.getString(key, env, subject);

		key = alias + ".from";
		from = GetStringMethod.getString(key, env, from);

		key = alias + ".to";

		// The to list is required, while cc and bcc stay null when absent. Lists are split on
		// commas without trimming, so "a@x, b@x" keeps the space before the second address.
		if (env.containsKey(key)) {
			to = GetStringMethod.getString(key, env, null).split(",");
		} else {
			throw new MessagingException("You must provide an email 'to:' list! (" + alias + ".email.to");
		}

		key = alias + ".cc";
		if (env.containsKey(key)) {
			cc = GetStringMethod.getString(key, env, null).split(",");
		}

		key = alias + ".bcc";
		if (env.containsKey(key)) {
			bcc = GetStringMethod.getString(key, env, null).split(",");
		}

		// msg must not be null. "-" reads standard input. A "file:" or "http" prefix, which also
		// matches "https", is fetched through ParseURLMethod. Any other value is the body itself.
		if (msg.equals("-")) {
			message = ReadStreamToString.readStreamToString(System.in);
		} else if (msg.startsWith("file:") || msg.startsWith("http")) {
			message = ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(msg));
		} else {
			message = msg;
		}

		SendEmailMethod.sendEmail(smtpServer, port, smtpUser, smtpUserPassword, subject, message, from, to, cc, bcc);

	}

	@UIAttr( //
			name = "net_send_email", //
			UUID = "14d84511-50a9-478d-9dcc-5b2dbc740c4e", //
			paramNames = "mailServer,port,smtpUser,smtpUserPassword,subject,message,from,to,cc,bcc" //
			)
	public static void sendEmail(//
			String mailServer, //
			int port, //
			String smtpUser, //
			String smtpUserPassword, //
			String subject, //
			String message, //
			String from, //
			String[] to, //
			String[] cc, //
			String[] bcc) throws MessagingException {

		// Only the password length is logged, never its value. A null password logs as 0.
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info(//
					"Send Mail smtphost:", mailServer, //
					" port:", port, //
					" user:", smtpUser, //
					"password length:", smtpUserPassword == null ? 0 : smtpUserPassword.length(), //
					"subject:", subject, //
					"from:", from, //
					"to:", JoinArrayToStringMethod.joinArrayToString(",", to), //
					"cc:", JoinArrayToStringMethod.joinArrayToString(",", cc), //
					"bcc:", JoinArrayToStringMethod.joinArrayToString(",", bcc), //
					"message:", message //
			);
		}
		try {
			Session session = getMailSession(mailServer, port, smtpUser, smtpUserPassword);
			Message msg = EmailMethods.buildSimpleTextMessage(session, subject, message, from, to, cc, bcc);
			Transport.send(msg);
			LogMethod.info("Sent");
		} catch (MessagingException x) {
			LogMethod.warning("Email send error:", x);
			throw x;
		}
	}

	public static void sendLocalEmail(String subject, String message, String from, String[] to, String[] cc, String[] bcc)
			throws MessagingException {
		// Fixed to localhost on port 25, which also keeps STARTTLS off.
		SendEmailMethod.sendEmail(subject, message, "localhost", 25, from, to, cc, bcc);
	}

	/**
	Send an e-mail with the following parameters
 
	@param subject The subject of the message
	@param message the body of the message
	@param from
	@param to
	@param cc
	@param bcc
	 */
	public static void sendEmail(//
			String subject, //
			String message, //
			String from, //
			String[] to, //
			String[] cc, //
			String[] bcc) throws MessagingException {
		// A null server and port 0 leave host and port to the mail library defaults. Port 0 still
		// turns STARTTLS on, because it differs from 25.
		sendEmail(subject, message, null, 0, from, to, cc, bcc);
	}

	/**
	Send an e-mail with the following parameters
 
	@param subject   The subject of the message
	@param message   the body of the message
	@param mailServer
	@param port
	@param from
	@param to
	@param cc
	@param bcc
	 */
	public static void sendEmail(//
			String subject, //
			String message, //
			String mailServer, //
			int port, //
			String from, //
			String[] to, //
			String[] cc, //
			String[] bcc) throws MessagingException {

		if (LogMethod.isInfoLoggable()) {
			StringBuilder sb = new StringBuilder();
			sb.append("Sending email from:");
			sb.append(from);
			sb.append(" to:[");
			// to must be non-null whenever info logging is enabled.
			for (int i = 0; i < to.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(to[i]);
			}
			sb.append("]");
			sb.append(" SmtpServer:");
			sb.append(mailServer);
			sb.append(":");
			sb.append(port);
			LogMethod.info(sb.toString());
		}

		try {
			// This path never authenticates. Credentials go through the ten-argument overload.
			Session session = getMailSession(mailServer, port, null, null);
			Message msg = EmailMethods.buildSimpleTextMessage(//
					session, //
					subject, //
					message, //
					from, //
					to, //
					cc, //
					bcc);

			Transport.send(msg);
			LogMethod.info("Sent");
		} catch (MessagingException x) {
			LogMethod.warning("Email send error:", x);
			throw x;
		}
	}

	public static void sendGmail(String smtpUser, String smtpUserPassword, String subject, String message, String[] to, String[] cc, String[] bcc)
			throws MessagingException {
		// The account name is also used as the sender address. Port 587 turns STARTTLS on.
		sendEmail("smtp.gmail.com", 587, smtpUser, smtpUserPassword, subject, message, smtpUser, to, cc, bcc);
	}

	public static Session getMailSession(String mailServer, int port, final String user, final String password) {
		Properties p = new Properties();

		// A null server or a non-positive port leaves that property unset, so the library default
		// applies.
		if (mailServer != null) {
			p.setProperty("mail.smtp.host", mailServer);
		}
		if (port > 0) {
			p.setProperty("mail.smtp.port", Integer.toString(port));
		}
		// STARTTLS is requested on every port except 25, including when no port is set.
		if (port != DEFAULT_SMTP_PORT) {
			p.put("mail.smtp.starttls.enable", "true");
		}
		// Protocol debug output is on for every session built here.
		p.setProperty("mail.debug", "true");

		// Authentication is enabled only when a user is given, and the password may still be null.
		if (user != null) {
			p.put("mail.smtp.auth", "true");
			return Session.getInstance(p, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, password);
				}
			});
		} else {
			return Session.getInstance(p);
		}
	}

}
