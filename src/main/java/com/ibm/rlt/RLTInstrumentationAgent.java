package com.ibm.rlt;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.exceptions.NotImplementedError;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Map;

/** Java agent based instrumentation
 */
public class RLTInstrumentationAgent implements ClassFileTransformer {

    /**
     * This is set once by premain and stays null when the JVM was started without -javaagent. It
     * is volatile so later readers on other threads see the value that premain wrote.
     */
    private static volatile Instrumentation GLOBAL_INSTRUMENTATION;

    static String AGENT_ARGS;

    static boolean supportsRLTClassTransformer = false;

    static Throwable addTransformerError;

    public static void premain(String agentArgs, Instrumentation inst) {
        AGENT_ARGS=agentArgs;
        GLOBAL_INSTRUMENTATION = inst;
        try{
          // Passing true asks for a retransformation-capable transformer. Any Throwable is caught
          // so that agent startup never fails, and it is kept for logInstrumentationInfo to
          // report.
          GLOBAL_INSTRUMENTATION.addTransformer(new RLTInstrumentationAgent(), true);
          supportsRLTClassTransformer=true;
        }catch(Throwable x){
          addTransformerError=x;
        }

    }

    /**
     * Shallow size of this one object only, as reported by the JVM. This throws
     * IllegalStateException if the agent was not loaded.
     */
    public static long getObjectSize(Object object) {
        if (GLOBAL_INSTRUMENTATION == null) {
            throw new IllegalStateException("Agent not initialized.");
        }
        return GLOBAL_INSTRUMENTATION.getObjectSize(object);
    }

    @Override
    public byte[] transform(ClassLoader loader,
                            String className,
                            Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain,
                            byte[] classfileBuffer) throws IllegalClassFormatException {
        // Returning null tells the JVM to leave every class's bytes unchanged, so registering this
        // transformer never alters loaded classes.
        return null;
    }

    /**
     * Computes an <b>estimate</b> of the size (heap allocation) of object + deep objects contained/referenced by this object.
     *
     * <br>
     * For more details about how to use  see {@link RLTInstrumentationAgent#getObjectSize}
     *
     * @param object to evaluate space usage
     * @return estimated heap allocation size (in bytes)
     * @see RLTInstrumentationAgent
     */
    public static long getObjectSizeDeep(Object object) {
        if (object == null) {
            return 0L;
        }
        if (object instanceof Collection<?>) {
            return getCollectionSizeDeep((Collection<?>) object);
        } else if (object instanceof Map<?, ?>) {
            return getMapSizeDeep((Map<?, ?>) object);
        } else {
            Class<?> objectClass = object.getClass();
            //TODO add here other containers
            if (objectClass.isArray()) {
                // arrays are measured shallowly
            }
        }

        // Only collections and maps are followed. Every other object, arrays included, contributes
        // just its own shallow size, and the objects its fields reference are not counted.
        return getObjectSize(object);
    }

    /**
     * Computes an <b>estimate</b> of the size (heap allocation) of collection items (deeply) .
     *
     * <br>
     * For more details about how to use  see {@link RLTInstrumentationAgent#getObjectSize}
     *
     * @param c collection to compute size
     * @return estimated heap allocation size (in bytes)
     * @see RLTInstrumentationAgent
     */
    public static long getCollectionSizeDeep(Collection<?> c) {
        // This throws IllegalStateException before iterating if the agent was not loaded. Each
        // element is measured separately, so an object reachable from two elements is counted
        // twice.
        long sz = RLTInstrumentationAgent.getObjectSize(c);

        for (Object o : c) {
            sz += RLTInstrumentationAgent.getObjectSizeDeep(o);
        }
        return sz;
    }

    /**
     * Computes an <b>estimate</b> of the size (heap allocation) of array items (deeply) .
     *
     * <br>
     * For more details about how to use  see {@link RLTInstrumentationAgent#getObjectSize}
     *
     * @param arr array to compute the size
     * @return estimated heap allocation size (in bytes)
     * @see RLTInstrumentationAgent
     */
    public static long getArraySizeDeep(final Object arr) {
        long sz = RLTInstrumentationAgent.getObjectSize(arr);

        int len = Array.getLength(arr);
        for (int i = 0; i < len; i++) {
            sz += RLTInstrumentationAgent.getObjectSizeDeep(Array.get(arr, i));
        }
        return sz;
    }

    /**
     * Computes an <b>estimate</b> of the size (heap allocation) of map object (deeply).
     *
     * <br>
     * For more details about how to use  see {@link RLTInstrumentationAgent#getObjectSize}
     *
     * @param m map to compute size
     * @return estimated heap allocation size (in bytes)
     * @see RLTInstrumentationAgent
     */

    public static long getMapSizeDeep(Map<?, ?> m) {
        long sz = RLTInstrumentationAgent.getObjectSize(m);
        for (Map.Entry<?, ?> e : m.entrySet()) {
            // The entry, the key and the value are each added. A null key or value adds 0.
            sz += RLTInstrumentationAgent.getObjectSizeDeep(e);
            sz += RLTInstrumentationAgent.getObjectSizeDeep(e.getKey());
            sz += RLTInstrumentationAgent.getObjectSizeDeep(e.getValue());
        }
        return sz;
    }

