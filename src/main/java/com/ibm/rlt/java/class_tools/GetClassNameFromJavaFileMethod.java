/*
 * Turns a .java file lying under a source root into its dotted class name; for example, root /src
 * and file /src/com/x/Foo.java give com.x.Foo.
 */
package com.ibm.rlt.java.class_tools;

import java.io.File;

public class GetClassNameFromJavaFileMethod {

	public static String getClassNameFromJavaFile(File srcBase, File javaFile)
	{
		String name = javaFile.getAbsolutePath();
		name = name.substring(srcBase.getAbsolutePath().length());
		name = name.replace(".java", "");
		if (name.charAt(0) == File.separatorChar)
		{
			name= name.substring(1);
		}
		name = name.replace(File.separatorChar, '.');
		return name;
	}
}
