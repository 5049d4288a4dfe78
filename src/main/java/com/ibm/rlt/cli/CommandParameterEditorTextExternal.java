/*
 * Lets a user review and edit a command's parameters in an external text editor. Each round writes
 * the parameters to a temporary properties file in the working directory, opens the editor and
 * polls the file once a second. Every saved change is reloaded, and matching keys update the
 * parameter values. EXECUTE_COMMAND_STATE then accepts or cancels the command, while
 * USE_EXEC_PROFILE copies a stored profile's values and starts a new round. Any failure,
 * cancellation included, is logged and rethrown as is, and the file is deleted after each round.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.cli.IAppHumanInterface.CommandCancelException;
import com.ibm.rlt.cli.IAppHumanInterface.IActivity;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandInterfaceCommandParameterUserReview;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandProfile;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.LoadProperties;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.textFile.EditTextFileViaExternalEditorProcessMethod;
import com.ibm.rlt.textFile.WrapLineMethod;

import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Properties;

public class CommandParameterEditorTextExternal implements Serializable, ICommandInterfaceCommandParameterUserReview
{

	private static final long serialVersionUID = -8476468333816960972L;
	
	/**
	 * Width passed to every wrapLine call for the generated lines.
	 */
	public static final int DEFAULT_LINE_LENGTH =80;
	
	@Override
	public void userParameterSetReview(IActivity activity)
	{
		ICommandInterface cmd = activity.getCommand();
		
		IParameterInstance[] params = activity.getParameters();
		
		// Set to false only when YeS is accepted; the USE_EXEC_PROFILE path leaves it true, so the
		// outer loop rewrites the file with the profile's values.
		boolean continueEdit = true;
		File tempFile = null;
		// Kept across rounds so the next file shows the chosen profile name, still commented out,
		// so the reload ignores it unless the user uncomments it.
		String execProfile = null;
		
		while(continueEdit)
		{
		
			try
			{
				tempFile = File.createTempFile(activity.getCommand().getName() + "_review", ".properties", GetCWDMethod.getCWD());
				
				PrintStream out = new PrintStream(tempFile);
				
				out.println("#############################################################################");
				out.println(WrapLineMethod.wrapLine("# Please review the command execution parameters and change the EXECUTE_COMMAND_STATE=no to YeS (case sensitive) to allow the command execution", DEFAULT_LINE_LENGTH, ' ', false, "# "));
				out.println(WrapLineMethod.wrapLine("# After you change the parameter values the validation process will commence and if all parameter values are valid the command will be executed. If you wish to cancel the execution then choose 'Cancel' as a value for the property EXECUTE_COMMAND_STATE", DEFAULT_LINE_LENGTH, ' ', false, "#"));
				out.println(WrapLineMethod.wrapLine("# Command name:"+cmd.getName(), DEFAULT_LINE_LENGTH, ' ', false, "# "));
				out.println("#############################################################################");
				out.println(WrapLineMethod.wrapLine("# Command aliases:"+JoinItemsMethod.joinItems(" ",cmd.getAliases()), DEFAULT_LINE_LENGTH, ' ', false, "#"));
				out.println(WrapLineMethod.wrapLine("# Description:"+cmd.getDescription(), DEFAULT_LINE_LENGTH, ' ', false, "# "));
				out.println("#############################################################################");
				out.println();
				// The template value "YeS|Cancel" is not exactly "YeS", so saving this line
				// unchanged cancels the command.
				out.println("EXECUTE_COMMAND_STATE=YeS|Cancel");
				out.println("# The following property will cycle back to edit for final validation");
				if(execProfile != null) {out.print("#USE_EXEC_PROFILE="); out.println(execProfile);}
				else out.println("#USE_EXEC_PROFILE=<profile-name>");
				out.println("# The following property will create a new profile if not already exists");
				out.println("#CREATE_EXEC_PROFILE=<profile-name>");
				out.println("# Command parameters in the native order:");
				
				// The number shown is the position in the full array, so skipped entries still
				// count: if "_return" is first, the next parameter is shown as [2].
				for(int i=0;i<params.length;i++)
				{
					IParameterInstance p = params[i];
	
					// "_return" is left out of the file; since the reload only touches keys
					// present in the file, it keeps its value unless the user adds that key.
					if(!p.getName().equals("_return"))
					{
						out.println(
									WrapLineMethod.wrapLine
									(
										String.format
										(
											"# Parameter [%1$s] %2$s:%3$s", 
											Integer.toString(i+1),
											p.getLabel() == null ? "" : p.getLabel(),
											p.getDescription() == null ? "" : p.getDescription()
										), 
										DEFAULT_LINE_LENGTH,
										' ', 
										false, 
										"#"
									)
								);
						
						if(p.isRequireUserReview())
							out.println(WrapLineMethod.wrapLine("# This parameter requires your atention", DEFAULT_LINE_LENGTH, ' ', false, "#"));
							
	
						out.println(
									WrapLineMethod.wrapLine
									(
										String.format
										(
											"%1$s=%2$s",
											p.getName(),
											p.getValue() == null ? "" : p.getValue().toString()
										),
										DEFAULT_LINE_LENGTH,
										',',
										true, //paramaetr item values should not be wrapped.
										null
									)
								);
					}
				}
				
				out.flush();
				out.close();
				
				
				
				
				// Taken after the file is closed, so only a later save by the editor changes the
				// timestamp.
				long lastMod = tempFile.lastModified();
				
				Process editor = EditTextFileViaExternalEditorProcessMethod
					.editTextFileViaExternalEditorProcess(
									tempFile, 
									false
								);
				
				// poll the file until the editor saves a change, or exits without one
				while(true)
				{
					SleepMethod.sleep(1000);
					
					// A changed timestamp means a save: reload and act on it; with no change and a
					// dead editor process, the review is cancelled.
					if(tempFile.lastModified() != lastMod)
					{
						
						lastMod = tempFile.lastModified();
						
						Properties editProps = LoadProperties.loadProperties(tempFile);
						
						for(IParameterInstance p:params)
						{
							if(editProps.containsKey(p.getName()))
							{
								try
								{
									// A value that fails to parse is ignored and the parameter
									// keeps its previous value.
									p.setValue(p.getParameterObjectValueFromString((String) editProps.getProperty(p.getName())));
								}
								catch(Throwable x)
								{
								}
							}
						}
						
						if(editProps.containsKey("CREATE_EXEC_PROFILE"))
						{
							// Only records the name; if USE_EXEC_PROFILE is also present, it
							// overwrites this.
							execProfile = editProps.getProperty("CREATE_EXEC_PROFILE");
						}
						
						if(editProps.containsKey("USE_EXEC_PROFILE"))
						{
							execProfile = editProps.getProperty("USE_EXEC_PROFILE");
							
							// The name must have two dot-separated parts, e.g. "cmd.prof" looks up
							// getCommandProfile("cmd", "prof").
							String[] profileParts = execProfile.split("\\.");
							
							ICommandProfile commandProfile = activity
																.getUI()
																.getCommandProfile
																(
																		profileParts[0].trim(), 
																		profileParts[1].trim()
																);
							
							IParameterInstance[] profileParams = commandProfile.getParameters();
							
							// Values are copied by position, so the profile's parameters must
							// follow the same order as this activity's.
							for(int i=0;i<profileParams.length;i++)
							{
								params[i].setValue(profileParams[i].getValue());
							}
							
							// Leaves polling with continueEdit still true, so the finally block
							// deletes the file and the outer loop writes a fresh one.
							break;
						}
						else if(editProps.containsKey("EXECUTE_COMMAND_STATE"))
						{
							String state = editProps.getProperty("EXECUTE_COMMAND_STATE");
							
							// The match is exact and case-sensitive; any other value, "Cancel"
							// included, throws the cancel exception.
							if(!state.equals("YeS"))
								throw new CommandCancelException("Canceled by user:EXECUTE_COMMAND="+state);
							else 
							{
								continueEdit = false;
								break;
							}
						}
						else System.out.println("Please add the EXECUTE_COMMAND_STATE=YeS or Cancel in order to continue.");
						
						
					}
					else if(!editor.isAlive())
						throw new CommandCancelException("Canceled by user:the editor closed without a saved change");
				}
				
				
			}
			catch(Throwable x) 
			{
				LogMethod.severe(x);
				// Rethrows the original throwable, checked or not, without wrapping it; this also
				// covers the cancel exceptions thrown above.
				CommandParameterEditorTextExternal.<RuntimeException>throwUnchecked(x);
			}
			finally
			{
				// Runs on every round, whether it ends in success, a profile reload or an
				// exception.
				if(tempFile != null && tempFile.exists()) tempFile.delete();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwUnchecked(Throwable x) throws T
	{
		// The cast to T is erased, so the original throwable is thrown unchanged while the caller
		// needs no throws clause.
		throw (T) x;
	}

}
