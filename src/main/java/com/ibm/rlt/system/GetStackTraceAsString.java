/*
 * Produces diagnostic text. One method prints a throwable's stack trace into an in-memory buffer
 * and returns it as a string. The other builds a dump of the JVM's live threads through the
 * platform ThreadMXBean, giving each thread's name, state and up to a set number of stack frames.
 * The two methods share no state.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

@ClassOfMethods
public class GetStackTraceAsString
{
    public static String getStackTraceAsString(final Throwable e) {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final PrintWriter out = new PrintWriter(bout);
        e.printStackTrace(out);
        // PrintWriter buffers its output, so it must be flushed before the byte buffer is read or
        // the text may be incomplete.
        out.flush();
        return(bout.toString());
    }
    
    /**
     * Get thread dump from current JVM.
     * @param maxDepth Max number of stack frames to return for each thread. If <=0, default is to 100.
     * @return thread dump text
     */
    public static String getJVMStackTraceAsString(int maxDepth) {
        // Zero or negative depths, for example 0 or -5, fall back to 100 frames per thread.
        if (maxDepth <= 0) maxDepth = 100;
        final StringBuilder sb = new StringBuilder();
        
        final ThreadMXBean tmxb = ManagementFactory.getThreadMXBean();

        // A thread that ends between listing the ids and this call yields a null entry, which the
        // loop skips.
        final ThreadInfo[] tia = tmxb.getThreadInfo(tmxb.getAllThreadIds(),maxDepth);
        
        for(final ThreadInfo ti : tia) {
            if (ti == null) continue;
            sb.append('"');
            sb.append(ti.getThreadName());
            sb.append("\" ");
            sb.append(System.lineSeparator());
            sb.append("\t");
            sb.append(ti.getThreadState());
            final StackTraceElement[] sta = ti.getStackTrace();
            for(final StackTraceElement ste : sta) {
                sb.append(System.lineSeparator());
                sb.append("\t\tat");
                // Each frame goes on its own line after two tabs and "at".
                sb.append(ste);
            }
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }
}
