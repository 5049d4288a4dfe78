package com.ibm.rlt.cli;

import com.ibm.rlt.awt.IsHeadlessMethod;
import com.ibm.rlt.logging.LogMethod;

import java.awt.Color;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class AskPassword 
{
	
	public static enum PASSWD_SRC
	{
		STDIO,
		CONSOLE,
		GUI,
		ANY
	}
	
	/**
	 * 
	 * @param realm	The realm value
	 * @param user	The user value
	 * @param src	The source to use for password entry
	 * @param lastError The last error message.
	 * 
	 * @return	The password or null if password entry not possible
	 */
	public static String getPassword(String realm, String user, PASSWD_SRC src, String lastError)
	{
		String realmFormat = "Realm: %1$s";
		String userFormat = "User: %1$s";
		String passwdFormat = "Password?";
		String dialogTitle = "Password Entry Dialog";
		
		return getPassword(realm, user, src, realmFormat, userFormat, passwdFormat, dialogTitle, lastError);
	}
	
	/**
	 * 
	 * @param realm	The realm value
	 * @param user	The user value. If null then no user label will be shown in the dialog.
	 * @param src	The source to use for password entry
	 * @param realmFormat	The format String for realm. If null no label will be shown in the dialog.
	 * @param userFormat	The format String for user.
	 * @param passwdFormat	The format String for password.
	 * @param dialogTitle	The dialog title.
	 * @param lastError The last error message.
	 * 
	 * @return	The password or null if password entry not possible.
	 */
	public static String getPassword(
										String realm, 
										String user, 
										PASSWD_SRC src, 
										String realmFormat, 
										String userFormat,
										String passwdFormat,
										String dialogTitle,
										String lastError)
	{
		String format = "".concat(realmFormat != null ? (realmFormat + System.lineSeparator()) : "");
		// The user is substituted here by text replacement, so the later format call only fills
		// %1$s in the realm part. With realm "corp" and user "bob" the default prompt becomes
		// "Realm: corp", "User: bob", "Password?" on three lines.
		format = format.concat(userFormat != null ? (userFormat.replace("%1$s", user == null ? "" : user) + System.lineSeparator()) : "");
		format = format.concat(passwdFormat != null ? passwdFormat : "");
		
		// src must not be null; equals is called on it.
		if(src.equals(PASSWD_SRC.STDIO)) return getStdioPassword(format, realm, user, lastError);
		else if(src.equals(PASSWD_SRC.CONSOLE)) return getConsolePassword(format, realm, user, lastError);
		else if(src.equals(PASSWD_SRC.GUI)) return getGUIPassword(realm, user, realmFormat, userFormat, passwdFormat, dialogTitle, lastError);
		else if(IsHeadlessMethod.isHeadless()) return getConsolePassword(format, realm, user, lastError);
		else return getGUIPassword(realm, user, realmFormat, userFormat, passwdFormat, dialogTitle, lastError);
	}
	
	/**
	 * Prompts though standard output and returns the password as typed in by the user.
	 */
	public static String getStdioPassword(String format, String realm, String user, String lastError)
	{
		try
		  {
			System.out.println(String.format(format, realm, (user == null ? "" : user)));
			
			// Input is read in plain text, not masked. Returns null at end of stream.
			return new BufferedReader(new InputStreamReader(System.in)).readLine();

		  }
	    catch (IOException x)
		  {
		    return null;
		  }
	}
	
	public static String getConsolePassword(String format, String realm, String user, String lastError)
	{
		Console console = System.console();
		
		// There is no console when the streams are redirected or there is no terminal, so this
		// returns null.
		if(console != null) 
			return new String(console.readPassword(format, realm, (user == null ? "" : user)));
		else return null;
	}
	
	public static String getGUIPassword
	(
		String realm,
		String user,
		String realmFmt, //format the realm 
		String userFmt, //format the user
		String passwdFmt, //the static password label.
		String dialogTitle,
		String lastError
	)
	{
		try
		{
			final JPasswordField pf = new JPasswordField();
			
			JLabel rlbl = (realmFmt != null) ? new JLabel(String.format(realmFmt, realm)) : null;
			JLabel ulbl = user != null ? new JLabel(String.format(userFmt, user)) : null;
			JLabel lbl = new JLabel(passwdFmt);
			JLabel err = lastError != null ? new JLabel(lastError) : null;
			if(err != null) err.setForeground(Color.RED);
			
			final JFrame root = new JFrame(dialogTitle);
			
			root.setLocationRelativeTo(null);
			
			// This is a daemon timer, so it never keeps the JVM alive. Every 250 ms it re-shows
			// the frame so the modal dialog stays on top.
			Timer focusSetterTimer = new Timer("RLT Dialog Focus setter Timer", true);

			try
			{
				//allows to put the dialog on top.
				focusSetterTimer.schedule(new TimerTask()
				{
					
					@Override
					public void run()
					{
						try
						{
							root.setState(Frame.NORMAL);
							root.setVisible(true);
						}
						catch (Exception x) 
						{
							// Stop retrying once showing the frame fails.
							this.cancel();
						}
					}
				}, 0, 250);
				
				// The array order sets the layout from top to bottom: realm, user, label, field,
				// error.
				Object lbls[] = new Object[] {rlbl, ulbl, lbl, pf, err};
	
				//show the dialog 
				int okCxl = JOptionPane.showConfirmDialog(root, lbls, dialogTitle, JOptionPane.OK_CANCEL_OPTION , JOptionPane.PLAIN_MESSAGE);
	
				root.dispose();
	
				if(okCxl == JOptionPane.OK_OPTION) 
					return new String(pf.getPassword());
			}
			finally
			{
				// Runs on every exit path, so the repeating task never outlives the dialog.
				if(focusSetterTimer != null) focusSetterTimer.cancel();
				focusSetterTimer = null;
			}
		}
		catch(HeadlessException x) 
		{
			LogMethod.warning("GUI password dialog is not able to execute in a headless env!");	
		}
		
		// Cancel, closing the dialog, or a headless environment all end here with null.
		return null;
		
	}
	
}
