/*
 * Decides whether a file path passes regex include and exclude lists, and builds those lists from
 * prefixed expression strings.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

@ClassOfMethods
public class FilterFileByIncludeExcludeRegexpMethod implements IClassOfMethods{

	/**
	 * A path passes when no include list is given or some include pattern matches, and no exclude
	 * pattern matches. include_first only sets which list is tested first. The path tested is
	 * File.getPath as given.
	 */
	public static boolean accept(File f, Pattern[] include, Pattern[] exclude, boolean include_first){
		String path = f.getPath();
		
		if (include_first){
		//First apply include pattern list
			if (include != null && include.length > 0){
				if (!matches(path, include)){
					return false;
				}
			}
			//Then apply exclude if any
			if (exclude != null && exclude.length > 0){
				if (matches(path, exclude)){
					return false;
				}
			}
			return true;
		}else{
		//First apply exclude pattern list
			if (exclude != null && exclude.length > 0){
				if (matches(path, exclude)){
					return false;
				}
			}
			//Then apply include if any
			if (include != null && include.length > 0){
				if (!matches(path, include)){
					return false;
				}
			}
			
			return true;
		}
	}
	
	public static boolean matches(String path, Pattern[] patterns){
		if (patterns == null || patterns.length == 0){
			return true;
		}
		for (int i = 0; i < patterns.length; i++){
			// matches() must fit the whole path, so '.*\.java' accepts src/A.java while '\.java'
			// does not.
			if (patterns[i].matcher(path).matches()){
				return true;
			}
		}
		return false;
	}
	
	
	public static void makeIncludeExclude(List<Pattern> include, List<Pattern> exclude, int options ,String... expressions){
		for (int i = 0 ;i < expressions.length; i++){
			String e = expressions[i];
			if (e.startsWith("exclude:")){
				e = e.substring("exclude:".length());
				exclude.add(Pattern.compile(e,options));
			}else{
				if (e.startsWith("include:")){
					e = e.substring("include:".length());
				}
				
				include.add(Pattern.compile(e,options));
			}
		}
	}
}
