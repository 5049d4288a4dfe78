/*
 * A static method-holder class whose export of a named text resource to a file delegates to
 * macroProcessResourceToFile. That call takes the macro parameter map, the overwrite and
 * line-ending flags, and a loader reference.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.filemacroprocessor.MacroProcessFileMethod;
import com.ibm.rlt.string.ReplaceMacroStringMethod;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@ClassOfMethods
public class ExportTextResourceToFileMethod  implements IClassOfMethods {

	/**
	 * Moves loader_ref to second position in the delegated call.
	 */
	public static  void exportTextResourceToFile(String name, File destination, boolean overwrite, boolean fixEOL, Map<String,String> params,Object loader_ref ) throws  IOException, ReplaceMacroStringMethod.MissingMacroParameter {
		MacroProcessFileMethod.macroProcessResourceToFile(name, loader_ref, destination, overwrite, fixEOL, params);
	}
	
}
