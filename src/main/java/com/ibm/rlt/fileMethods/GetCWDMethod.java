package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.WorkerMethods;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Resolves the working directory: a calling worker's own directory wins over the application one
 * held in CWD.
 */
@ClassOfMethods
public class GetCWDMethod implements IClassOfMethods {
   private static final String APP_CWD="app.cwd";
   /**
    * The app.cwd system property overrides the default, which is the JVM start directory (parent
    * of the absolute "."). It is read once, at class load.
    */
   public static File CWD = new File(System.getProperty(APP_CWD,new File(".").getAbsoluteFile().getParent()));

   /**
    * get the current working directory of the calling worker, or the application one
    * @return
    */
   public static File getCWD() {
      // Falls back to CWD when there is no worker or the worker has no directory set.
      IWorker w= WorkerMethods.getWorkerSelf();
      if (w!=null) {   
         File cwd = w.getCWD();
          if (cwd!=null) {
             LogMethod.info("Using CWD from thread:",w.getFullName()," cwd:",cwd);
              return cwd;
          }
      }
      return CWD;
   }
   
   
   /**
    * @return Application Current Working Directory as URL; null if error
    */
   public static URL getCWDURL() {
      // Uses the application CWD only; a worker's directory is ignored here and in getCWDURI.
      try {
         return CWD.toURI().toURL();
      } catch (MalformedURLException e) {
         return null;
      }
   }

   /**
    * @return Application Current Working Directory as URI; null if error
    */
   public static URI getCWDURI() {
      try {
         return CWD.toURI();
      } catch (Exception e) {
         return null;
      }
   }
   
   /**
    * @return Application Current Working Directory
    */
   public static String getCWDPath(){   
      // Goes through getCWD, so unlike the URL and URI forms this honours the worker's directory.
      return GetCWDMethod.getCWD().getAbsolutePath();
   }
}