    /** Estimates the deep size of a Java object using the java agent instrumentation
     * @param objectContructorLocator custom object contructor locator (exs. empty string, java sun.awt.DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager)<br>
     *   an empty locator only logs the instrumentation information.<br>
     *        Use "class:full.class.name" to use the default constructor. <br>
     *        Use "method:full.class.name.staticmethod" to use a static method<br>
     *        Use "type:int" or "type:integer" for the size of an integer<br>
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.InstantiationException
     * @throws java.lang.ClassNotFoundException
     * @throws com.ibm.rlt.java.class_tools.ClassScanException
     */
    @UIAttr(name="java_get_object_size", paramNames="objectContructorLocator",
            UUID = "d806d415-47fe-4323-8b47-596aca49defc")
    public static long getDeepObjectSizeForObject( String objectContructorLocator ) throws ClassScanException, ClassNotFoundException, IllegalAccessException, InstantiationException, IllegalArgumentException, InvocationTargetException{
        final String classlocator = "class:";
        final String methodlocator = "method:";
        final String typelocator = "type:";

        // An empty locator is a diagnostic request. It logs either the missing-agent hint or the
        // instrumentation details, and always returns 0.
        if(IsEmptyMethod.isEmpty(objectContructorLocator)) { //empty
            if(GLOBAL_INSTRUMENTATION == null){
                LogMethod.severe("UI:The java instrumentation interface class was not loaded\n class:",RLTInstrumentationAgent.class,"\n Please check if the jvm parameter -javaagent:jarpath[=options]");
            }else{
                logInstrumentationInfo();
            }
            return 0L;
        }else{
            Object o = null;
            if(objectContructorLocator.startsWith(classlocator)) {
                //using default object contructor
                objectContructorLocator = objectContructorLocator.substring(classlocator.length());
                Class<?> cls = LoadClassMethod.loadClassMethod(objectContructorLocator);
                // This requires a no-argument constructor that is accessible from here. Any
                // exception it throws propagates to the caller.
                o= cls.newInstance(); //do we know here how much memory is being used by the Class loader itselfs ?
            }else if(objectContructorLocator.startsWith(methodlocator)){
                objectContructorLocator = objectContructorLocator.substring(methodlocator.length());
                // Only the first matching method is invoked, with no arguments and a null
                // receiver, so it must be static and take no parameters. If no method is found, o
                // stays null and the result is 0.
                Method[] ma = FindJavaRoutinesMethod.findJavaMethods(objectContructorLocator, null);
                if( !IsEmptyMethod.isEmpty(ma) )
                    o = ma[0].invoke( null ); //assuming that this will be a static method
            }else if(objectContructorLocator.startsWith(typelocator)){
                objectContructorLocator = objectContructorLocator.substring(typelocator.length());
                //TODO implement here non object default contructors (like int)
                if(objectContructorLocator.equalsIgnoreCase("int")){
                    int x=0;
                    // The int is autoboxed to an Integer before measuring, so "type:int" and
                    // "type:integer" report the same size.
                    return  RLTInstrumentationAgent.getObjectSize( x );
                }else if(objectContructorLocator.equalsIgnoreCase("integer")){
                    Integer x=new Integer(0);
                    return  RLTInstrumentationAgent.getObjectSize( x );
                }
                // Any type name other than int or integer, compared case-insensitively, ends here.
                throw new NotImplementedError("Not implemented type:" + objectContructorLocator );
            }else{
                // A locator with no known prefix only logs, and then returns 0 through the null
                // check below.
                if(GLOBAL_INSTRUMENTATION == null){
                    LogMethod.severe("UI:The java instrumentation interface class was not loaded\n class:",RLTInstrumentationAgent.class,"\n Please check if the jvm parameter -javaagent:jarpath[=options]");
                }else{
                    logInstrumentationInfo();
                }
            }
            if(o == null) return 0L;
            return RLTInstrumentationAgent.getObjectSizeDeep( o );
        }
    }

    /**
     * Callers must ensure GLOBAL_INSTRUMENTATION is non-null, because every value here is read
     * from it. The loaded class count is taken at the moment of the call.
     */
    static void logInstrumentationInfo() {
        LogMethod.severe("UI:Java instrumentation information:\n RedefineClassSuported:",
                                                GLOBAL_INSTRUMENTATION.isRedefineClassesSupported(),
                "\n isRetransformClassesSupported:",    GLOBAL_INSTRUMENTATION.isRetransformClassesSupported(),
                "\n nativeMethodPrefixSupported:",      GLOBAL_INSTRUMENTATION.isNativeMethodPrefixSupported(),
                "\n loadedClassCount:",                 GLOBAL_INSTRUMENTATION.getAllLoadedClasses().length,
                "\n RLTClassTransformerLoaded:",        supportsRLTClassTransformer,
                addTransformerError==null ? "" : "\n RLTRegisterTransformerExceptionMsg:" + GetFullExceptionMessageMethod.getFullExceptionMessage( addTransformerError )
        );
    }
}
