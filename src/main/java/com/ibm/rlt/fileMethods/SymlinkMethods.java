/*
 * Creates or replaces symbolic links and classifies existing ones as self-looping or broken, using
 * java.nio.file so that the checks look at the link itself rather than following it.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

public class SymlinkMethods {


	public static void createorUpdateSymlink(File lnk, File file) throws IOException {
		try { 
			//NOTE: the link target is always made absolute
			LogMethod.info("Attempting create symlink:",lnk," -> ",file);
			java.nio.file.Files.createSymbolicLink(lnk.toPath(), file.getAbsoluteFile().toPath());
		}
		catch (FileAlreadyExistsException e) {
			LogMethod.info("Deleting existing link:",lnk);
			lnk.delete();
			java.nio.file.Files.createSymbolicLink(lnk.toPath(), file.getAbsoluteFile().toPath());
		}
		LogMethod.info("Created symlink:",lnk," -> ",file);
	}
	
	   public static boolean isLoopingSymllink(File f)
	   {
	       Path p = f.toPath();
	       if (!Files.isSymbolicLink(p))  return false;
	        try {
	            Path tgt = Files.readSymbolicLink(p);
	               // The stored target, unresolved, is compared with the link path exactly as
	               // given.
	               return tgt.equals(p);
	        } catch (IOException e) {
	            return false;
	        }
	   }
	    public static boolean isBrokenSymllink(File f)
	    {
	        Path p = f.toPath();
	         if (!Files.isSymbolicLink(p))  return false;
	     try {
	         // resolveSibling keeps an absolute target and resolves a relative one against the
	         // link's folder, e.g. link a/l with target x gives a/x.
	         Path tgt = p.resolveSibling(Files.readSymbolicLink(p));

	             if(!tgt.equals(p))
	                 return tgt.toFile().exists() ? false : true;
	            else  
	               return true;
	         } catch (IOException e) {
	             // A link whose target cannot be read counts as broken.
	             return true;
	         }
	    }


}
