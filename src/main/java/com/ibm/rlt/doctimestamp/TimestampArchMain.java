package com.ibm.rlt.doctimestamp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/*******************************************************************************
 * Main Class. It Manages the Jar archive manipulations.
 */
public class TimestampArchMain {

    public static void main(String[] args) throws Exception {
        // the archive is the first class path element (the running jar itself)
        File file = new File(System.getProperty("java.class.path").split(File.pathSeparator) [0]);
        rltTimeStampArchTool(file, args);
    }

    /**
     * With no arguments the command is "info". The command is trimmed and lowercased before
     * matching.
     */
    public static void rltTimeStampArchTool(File arch, String ...args) throws IOException, NoSuchAlgorithmException {
        String cmd;

        if (args.length > 0) {
            cmd = args[0].trim().toLowerCase();
        } else {
            cmd = "info";
        }

        // try --help
        if (cmd.equals("--help") || cmd.equals("-h") || cmd.equals("?") ) {
            // Help is printed before the jar is opened, so it works even when the archive cannot
            // be read.
            System.out.println("RLT Document Timestamp Archive Commands:");
            System.out.println( "  -h --help ? - this command");
            System.out.println( "  info   - print a short archive description");
            System.out.println( "  all    - print a complate archive description");
            System.out.println( "  check  - execute a local integrity check");
            System.out.println( "  verify - execute a provider based verification");
            System.out.println( "  extract - extract some or all files from the archive");
            System.out.println( );
            return;
        }

        // try to open the carch file
        JarFile jar;
        jar = new JarFile(arch);

        try {

            Manifest manifest = jar.getManifest();

            // print the 'info' if requested
            Attributes attrs = manifest.getMainAttributes();
            // "all" prints this info block and then the entry list below.
            if ( cmd.equals("info") || cmd.equals("all")) {
                System.out.println("RLT Document Timestamp Archive Info");

                String name;
                for (Object entry: attrs.keySet()) {
                    name = entry.toString();
                    if ( name.equals(Attributes.Name.MANIFEST_VERSION.toString())  ) { continue; }
                    System.out.print(entry);
                    System.out.print(" --> ");
                    System.out.println(attrs.get(entry));
                }

                System.out.println();
            }

            // print the complete archive description
            if ( cmd.equals("all")) {
                Enumeration<JarEntry> entries;
                entries = jar.entries();

                JarEntry jentry;
                while (entries.hasMoreElements()) {
                    jentry = entries.nextElement();
                    System.out.println( jentry.getName());
                }
                return;
            }

            // print the check result
            if ( cmd.equals("check")) {
                if ( ! checkArchive(jar, System.out) ) {
                    // Exit status 1 lets scripts detect a failed check.
                    System.exit(1);
                }
                return;
            }

            // display the info needed for outside verification
            if ( cmd.equals("verify")) {

                System.out.println("Please use the provider website info in order to verify the timesamp.");
                System.out.println(" all the data you will need is listed bellow and extracted files:");

                System.out.println("Timestamp Provider:" + attrs.getValue("Timestamp-provider"));
                System.out.println("Timestamp User    :" + attrs.getValue("Timestamp-provider-user"));
                System.out.println("Digest-SHA-512-Hex:" + attrs.getValue("Digest-SHA-512-Hex"));

                // expandEntry writes into the current folder, so the printed absolute path is
                // where the file lands.
                File f =  new File(attrs.getValue("TSR-bin"));
                System.out.println("Timestmap RQ File :" + f.getAbsolutePath());
                JarEntry entry =  jar.getJarEntry(attrs.getValue("TSR-bin") );
                expandEntry(entry, jar);
 
                f =  new File(attrs.getValue("TS-bin"));
                System.out.println("Timestmap File    :" +  f.getAbsolutePath());
                entry =  jar.getJarEntry(attrs.getValue("TS-bin") );
                expandEntry(entry, jar);


                return;
            }

            // exctract archive conents
            if ( cmd.equals("extract")) {

                // A single argument can only be "extract" here, so every entry is extracted.
                if ( args.length == 1) {
                    // extract all entries
                    Enumeration<JarEntry> entries;
                    entries = jar.entries();

                    JarEntry jentry;
                    while (entries.hasMoreElements()) {
                        jentry = entries.nextElement();
                        expandEntry(jentry, jar);
                    }
                    return;
                } else if ( args.length > 1 ) {
                    // extract the entries whose name does not start with the given prefix
                    String name = args[1];
                    Enumeration<JarEntry> entries;
                    entries = jar.entries();

                    JarEntry jentry;
                    while (entries.hasMoreElements()) {
                        jentry = entries.nextElement();
                        String eName = jentry.getName();
                        if ( eName.startsWith(name) )  { continue; }

                        expandEntry(jentry, jar);
                    }
                    return;
                }

                return;
            }

        } finally {
            jar.close();
        }
    }


