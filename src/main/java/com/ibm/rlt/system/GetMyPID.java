/*
 * Caches this JVM's process id, parsed from the runtime MXBean name as the text before "@", e.g.
 * "4321@host" gives 4321.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.lang.management.ManagementFactory;

@ClassOfMethods
public class GetMyPID
{
    private static int PID = -1;

    /**
     * Returns the process id parsed from the runtime MXBean name, or -1 if it
     * cannot be parsed.
     */
    @UIAttr(UUID = "595729ff-dde0-4bb2-9060-24846d55fdc0", paramNames = "")
    public static int getMyPid()
    {
        // Lock-free fast path once a pid is cached; the check is repeated under the class lock so
        // only one thread parses and logs it.
        if(PID>0){
            return PID;
        }
        synchronized (GetMyPID.class)
        {
            if (PID > 0)
            {
              return PID;
            }
            String[] pidParts = ManagementFactory.getRuntimeMXBean().getName().split("\\@");
            try
            {
                PID = Integer.valueOf(pidParts[0]);
            }
            catch (NumberFormatException x)
            {
                LogMethod.warning("Parse PID exception",pidParts[0],x);
                // PID stays -1 here, so the next call tries to parse again.
                return -1;
            }
            LogMethod.info("MYPID=",PID);
       
        }
        return PID;
    }

}
