package com.ibm.rlt.fileMethods;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.system.IsProcessRunning;

import java.io.File;
import java.io.IOException;

public class LockFileMethod {


    /**
     * Defaults: 5000 ms lease, 5000 ms wait, and the target file is not created.
     */
    public static long acquireRLTLockForFile(File file) {
       return acquireRLTLockForFile(file, 5000, 5000, false);
    }

    public static long acquireRLTLockForFile(File file, long leaseTimeMS, long maxWaitMS, boolean create) {
       return acquireRLTLockForFile(file, GetMyPID.getMyPid(), Thread.currentThread().getId(), leaseTimeMS, maxWaitMS, create);
    } 

    /**
     * 
     * @param file
     * @param leaseTimeMS
     * @return the actual lease time, 0 if the target file is missing, or -1 if locking failed 
     */
    public static long acquireRLTLockForFile(File file, long pid, long tid, long leaseTimeMS, long maxWaitMS, boolean create) {
       // A missing target returns 0, not -1, unless create is set.
       if (!file.exists()){
          if (!create)
             return 0;
          try {
             CreateEmptyFileMethod.createEmptyFile(file);
          } catch (IOException e) {
             LogMethod.info("FLOCK: target of lock empty file create error:",file,e);
             return 0;
          }
       }
        long[] lckval=null;
        File lck = getLockFile(file);
        // An empty lock file names no owner, so it is discarded before waiting.
        if(lck.exists() && lck.length() <= 0){
            lck.delete();
        }
        
        long start = System.currentTimeMillis();
        
        long waitDelta=0;
        // Retries until maxWaitMS has elapsed; running out of time returns -1.
        while(System.currentTimeMillis()-start < maxWaitMS){
            if(waitDelta>0){
                // Sleeps at most 1 s per round. For example, with 3500 ms of lease left it sleeps
                // 1000 ms and checks again.
                SleepMethod.sleep(Math.min(1000L, waitDelta));
            }
            waitDelta=0;
            long ctime =System.currentTimeMillis();
            lckval = readLockFile(lck);
            if (lckval!=null){
                // Lock held by another process, or by another thread (tid<=0 marks a process wide lock)
                if(lckval[0] != pid || lckval[1] > 0 && lckval[1]!= tid) {
                    if (lckval[2] > 0){
                        if(ctime > lckval[2]) {
                            // An expired lease is removed by the release as expired, whoever owns
                            // it.
                            releaseRLTLockForFile(file, pid, tid);
                        } else {
                            // Check if the process is running
                            if (IsProcessRunning.isProcessRunning((int)lckval[0])) {
                                // waitDelta is the time left on the lease and sets the next sleep.
                                waitDelta= lckval[2]-ctime;
                               if(waitDelta >=1000) {
                                   LogMethod.info("FLOCK: Waiting on lock:",lck," wait time:",TimeDeltaToString.timeDeltaToStringMS(waitDelta));
                               }
                                continue;
                            }
                            else {
                               // The owning process is gone, so the release removes the orphan
                               // lock.
                               releaseRLTLockForFile(file, pid, tid);
                            }
                        }
                    }
                }
            }
            try {
                // createNewFile makes creation atomic. When the file already exists nothing is
                // written, and the read-back below decides. A lock already held by this pid/tid is
                // thus reacquired without extending its expiry.
                createLockFile(lck, pid, tid, leaseTimeMS);
            }
            catch (IOException e) {
               LogMethod.warning("FLOCK: Lock file create error lock:",lck, e);
               return -1;
            }
            // The read-back confirms ownership, since another process may have created the file
            // between the checks.
            lckval = readLockFile(lck);
            if(lckval!=null)
                if(lckval[0] == pid && (lckval[1]<=0 ||  lckval[1]==tid) ) 
                   {
                   LogMethod.info("FLOCK: Acquired:",lck, " lease time MS:",leaseTimeMS);
                   return leaseTimeMS;
                   }             
        }
        return -1L;
     }

    /**
     * Release the global RLT lock for the file.
     * Removes the lock if it expired, belongs to the given process/thread
     * (current process if pid<=0) or its owning process is no longer running
     * @param file target file of the lock
     */
    public static void releaseRLTLockForFile(File file, long pid, long tId) {
       File lck = getLockFile(file);
       if (lck.exists()) {
          long[] li = readLockFile(lck);
          if (li != null) {
              if(pid<=0)
                  pid = GetMyPID.getMyPid();
              long ctime = System.currentTimeMillis();
              // Expiry is checked first, so any caller removes an expired lock regardless of
              // owner.
              if(ctime > li[2]) {
                 LogMethod.info("FLOCK: removing expired lock:", lck, " expiry time:", li[2], " ctime:", ctime);
                 lck.delete();
                 return;
              }
                // A caller tId <= 0, or a process-wide lock, lets any thread of the owning process
                // release it.
                if(li[0] == pid && (tId<=0 || li[1]<=0  || tId==li[1])) {
                    LogMethod.info("FLOCK: removing lock:",lck," pid:",li[0]," tid:",li[1]);  
                    lck.delete();
                    return;
                }
               // Check if the process still exists
               if (!IsProcessRunning.isProcessRunning(li[0])) {
                  LogMethod.info("FLOCK: removing orphan lock:",lck," pid:",li[0]);  
                  lck.delete();
               }
          }
       }
    }

    /**
     * Return the lock file
     * @param file
     * @return
     */
    public static File getLockFile(File file) {
       // For example, /data/a.txt becomes /data/a.txt.lck.
       return new File(file.getAbsolutePath() + ".lck");
    }

    
    /**
     * Returns false without writing when the lock file already exists. Expiry is stored as
     * absolute millis: now 1000 plus lease 5000 gives 6000.
     */
    public static boolean createLockFile(File lockfile, long pid, long tid, long leaseTimeMS) throws IOException{
        if(!lockfile.createNewFile()) return false;
        WriteStringMethod.writeString(pid+","+tid+","+(System.currentTimeMillis()+leaseTimeMS), lockfile);
        return true;
    }

    /**
     * Read the lock file to long[3]{pid,tid,exires millis}
     * @param lockFile lock file
     * @return should have at least 3 elements corresponding to {pid,tid,exires millis} or null if lock file is invalid
     */
    public static long[] readLockFile(File lockFile){
        if (!lockFile.canRead()) 
            return null;
        long[] la = new long[3];
        String s;
        try {
            s=ReadStreamToString.readFileToString(lockFile);
        } catch (IOException e1) {
         LogMethod.warning("FLOCK: lock file read content error lock:",lockFile, e1);
            return null;
        }
        if (IsEmptyMethod.isEmpty(s)) 
            return null;
        String[] a = s.trim().split(",");
        // Missing components stay 0, unparsable ones become -1, and extra fields are ignored. For
        // example, "12,abc" gives {12,-1,0}.
        for(int i=0; i<Math.min(la.length, a.length); i++){
            try {
                la[i] = Long.valueOf(a[i]);  
            } catch (Exception e) {
                la[i] = -1L;
                LogMethod.warning("Error parsing lock component["+i+"] value:"+a[i]);
            }
        }
        return la;
    }

   
  
}