    /**
     * Performs a full archive integrity check. It prints out a sum/file info
     * respective to each file and returns the status of the whole archive:
     * true == all sums agree, false otherwise.
     * @param jar - the origin archive
     * @param out - a textual report is performed to this stream
     * @return true if all sums agree
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static boolean checkArchive(JarFile jar, PrintStream out) throws IOException, NoSuchAlgorithmException {
        // Only files named in file_list_digests.txt are checked; other archive entries are
        // ignored. A name listed twice keeps its last digest.
        boolean pass = true;

        // fetch the md source (load descriptions)
        JarEntry f = jar.getJarEntry("file_list_digests.txt");
        if (f == null) {
            throw new IOException("No file_list_digests.txt found in the archive!");
        }

        // create a filename/digest table
        Map<String,String> table = new HashMap<String, String>();
        // Read with the platform default charset.
        BufferedReader r = new BufferedReader(new InputStreamReader(jar.getInputStream(f)));
        String txt;
        String[] fields=new String[2];
        while ( true) {
            txt = r.readLine();
            if ( txt == null ) { break; }
            txt=txt.trim();
            // Each line must contain a comma. A line without one, including an empty line, throws
            // ArrayIndexOutOfBoundsException.
            fields=txt.split(",");

            // fill in the table: filename => digest
            table.put(fields[1], fields[0]);
        }

        // check each entry declared in the filelist
        fields=new String[2];
        for(String fn: table.keySet() ) {

            // fetch the entry by filename
            f = jar.getJarEntry("files/" + fn);
            if (f == null) {
                out.println( "Missing archive file:" + fn );
                pass = false;
                continue;
            }

            // fetch the cntent and compare contents
            String sum = computeSHA256sum(jar.getInputStream(f));

            // Exact string comparison, so both digests must use the same hex letter case.
            if ( table.get(fn).equals(sum) ) {
                out.print( "PASS:"); out.println(f.getName());
            } else{
                out.print("FAIL:");    out.println(f.getName());
                out.print( " expected:");out.println(table.get(fn));
                out.print( " current :");out.println(sum);
                pass = false;
            }
        }

        return pass;
    }


    /**
     * @param istr
     * @return
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    static String computeSHA256sum(InputStream istr) throws NoSuchAlgorithmException, IOException {
        // Reads the stream to its end but leaves it open.
        final MessageDigest md=MessageDigest.getInstance("SHA-256");

        final byte[] buff=new byte[8192];
        int got;
        while ((got=istr.read(buff)) > 0) {
            md.update(buff, 0, got);
        }
        byte[] digest = md.digest();
        return getHexString(digest, digest.length);
    }

    /**
     * Expand in place a specific entry.
     * @throws IOException
     */
    static void expandEntry(JarEntry entry, JarFile jar) throws IOException {
        // expand the entry to a file with the same name in the current folder

        File target = currentFolderFile(entry.getName());
        // Directory entries are only created. File entries overwrite any existing file.
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        // The parent exists as a path because the target lies strictly inside the current folder.
        target.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(target);
        expandEntry(entry, jar, out);
        out.flush();
        out.close();
    }


    /**
     * Resolve an entry name to a file located inside the current folder.
     * @throws IOException
     */
    private static File currentFolderFile(String name) throws IOException {
        // Canonical paths resolve ".." and links. For example, "../x" is rejected, and a name that
        // resolves to the current folder itself is rejected too.
        File base = new File(".").getCanonicalFile();
        File target = new File(name).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
            throw new IOException("Entry outside the current folder: " + name);
        }
        return target;
    }

    /**
     * Expand in a byte array a specific entry.
     * @throws IOException
     */
    static byte[] getEntry(JarEntry entry, JarFile jar) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        expandEntry(entry, jar, out);
        return out.toByteArray();
    }

    /**
     * Closes the entry's input stream but not out.
     */
    static void expandEntry(JarEntry entry, JarFile jar, OutputStream out) throws IOException {
        byte[] buffer = new byte[32*1024];
        InputStream istr = jar.getInputStream(entry);

        int len;
        while (  (len = istr.read(buffer)) >= 0 )  {
            out.write(buffer, 0, len);
        }

        istr.close();
    }



    /**
     * Convert a byte array to a hex string.
     * @param buff
     * @param len
     * @return
     */
    public static String getHexString(byte[] buff, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<len; i++ ){
            // OR-ing with 0x100 forces three hex digits so that dropping the first keeps a leading
            // zero, e.g. 0x0a gives "10a" then "0a". len must not exceed buff.length.
            sb.append(Integer.toHexString(0x100 | (0xff & buff[i])).substring(1));
        }
        return sb.toString();
    }

}
