package com.ibm.rlt.system;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Find jar that the class is a member of. Note that this is not guaranteed to work in a class path properties file.
 *
 */
public class GetSelfJar
{
    public static File getSelfJar() {
        // Casting null selects the Pattern overload, which returns the first existing jar on the
        // class path.
        return getSelfJar((Pattern)null);
    }

    /**
     * Find the jar that is prefixed with passed in prefix and ends with ".jar".
     * Does not handle properties style class path yet.
     * @param name jar file name prefix
     * @return null if no jar is found
     */
    public static File getSelfJar(String name) {
        File jar = null;

        // The separator is backslash-escaped so split treats it as a literal character, not regex
        // syntax.
        String[] class_path = System.getProperty("java.class.path").split("\\" + File.pathSeparator);

        for (int i = 0; i < class_path.length; i++) {
            jar = new File(class_path[i]);
            // name must not be null; a jar is only matched by prefix and the .jar suffix.
            if (jar.getName().startsWith(name) && jar.getName().endsWith(".jar")) {
                if (jar.isFile()) {
                    return jar;
                }
            }
            // Reset on every miss so that running out of entries returns null rather than the last
            // File built.
            jar = null;
        }
        return(jar);
    }
    
    /**
     * Find jar matching jar file name regex.
     * @param p jar file name pattern, or null to take the first jar
     * @return null if no jar is found
     */
    public static File getSelfJar(Pattern p) {
        File jar = null;

        String[] class_path = System.getProperty("java.class.path").split("\\" + File.pathSeparator);

        for (int i = 0; i < class_path.length; i++) {
            jar = new File(class_path[i]);
            if (jar.getName().endsWith(".jar")) {
                // Entries that are not existing regular files are skipped even when the name fits.
                if (jar.isFile()) {
                    if (p == null) {
                        return jar;
                    }
                    Matcher m = p.matcher(jar.getName());
                    // matches() needs the whole file name to match, not a substring.
                    if (m.matches()) {
                        return jar;
                    } 
                }
            }
            jar = null;
        }
        return(jar);
    }
    
    /**
     * Find jar whose name matches rex, optionally ignoring case.
     * @param rex jar file name regex, or null to take the first jar
     * @param ignorecase match case insensitive
     * @return null if not found
     */
    public static File getSelfJarRex(String rex, boolean ignorecase) {
        // Flags of 0 give a case-sensitive match.
        Pattern p = (rex == null) ? null : Pattern.compile(rex, ignorecase ? Pattern.CASE_INSENSITIVE : 0);
        return getSelfJar(p);
    }
}
