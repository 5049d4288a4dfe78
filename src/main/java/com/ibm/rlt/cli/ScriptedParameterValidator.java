/*
 * Parameter validator whose check is written in a script. The parameter instance is passed to the
 * script function, and the function's result is used as the validation report.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.java.ScriptedBase;
import com.ibm.rlt.logging.LogMethod;

import javax.script.ScriptException;

public class ScriptedParameterValidator extends AppHumanInterface.ValidatorScriptedBase implements IAppHumanInterface.ICommandParameterValidator {

	private static final long serialVersionUID = -3797381241433438510L;

	public ScriptedParameterValidator(ScriptedBase script) throws ScriptException {
		super(script);
	}

	@Override
	public IAppHumanInterface.IParameterValidationReport accept(IAppHumanInterface.IParameterInstance param) {
		try {
			// The result is cast to a report. A missing function or a script error is only logged,
			// and the null return means the value passed.
			return (IAppHumanInterface.IParameterValidationReport) invokeFunction(param);
		} catch (NoSuchMethodException | ScriptException e) {
			LogMethod.warning(e);
			return null;
		}
	}
}
