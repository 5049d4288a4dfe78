/*
 * Starts a separate Java virtual machine as a child process and can wait for it. run builds the
 * command from the java executable (this JVM's own unless setJavaExe was called), the VM
 * arguments, a default heap limit, either -jar with the jar or this JVM's classpath, the main
 * class and the program arguments, then starts it with ProcessBuilder in the given working
 * directory. Both output streams go to StreamGobler objects. Setters such as setWaitForProcess,
 * setMaxMemMb and setJavaExe only take effect if called before run, and failures are stored in the
 * inherited exception field instead of being thrown.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.JoinItemsMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class wraps a JAVA java command forked as a sub-process with the same
 * Java classpath as the current JVM
 */
public class ForkExecJavaProcess extends ManagedProcessBase
{
    private File exeJar;
    private String className;
    private List<String> vmArgs = new ArrayList<String>();
    /**
     * Heap size in megabytes, used only when no VM argument starts with -Xmx.
     */
    private int maxMemMb = 512;
    private boolean waitForProcess;
    /**
     * Set only when waitForProcess is true; otherwise it stays 0.
     */
    private int returnCode;
    private File javaExe;

    /**
     * 
     * @param cwd
     *            (working directory set to execute process)
     * @param name
     *            (name of process)
     * @param vm_args
     *            (java command line options like -Xmx512)
     * @param className
     *            java class name
     * 
     * @param args
     *            arguments to main method of java class
     */
    public ForkExecJavaProcess(File cwd, String name, String[] vm_args, String className, String[] args)
    {
        // Class mode: exeJar stays null, so run adds a classpath unless vm_args already gives one.
        this.className = className;
        if (vm_args != null)
        {
            vmArgs.addAll(Arrays.<String> asList(vm_args));
        }
        this.args = args;
        this.cwd = cwd;
        this.name = name;
    }

    /**
     * 
     * @param cwd
     *            (working directory set to execute process)
     * @param name
     *            (name of process)
     * @param vm_args
     *            (java command line options like -Xmx512)
     * @param exeJar
     *            java executable jar file
     * @param args
     *            arguments to main method of java class
     */
    public ForkExecJavaProcess(File cwd, String name, String[] vm_args, File exeJar, String[] args)
    {
        // Jar mode: className stays null, so nothing sits between the VM arguments and args.
        this.exeJar = exeJar;
        if (vm_args != null)
        {
            vmArgs.addAll(Arrays.<String> asList(vm_args));
        }
        this.args = args;
        this.cwd = cwd;
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        try
        {
            if (args == null)
            {
                // A null args array is treated as no arguments so the later asList call has an
                // array to wrap.
                args = new String[] {};
            }
            if (LogMethod.isInfoLoggable())
            {
                LogMethod.info("Preparing to Java-Fork-Exec command name:", name, "\nclass:", className, "\nvmArgs:", JoinItemsMethod.joinItems(" ", vmArgs), "\nargs:", JoinItemsMethod.joinItems(" ", args));
            }
            List<String> command = new ArrayList<String>();
            File javaExecPath = javaExe == null ? GetThisJavaExecutableFileMethod.getThisJavaExecutableFile() : javaExe;
            String classPath = System.getProperty("java.class.path");
            // run appends to vmArgs itself, so afterwards getVmArgs also shows the added -Xmx,
            // -jar or -cp entries.
            if (!hasVMParamPrefix("-Xmx", vmArgs))
            {
                vmArgs.add("-Xmx" + maxMemMb + "M");
            }
            if (exeJar != null)
            {
                vmArgs.add("-jar");
                vmArgs.add(exeJar.getAbsolutePath());
            }
            else
            {
                // An explicit -jar, -cp or -classpath in vm_args is kept and no second classpath
                // is added; this test needs an exact match, not a prefix.
                if (hasVMParam("-jar", vmArgs) || hasVMParam("-cp", vmArgs) || hasVMParam("-classpath", vmArgs))
                {

                }
                else
                {
                    vmArgs.add("-cp");
                    vmArgs.add(classPath);
                }
            }
            // With defaults, no vm_args, class a.B and args {"x"}, the list becomes java,
            // -Xmx512M, -cp, this JVM's classpath, a.B, x before quoting.
            command.add(javaExecPath.getAbsolutePath());
            command.addAll(vmArgs);
            if (className != null)
            {
                command.add(className);
            }
            command.addAll(Arrays.<String> asList(args));
            quoteArguments(command);
            if (LogMethod.isInfoLoggable())
            {
                LogMethod.info("Forked Java Command:", JoinItemsMethod.joinItems(" ", command));
            }
            processBuilder = new ProcessBuilder(command.toArray(new String[command.size()]));
            processBuilder.directory(cwd);
            Map<String, String> env = processBuilder.environment();
            // The child receives this process's environment variables.
            env.putAll(System.getenv());
            process = processBuilder.start();
            this.stderr = new StreamGobler(process.getErrorStream(), maxOutputDataLength);
            this.stdout = new StreamGobler(process.getInputStream(), maxOutputDataLength);
            if (waitForProcess)
            {
                if (LogMethod.isInfoLoggable())
                {
                    LogMethod.info("Waiting for process outcome");
                }
                // Blocks the thread running run until the child exits; an interrupt ends up in the
                // catch below.
                returnCode = process.waitFor();
                if (LogMethod.isInfoLoggable())
                {
                    LogMethod.info("End process exec");
                    LogMethod.info("STDOUT:", this.stdout.getOutput());
                    LogMethod.info("STDERR:", this.stderr.getOutput());
                }
            }
        }
        catch (Throwable x)
        {
            LogMethod.severe("Unable to Fork Exec process", x);
            this.exception = x;
            // If the failure came after start, the child is destroyed so it does not outlive the
            // failed run.
            if (process != null)
            {
                process.destroy();
            }
        }
    }

    /**
     * True when any argument begins with prefix, so "-Xmx2g" counts for "-Xmx"; a null list counts
     * as none.
     */
    private boolean hasVMParamPrefix(String prefix, List<String> params)
    {
        if (params == null)
        {
            return false;
        }
        for (String s : params)
        {
            if (s.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    boolean hasVMParam(String name, List<String> params)
    {
        if (params == null)
        {
            return false;
        }
        for (String s : params)
        {
            if (s.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public int getMaxMemMb()
    {
        return maxMemMb;
    }

    public void setMaxMemMb(int maxMemMb)
    {
        this.maxMemMb = maxMemMb;
    }

    public File getExeJar()
    {
        return exeJar;
    }

    public void setExeJar(File exeJar)
    {
        this.exeJar = exeJar;
    }

    public List<String> getVmArgs()
    {
        return vmArgs;
    }

    public boolean isWaitForProcess()
    {
        return waitForProcess;
    }

    public void setWaitForProcess(boolean waitForProcess)
    {
        this.waitForProcess = waitForProcess;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public synchronized File getJavaExe()
    {
        return javaExe;
    }

    public synchronized void setJavaExe(File javaExe)
    {
        this.javaExe = javaExe;
    }
}
