/*
 * Holds the process-wide RLT environment as a Properties map backed by an env.properties file.
 * Values under marked keys are encrypted on write and decrypted on read, using ciphers built on
 * demand from a master password. The singleton loads the file on construction, or the main jar's
 * copy or a template when the file is missing, and then starts a daemon timer. The timer saves
 * pending changes, reloads the file when it is newer and drops the ciphers after a time limit.
 * Saves and non-read-only reloads take a file lock and go through mergeChangedsKeys, which pulls
 * in external edits to keys this process has not changed, while dirty and dirtyKeys record local
 * changes since the last save. setProperty and removeProperty notify registered listeners
 * synchronously, and the static UI-annotated methods wrap the singleton for command-line listing,
 * editing and connection reports.
 */
package com.ibm.rlt;

import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.AskPassword;
import com.ibm.rlt.cli.AskPassword.PASSWD_SRC;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.IAppHumanInterface.UserQueryException;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.crypto.CryptoException;
import com.ibm.rlt.crypto.RLTCryptoPropertiesMethods;
import com.ibm.rlt.fileMethods.DeleteFileMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.LockFileMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.jarInJarStart.JarInJarStarter;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.system.GetOSTypeMethod;
import com.ibm.rlt.system.IsProcessRunning;
import com.ibm.rlt.system.linux.KeyCtlMethods;
import com.ibm.rlt.textFile.UpdatePropertiesFileFromDataMethod;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

/**
 * RLT environment properties.
 */
public class RLTEnv extends Properties {
    /**
     * Serialization serial Version UUID The serialVersionUID.
     */
    private static final long serialVersionUID = 7830378053101605592L;

    /**
     * Points at the file this instance reads and writes; field initializers run before either
     * constructor body, so the public constructor replaces this value after it has already been
     * computed.
     */
    private File envPropertiesFile = GetRLTEnvFile.getRLTEnvFile();

    /**
     * The envPropertiesLock.
     */
    private File                    envPropertiesLock;

    /**
     * The envPropertiesLockAcquired.
     */
    private boolean                 envPropertiesLockAcquired;

    /**
     * The shared instance, built by the private constructor during class initialization; that
     * constructor loads the file and may start the autosave timer before this field is assigned.
     */
    private static final RLTEnv     ENV                 = new RLTEnv();

    /**
     * Set by markDirty on setProperty or removeProperty and cleared only after a successful
     * saveProperties; commit and the autosave timer save only while it is true.
     */
    private boolean                 dirty;

    /**
     * The readonly.
     */
    private boolean                 readonly            = JarInJarStarter.getReadOnlyActivity();

    /**
     * Starts as the opposite of readonly, which is why readonly is declared first; loadProperties
     * may replace it from rlt.env.autosaveEnabled, and the timer is created only if it is true
     * when the private constructor reaches that step.
     */
    private boolean                 autosaveEnabled     = !readonly;

    /**
     * File modification time seen at the last load; the timer reloads whenever the file's
     * lastModified is greater than this.
     */
    private long                    envLastChangedTime;

    /**
     * Stamped at construction and after each successful save; exposed through getLastChageTime and
     * not otherwise read here.
     */
    private long                    lastChageTime;

    /**
     * Time of the last successful save, compared by the timer against saveTimeIntervalMS before
     * autosaving.
     */
    private long                    lastSaveTime;

    /**
     * Minimum gap between autosaves, overridable by rlt.env.saveTimeIntervalMS. With the 5000 ms
     * check period, a change made 3 s after a save is written on the first tick at least 10 s
     * after that save, so between 10 and 15 s after it.
     */
    private long                    saveTimeIntervalMS  = 10000;

    /**
     * Period of the autosave timer, overridable by rlt.env.saveCheckPeriodMS; the value is handed
     * to Timer.schedule once in the private constructor, so a later reload that changes it does
     * not alter the running schedule.
     */
    private long                    saveCheckPeriodMS   = 5000;

    /**
     * Lock wait limit forwarded to LockFileMethod by acquireFileLock, overridable by
     * rlt.env.lockFileTimeoutMS; when the lock is not obtained, loadProperties and saveProperties
     * throw IOException.
     */
    private long                    lockFileTimeoutMS   = 20000;

    /**
     * Polling interval of the deprecated acquireFileLock_2 loop; at 500 ms against a 20000 ms
     * timeout it scans the directory about 40 times.
     */
    private long                    lockFileCheckIntervalMS = 500;

    /**
     * The lockLeaseTimeMS.
     */
    private long                    lockLeaseTimeMS=5000;

    /**
     * Stamped whenever ciphers are created; the timer measures cipher age from here to decide when
     * to call cryptoReset.
     */
    private long                    cryptoStartMS;

    /**
     * Lifetime of the ciphers and cached password; with a 5000 ms check period the reset lands
     * between 60 and 65 s after setup, and the next encrypted access then obtains the master
     * password again.
     */
    private long                    cryptoMaxTimeMS     = 60000; //1 minute

    /**
     * Master password in the base64 form cryptoSetup leaves it in; getPassword decodes it and
     * cryptoReset clears it.
     */
    private String                  password;

    /**
     * Encrypting cipher; it is created together with decipher, so cryptoSetup tests only decipher.
     */
    private Cipher                  cipher;

    /**
     * Decrypting cipher; a null value is what makes cryptoSetup obtain the master password and
     * build both ciphers.
     */
    private Cipher                  decipher;

    /**
     * Optional user interface; when set, getMasterPassword prompts through it instead of
     * AskPassword.
     */
    private IProcessUserInterface   ui;

    /**
     * Daemon timer driving autosave, reload and cipher expiry; finalize cancels it.
     */
    private Timer                   asyncSaveTimer;

    /**
     * Holds IRLTEnvChanged instances and static Method objects in registration order;
     * notifyListners calls them one after another.
     */
    private List<Object>            changedListeners    = new ArrayList<Object>();

    /**
     * Keys changed by this process since the last successful save; mergeChangedsKeys keeps their
     * local value, or their local removal, instead of the file's version, and saveProperties
     * clears the set.
     */
    private volatile Set<String>    dirtyKeys        = new HashSet<String>();

    /**
     * 
     * getRLTEnvInstance Method.
     *
     * 
     * @return RLTEnv
     */
    public static RLTEnv getRLTEnvInstance() {
        // ENV is assigned during class initialization, so all callers share the same instance.
        return ENV;
    }

    /**
     * Check if alias exists in the RLT environment.
     * 
     * @param alias
     *            name for RLT env entry.
     * @return true if exists
     */
    public boolean hasAlias(String alias) {
        // The trailing dot makes the match whole-segment: alias db finds db.connection.url but not
        // dbx.url.
        String sk = alias + ".";
        for (Object key : this.keySet()) {
            if (key.toString().startsWith(sk)) return true;
        }
        return false;
    }

    public boolean hasChnagedSince(long timestamp) {
        // File.lastModified returns 0 for a missing file, so this is false for any non-negative
        // timestamp when the file does not exist.
        if (envPropertiesFile.lastModified() > timestamp) return true;
        return false;
    }

    /**
     * 
     * loadCommandProfile Method.
     *
     * @param profileName
     * @return key for the given command profile to be used with the system command line.
     * @throws IOException 
     */
    public String loadCommandProfile(String profileName) throws IOException {
        // Profile entries are copied under cmdProfile.<profileName>.<key> with put, which skips
        // the encryption and dirty handling of setProperty, so commit does not save them on their
        // own; an unknown profile returns null.
        Properties p=RLTInfoMethod.getRLTProfile(profileName);
        if (p!=null) {
            String keyRoot="cmdProfile."+profileName;
            for (Object k: p.keySet()) {
                String pkey=keyRoot+"."+k;
                this.put(pkey, p.get(k));
            }
            return keyRoot;
        }
        return null;
        
    }

    @UIAttr(UUID = "5c0546a8-842c-41b3-bcfc-0bd81b84a402", paramNames = "key")
    public static String getEnvProperty(String key) {
        // Goes through the overridden getProperty, so encrypted values come back decrypted,
        // possibly after asking for the master password; a decryption failure surfaces as
        // RLTEnvError.
        return ((String) getRLTEnvInstance().getProperty(key));
    }

    /**
     * 
     * setEnvProperty Method.
     *
     * @param key
     * @param value
     * @param encrypt
     * @return current value for entry
     * @throws IOException 
     */
    @UIAttr(UUID = "4e543adc-d6de-4b4d-8862-e9abb64a4e28", paramNames = "key,value,encrypt")
    public static String setEnvProperty(String key, String value, boolean encrypt) throws IOException {
        // Returns the previously stored text; for a key already marked encrypted that is
        // ciphertext, because setProperty reads the old value without decrypting it.
        RLTEnv env = getRLTEnvInstance();
        try {
            if (encrypt) {
                if (value == null) {
                    // With encryption requested and no value given, the value is asked from the
                    // user for this key.
                    value = AskPassword.getPassword("Encrypted vakue in ~/env.properties", key, PASSWD_SRC.ANY, null);
                }
                return env.setEncryptedProperty(key, value);
            }
            return env.setProperty(key, value);
        } finally {
            // Runs even when setting fails, so earlier pending changes are written as well.
            env.commit();//be sure that we write this to file now
        }
    }

    @UIAttr(UUID = "9171ccd3-097c-4fa8-9c6e-716343c27094", paramNames = "key,encrypt")
    public static String setEnvPasswordProperty(String key, boolean encrypt) throws IOException,
            UserQueryException {
        RLTEnv env = getRLTEnvInstance();
        // The key MASTER is handled apart: its value goes to the master key file, not into the
        // environment.
        boolean isMaster = key.equals("MASTER");
        try {
            String user = System.getProperty("user.name");
            String value = null;
            if (isMaster) {
                value = AskPassword.getPassword("MASTER password", user,
                        AskPassword.PASSWD_SRC.ANY, "%1$s", "User:%1$s", "Password:",
                        "RLT Encryption Master Password Setup", null);
            } else {
                value = AskPassword.getPassword("RLT Eenvironment Encryption Password Setup", key,
                        AskPassword.PASSWD_SRC.ANY, "%1$s", "Key:%1$s", "Value (password):",
                        "RLT Password Setup", null);
            }
            // A null answer from the prompt leaves both the master key file and the environment
            // untouched.
            if (value == null) return "No password set!";
            if (isMaster) {
                File mk = RLTInfoMethod.getRLTDatabaseMasterKeyFile();
                MakeDirsMethod.makeDirsForFile(mk);
                WriteStringMethod.writeString(value, mk);
                // These four calls first remove read and write permission for everyone and then
                // grant both back to the owner only, leaving the master key file owner-readable
                // and owner-writable.
                mk.setReadable(false, false);
                mk.setReadable(true, true);
                mk.setWritable(false, false);
                mk.setWritable(true, true);
                return "Master password set in:" + mk;
            }
            // For other keys, encrypt chooses between setEncryptedProperty, which marks and
            // encrypts the value, and a plain setProperty.
            if (encrypt) {
                env.setEncryptedProperty(key, value);
                return "Encrypted Password value set for:" + key;
            }
            env.setProperty(key, value);
            return "Not encrypted password value set for:" + key;
        } finally {
            // The MASTER branch does not change the environment, so no commit is needed there.
            if (!isMaster) env.commit(); //write it now
        }
    }

    /**
     * 
     * encryptEnvProperty Method.
     *
     * @param key
     * @return
     * @throws IOException 
     */
    @UIAttr(UUID = "d86212d2-d131-45d5-bee4-334693a19124", paramNames = "key,encrypt")
    public static String encryptEnvProperty(String key, boolean encrypt) throws IOException {
        RLTEnv env = getRLTEnvInstance();
        // A missing key returns before the try, so nothing is committed.
        if (!env.containsKey(key)) {
            return "No propery found! key:" + key;
        }
        try {
            if (encrypt) {
                if (env.isEncryptedProperty(key)) return "Already encrypted!:" + key;
                // The value is still plain at this point, and setEncryptedProperty marks the key
                // and stores the value encrypted.
                env.setEncryptedProperty(key, env.getProperty(key));
                return "Encrypted:" + key;
            }
            // Order matters: the plaintext is read while the key is still marked encrypted, then
            // the crypto marker key is set to no, then the plaintext is stored.
            if (env.isEncryptedProperty(key)) {
                String v = env.getProperty(key);
                env.setProperty(RLTCryptoPropertiesMethods.getCryptoMarkedKey(key), "no");
                env.setProperty(key, v);
            }
            // A key that was not encrypted is left unchanged and only the message is returned.
            return "Not encrypted:" + key;
        } finally {
            env.commit(); //write it now
        }
    }

    /**
     * 
     * removeProperty Method.
     *
     * @param key
     * @return existing value
     * @throws IOException 
     */
    @UIAttr(UUID = "39b71674-8841-41c8-8754-51af3f0f5566", paramNames = "key")
    public static String removeProperty(String key) throws IOException {
        RLTEnv env = getRLTEnvInstance();
        try {
            // The value is read through the decrypting getProperty before removal, so the caller
            // receives plaintext or null.
            String v = (String) env.getProperty(key);
            env.remove(key);
            // Marking the removed key dirty is what stops mergeChangedsKeys from copying it back
            // from the file on the next save.
            env.markDirty(key);
            return v;
        } finally {
            env.commit(); //write it now
        }
    }

    /**
     * 
     * Command line UI command.
     *
     * @param filter
     * @param _ui
     */
    @SuppressWarnings("unchecked")
    @UIAttr(UUID="e2d717f7-6852-444b-bd52-1eac37b8f4a4",paramNames="filter,_ui")
    public static void listEnvProperties(String filter, IProcessUserInterface _ui) {
        RLTEnv env = getRLTEnvInstance();
        List<String> keys = new ArrayList<String>();
        // A filter is turned into a Pattern by RegExpFromString and must match the whole key; a
        // null filter lists every key.
        if (filter != null) {
            Pattern p = RegExpFromString.regExpFromString(filter);
            for (Object k : env.keySet()) {
                if (p.matcher((String) k).matches()) {
                    keys.add((String) k);
                    }
            }
        } else {
            for (Object k : env.keySet()) {
                keys.add((String) k);
            }
        }
        PrintStream out = _ui.getUserOutputStream();
        // Sorting makes the output order independent of Hashtable order.
        Collections.sort(keys);
        for (String key : keys) {
            out.print(key);
            out.print('=');
            try {
                // RLTEnvError extends Error, so both kinds are caught here; when decryption fails,
                // the stored ciphertext is printed in place of the plaintext.
                out.println(env.getProperty(key));//try decrypt first.
            } catch (Exception | RLTEnvError e) {
                out.println(env.getRawProperty(key));
            }
        }
    }

    /**
     * get all protocols set for RLT environment database connections.
     * 
     * @return Set of Stirng values.
     */
    public static Set<String> getConnectionProtocols() {
        Set<String> h = new HashSet<String>();
        RLTEnv env = getRLTEnvInstance();
        Enumeration<Object> keys = env.keys();
        while (keys.hasMoreElements()) {
            // indexOf greater than zero requires text before .connection., so a key that starts
            // with it is ignored; any key in an alias's connection branch counts, not only the
            // url.
            String key = (String) keys.nextElement();
            if (key.indexOf(".connection.") > 0) {
                //alias.connection.***
                String val = env.getProperty(key);
                int idx = val.indexOf(':');
                if (idx > 0) {
                    val = val.substring(0, idx);
                    h.add(val);
                }
            }
        }
        return h;

    }

    /**
     * 
     * printAliasAttrs Method.
     *
     * @param name
     * @param out
     */
    public static void printAliasAttrs(String name, PrintStream out) {
        // Collects the alias's connection entries with decrypted values and prints them as a
        // two-column table with parsed URL details.
        RLTEnv env = getRLTEnvInstance();
        Map<String, String> m = new HashMap<String, String>();
        Enumeration<Object> keys = env.keys();
        // Appending the dot keeps alias sales from also matching salesx.connection.url.
        name += '.';
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.indexOf(".connection.") > 0) {
                //alias.connaction.***
                if (key.startsWith(name)) {
                    m.put(key, env.getProperty(key));
                }
            }
        }
        out.println(getFormatedSortedMapItems(m, "Property Name", "Value", true));
    }

    /**
     * 
     * getFormatedSortedMapItems Method.
     *
     * @param m
     * @return String formated nicely Map as Table string
     */
    public static String getFormatedSortedMapItems(Map<String, String> m,
            String keyHeader, String valueHeader, boolean parseURLs) {
        // Rows are object arrays; the first row becomes the header when keyHeader is given, and
        // the nested URL tables pass null so they get none.
        List<Object[]> rs = new ArrayList<Object[]>();
        if (keyHeader != null) InMemoryTable.addRow(rs, keyHeader, valueHeader);
        Set<String> keys = m.keySet();
        List<String> nkeys = new ArrayList<String>();
        for (String key : keys) {
            // Keys ending in .url are added in map iteration order as they are met, ahead of all
            // other keys, which are sorted and appended afterwards.
            if (key.endsWith(".url")) {
                if (parseURLs) {
                    try {
                        Map<String, String> items = new HashMap<String, String>();
                        ParseURLMethod.URIInfo uri = ParseURLMethod.parseURI(m.get(key));
                        items.put("protocol", uri.getProtocol());
                        items.put("host", uri.getHost());
                        // A port of zero or less is treated as absent and omitted.
                        if (uri.getPort() > 0) {
                            items.put("port", uri.getPort() + "");
                        }
                        if (uri.getPath() != null) items.put("path", uri.getPath());
                        if (uri.getAttrs() != null) {
                            Map<String, String> attrs = uri.getAttrs();
                            List<String> al = new ArrayList<String>();
                            al.addAll(attrs.keySet());
                            Collections.sort(al);
                            for (String kk : al) {
                                items.put(kk, attrs.get(kk));
                            }
                        }
                        // The nested call renders the URL parts as a table string used as this
                        // row's value; it passes parseURLs false, so the recursion stops at one
                        // level.
                        InMemoryTable.addRow(rs, key,
                                getFormatedSortedMapItems(items, null, null, false));
                    } catch (URISyntaxException e) {
                        // A URL that does not parse is logged, and only the plain row below is
                        // added.
                        LogMethod.warning(e);
                    }
                }
                // This plain row is added for every .url key, also after a parsed row, so a parsed
                // URL appears twice: once broken down and once as stored text.
                InMemoryTable.addRow(rs, key, m.get(key));
            } else {
                nkeys.add(key);}
        }
        Collections.sort(nkeys);
        for (String key : nkeys) {
            InMemoryTable.addRow(rs, key, m.get(key));
        }
        // The formatted table is returned as a string for the caller to print.
        return InMemoryTable.formatResultSet(rs, true, false, false, false, false, 40, 40,
                "   ");
    }

    /**
     * 
     * listConnectionInfo Method.
     *
     * @param type
     *            optional (may de alias name or protocol of the connection url definition.
     * @param details
     * @param verbose
     * @param _ui
     */
    @UIAttr(UUID="dbd21a2a-fb48-4faa-bc8e-230d93716d33",paramNames="type,details,verbose,_ui")
    public static void listConnectionInfo(String type, boolean details, boolean verbose,
            IProcessUserInterface _ui) {
        String aliasKey = null;
        // The protocol set is built only when a type is given; isProtocol tells whether type
        // equals one of the protocols found in the environment.
        Set<String> protocols = type == null ? null : getConnectionProtocols();
        boolean isProtocol = protocols == null ? false : protocols.contains(type);
        RLTEnv env = getRLTEnvInstance();
        List<Object[]> rs = new ArrayList<Object[]>();
        // A pattern is compiled only when type is written in RLT regular expression form, and it
        // is consulted only on the protocol branch, so it applies only when type is also an exact
        // protocol name.
        Pattern typep = RegExpFromString.isRLTRegExp(type) ? RegExpFromString.regExpFromString(type) : null;
        if (details) {
            // The header row depends on details and verbose and is counted in rs, so a size of one
            // below means no connection row was added.
            if (verbose)
                InMemoryTable.addRow(rs, "Type", "Name", "Host", "Port", "Path", "Attrs");
            else InMemoryTable.addRow(rs, "Type", "Name", "Host", "Port", "Path");
        } else {
            InMemoryTable.addRow(rs, "Type", "Name");
        }
        Enumeration<Object> keys = env.keys();
        while (keys.hasMoreElements()) {
            try {
                String key = (String) keys.nextElement();
                if (key.indexOf(".connection.url") > 0) {
                    //alias.connection.url
                    String alias = key.split("\\.")[0];
                    String val = env.getProperty(key);
                    int idx = val.indexOf(':');
                    // parseURI can throw; the catch below logs the error and the loop moves on to
                    // the next key.
                    ParseURLMethod.URIInfo uri = ParseURLMethod.parseURI(val);
                    idx = val.indexOf(':');
                    if (idx > 0) {
                        val = val.substring(0, idx);
                        if (type != null) {
                            if (isProtocol) {
                                // Protocol filtering uses the pattern when one was compiled and
                                // otherwise a case-insensitive comparison, so type JDBC keeps
                                // jdbc:... rows.
                                if (typep != null ? !typep.matcher(val).matches() : !val
                                        .equalsIgnoreCase(type)) continue;
                            } else {
                                // A type that is not a protocol is taken as an alias name and
                                // compared exactly.
                                if (!alias.equals(type)) continue;
                                aliasKey = key;
                            }
                        }
                        if (details) {
                            List<String> attrs = null;
                            if (verbose) {
                                attrs = new ArrayList<String>();
                                // Verbose mode expects getAttrs to return a map and lists its
                                // entries as sorted key=value strings.
                                for (String pk : uri.getAttrs().keySet()) {
                                    attrs.add(pk + "=" + uri.getAttrs().get(pk));
                                }
                                Collections.sort(attrs);
                                InMemoryTable.addRow(rs, val, alias, uri.getHost(), uri.getPort(),
                                        uri.getPath(), attrs);
                            } else {
                                InMemoryTable.addRow(rs, val, alias, uri.getHost(), uri.getPort(),
                                        uri.getPath());
                            }

                        } else {
                            InMemoryTable.addRow(rs, val, alias);
                        }
                    }
                }
            } catch (Exception e) {
                LogMethod.warning(e);
            }
        }
        // When only the header is present, the alias attribute listing is printed instead of an
        // empty table.
        if (rs.size() == 1) {
            printAliasAttrs(aliasKey, _ui.getUserOutputStream());
        } else {
            InMemoryTable.formatResultSet(rs, true, false, false, false, false, 40, 0, "  ", _ui.getUserOutputStream());
        }
    }

    /**
     * 
     * getConnectionAliasByProtocol Method.
     *
     * @param protocol
     * @return Set of String values aliases with the given protocol found in the RLT environment
     *         paramater definitions.
     */
    public static Set<String> getConnectionAliasByProtocol(String protocol) {
        // Matching is on the start of the value and is case-sensitive, unlike listConnectionInfo:
        // jdbc finds jdbc:... values but not JDBC:..., and the colon keeps jdbcx:... from matching
        // jdbc.
        String pkey = protocol + ":";
        Set<String> l = new HashSet<String>();
        RLTEnv env = getRLTEnvInstance();
        Enumeration<Object> keys = env.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.indexOf(".connection.url") > 0) {
                //alias.connection.***
                String val = env.getProperty(key);
                if (val.startsWith(pkey)) {
                    // The alias is the first segment of the key; the set drops duplicates when one
                    // alias has several matching keys.
                    String[] a = key.split("\\.");
                    l.add(a[0]);
                }
            }
        }
        return l;
    }

    /**
     * 
     * Listen changes in the user's RLT environment.
     *
     * @param _ui
     */
    @UIAttr(UUID="1e835789-f8e4-4bbc-8aec-abfeaf4021f0",paramNames="_ui")
    public static void envPropertiesChangeMonitor(IProcessUserInterface _ui) {
        // The listener has no worker container; it is registered before run() is called on the
        // caller's thread, so changes made while it runs reach changed().
        RLTENVChangeListener w = new RLTENVChangeListener(null, _ui);
        RLTEnv.getRLTEnvInstance().addChangedEventHandler(w);
        w.run();
    }

    /**
     * Worker that prints each change set it receives to the user's output stream;
     * envPropertiesChangeMonitor creates, registers and runs it.
     */
    private static class RLTENVChangeListener extends Worker implements IRLTEnvChanged {
        /**
         * Serialization serial Version UUID The serialVersionUID.
         */
        private static final long serialVersionUID = -1442022865591293452L;

        /**
         * Destination of the printed change sets.
         */
        IProcessUserInterface     ui;

        public RLTENVChangeListener(IWorkerContainer ctr, IProcessUserInterface ui) {
            super(ctr, RLTENVChangeListener.class.getSimpleName());
            this.ui = ui;
            setUseCtlFile(true);
            setTimeDeltaBeforeCtlFileEnable(1000);
        }

        /* (non-Javadoc)
         * @see com.ibm.rlt.RLTEnv.IRLTEnvChanged#changed(java.util.Set)
         */
        @Override
        public void changed(Set<String> updated) {
            // Prints a header with the millisecond timestamp and its Date form, then one key=value
            // line per updated key in sorted order, then a blank line.
            PrintStream out = ui.getUserOutputStream();
            long ts = System.currentTimeMillis();
            RLTEnv env = RLTEnv.getRLTEnvInstance();
            ArrayList<String> l = new ArrayList<String>();
            l.addAll(updated);
            Collections.sort(l);
            out.print("# Change Set TS:");
            out.print(ts);
            out.print(" ");
            out.println(new Date(ts));
            for (String key : l) {
                out.print(key);
                out.print('=');
                // The stored text is printed, so encrypted values stay encrypted and no password
                // is asked for from inside a notification.
                out.println(env.getRawProperty(key));
            }
            out.println();

        }
    }


    /**
     * Callback type accepted by addChangedEventHandler; the set holds the keys that were set,
     * removed or taken from the file.
     */
    public interface IRLTEnvChanged {
        public void changed(Set<String> revertableUpdated);
    }

    /**
     * Loads the file, instantiates load-on-start components, then starts the autosave timer; the
     * class lock serialises this with other code synchronising on RLTEnv.class.
     */
    private RLTEnv() {
        synchronized (RLTEnv.class) {
            String key;
            try {
                // A load failure, including a lock timeout, is only logged, so the singleton still
                // comes up with whatever was loaded.
                loadProperties();
            } catch (IOException e) {
                LogMethod.warning(e);
            }
            //TODO: load-on-start properties values are not autorefreshed!
            List<String> ksl = new ArrayList<String>();
            // Load-on-start keys are processed in sorted order, so components start in a
            // predictable sequence.
            ksl.addAll(getPropertyKeySet("rlt.env.load_on_start."));
            if (ksl.size() > 0) {
                Collections.sort(ksl);
                for (String k : ksl) {
                    key = k;
                    try {
                        // The value is split on colons: the first segment is the class name and
                        // any further segments are rejoined with colons as the second argument, so
                        // A:b:c gives A and b:c.
                        String[] a = getProperty(key).split(":");
                        LogMethod.info("Loading dynamic class:", key, "=", a);
                        Class<?> cls;
                        if (a.length == 1) {
                            cls = LoadClassMethod.loadClassMethod(a[0]);
                        } else {
                            cls = LoadClassMethod.loadClassMethod(a[0], JoinArrayToStringMethod
                                    .joinArrayToString(":", 1, a.length - 1, a));
                        }
                        // An instance is created only for the side effects of its construction and
                        // is then dropped.
                        cls.newInstance();
                        // The value stored under the key plus .class is a Class object, not a
                        // String.
                        this.put(key + ".class", cls);
                    } catch (Throwable x) {
                        // Catching Throwable lets one failing component be logged without stopping
                        // the others or the constructor.
                        LogMethod.severe("Dynamic loading component error, component env key:",
                                key, x);
                    }
                }
            }
            lastChageTime = System.currentTimeMillis();
            if (asyncSaveTimer != null) {
                asyncSaveTimer.cancel();
                asyncSaveTimer = null;
            }
            if (autosaveEnabled) {
                // A daemon timer, so it does not keep the JVM running on its own.
                asyncSaveTimer = new Timer("RLTEnvAsyncSave", true);
                asyncSaveTimer.schedule(new TimerTask() {
    
                    @Override
                    public void run() {
                        // The task can fire before the constructor returns and ENV is assigned;
                        // such a run is skipped.
                        if (ENV == null) return;
                        synchronized (ENV) {
                            if (ENV.cipher != null) {
                                // Ciphers and the cached password are dropped once they are older
                                // than cryptoMaxTimeMS.
                                if ((System.currentTimeMillis() - cryptoStartMS) > cryptoMaxTimeMS) {
                                    ENV.cryptoReset();
                                }
                            }
                            // Autosave needs pending changes, autosave still enabled and at least
                            // saveTimeIntervalMS since the last save.
                            if (ENV.dirty && autosaveEnabled
                                    && ((System.currentTimeMillis() - lastSaveTime) >= saveTimeIntervalMS)) {
                                try {
                                    // commit goes through saveProperties, which takes the file
                                    // lock and merges external edits before writing.
                                    commit();
                                } catch (IOException e) {
                                    LogMethod.warning(
                                            "Uanble to save RLT env.properties to file:",
                                            envPropertiesFile, e);
                                }
                            }
                            // A file newer than the last load is merged in through loadProperties;
                            // this check runs whether or not anything was saved on this tick.
                            if (envPropertiesFile.lastModified() > envLastChangedTime) {
                                try {
                                    loadProperties();
                                } catch (IOException e) {
                                    LogMethod.warning("Unable to load properties!", e);
                                }
                            }
                        }
                    }
    
                }, 0, saveCheckPeriodMS);
            }
        }

    }

    /**
     * Builds a standalone environment over a given file, with no lock, no timer, no load-on-start
     * components and no autosave; unlike the singleton, its ciphers are set up right away.
     */
    public RLTEnv(File env, String password) throws IOException {
        this.envPropertiesFile = env;
        // The file is read as a properties tree into this map, and a read failure is thrown to the
        // caller.
        this.putAll(LoadPropertiesTree.loadPropertiesTree(this.envPropertiesFile));
        if (password != null) {
            // With an explicit password the ciphers are built straight from it; the argument
            // shadows the password field, which stays unset.
            cryptoSetupPwd(password);
        } else {
            // Without a password the master password is obtained through getMasterPassword, which
            // may prompt.
            cryptoSetup(null);

        }
    }

    /**
     * 
     * addChangedEventHandler Method.
     *
     * @param eh
     */
    public void addChangedEventHandler(Object eh) {
        // Method listeners are later invoked with a null receiver and the key set as their sole
        // argument, so they must be static and take one Set; any other object is rejected with
        // RLTEnvError.
        if ((eh instanceof IRLTEnvChanged) || (eh instanceof Method)) changedListeners.add(eh);
        else
            throw new RLTEnvError("Only instances of " + IRLTEnvChanged.class.getCanonicalName()
                    + " and " + Method.class.getSimpleName() + " are allowed as "
                    + RLTEnv.class.getSimpleName() + " listeners!");
    }

    /**
     * Sources are tried in order: the Linux keyring, then the RLT_ENV_MASTER_PASSWORD environment
     * variable only when the keyring gave null, then the readable master key file and finally a
     * prompt, each of the last two only while the result is still empty.
     */
    public String getMasterPassword(String realm, String user) throws IOException,
            UserQueryException {
        String password = null;
        if (GetOSTypeMethod.isLinux()) {
            try {
                password = KeyCtlMethods.keyCtlGetUserMasterPassword();
            } catch (IOException e) {
                // A keyring lookup failure is logged and the next source is tried.
                LogMethod.warning("No " + KeyCtlMethods.RLT_MASTER_PASSWORD
                        + " found in the Linux user keyrings (keyctl)");
            }
        }
        if (password == null) {
            password = System.getenv("RLT_ENV_MASTER_PASSWORD");
        }
        if (IsEmptyMethod.isEmpty(password)) {

            File mk = RLTInfoMethod.getRLTDatabaseMasterKeyFile();
            if (mk.exists() && mk.canRead()) {
                password = ReadFileMethod.readFile(mk);
            }
            if (IsEmptyMethod.isEmpty(password)) {
                // The prompt goes through the ui field when setUi has supplied one, otherwise
                // through AskPassword.
                if (ui==null)                
                    password = AskPassword.getPassword(realm, user, PASSWD_SRC.ANY, null);
                else
                    password = ui.queryUserPassword(realm, user);
                
            }
        }
        // May still return null or empty when the user gives nothing; cryptoSetup turns that into
        // RLTEnvError.
        return password;
    }

    /**
     * Builds both ciphers while decipher is null; the key only labels the prompt realm, e.g.
     * RLTEnv Key:db.password.
     */
    private void cryptoSetup(String key) {
        try {
            if (this.decipher == null) {
                String realm = "RLTEnv" + (key == null ? "" : " Key:" + key);
                String user = System.getProperty("user.name");
                // A password cached by an earlier setup is reused without asking again;
                // cryptoReset clears it.
                if (IsEmptyMethod.isEmpty(password)) {
                    password = getMasterPassword(realm, user);
                }
                if (IsEmptyMethod.isEmpty(password))
                    throw new RLTEnvError(
                            "Unable to retrieve the RLT Env Master Password from user of process envionment variable RLT_ENV_MASTER_PASSWORD");
                // The field keeps the password base64 encoded, while the local pwd holds the
                // decoded text passed to the cipher helpers.
                password = BinaryToStringMethod.base64Encode(password.getBytes());
                String pwd = new String(BinaryToStringMethod.base64Decode(password));
                // Starts the expiry clock that the timer checks against cryptoMaxTimeMS.
                cryptoStartMS = System.currentTimeMillis();
                decipher = RLTCryptoPropertiesMethods.getRLTMasterDecipher(pwd, this);
                cipher = RLTCryptoPropertiesMethods.getRLTMasterCipher(pwd, this);
            }
        } catch (Exception e) {
            // Exceptions are wrapped in RLTEnvError; the RLTEnvError thrown for a missing password
            // is an Error, so it passes this catch and propagates unwrapped.
            throw new RLTEnvError(e);
        }
    }

    /**
     * Same lazy setup as cryptoSetup, but with the password given directly, so it neither prompts
     * nor stores the password.
     */
    private void cryptoSetupPwd(String password) {
        try {
            if (this.decipher == null) {
                cryptoStartMS = System.currentTimeMillis();
                this.decipher = RLTCryptoPropertiesMethods
                        .getRLTMasterDecipher(password, this);
                this.cipher = RLTCryptoPropertiesMethods.getRLTMasterCipher(
                        password, this);
            }
        } catch (Exception e) {
            throw new RLTEnvError(e);
        }
    }

    /**
     * Makes the next encrypted read or write rebuild the ciphers and possibly ask for the master
     * password again; synchronized so it does not interleave with a property access.
     */
    public synchronized void cryptoReset() {
        LogMethod.info("RLTEnv:Crypto reset");
        this.decipher = null;
        this.cipher = null;
        this.password = null;
    }

    /* (non-Javadoc)
     * @see java.util.Properties#getProperty(java.lang.String)
     */
    @Override
    public synchronized String getProperty(String key) {
        // super.get reads the stored text without going through the decrypting get override.
        String value = (String) super.get(key);
        if (value != null) {
            // Only keys marked as encrypted are decrypted, and cipher setup happens on the first
            // such access, so reading a plain key never asks for a password.
            if (RLTCryptoPropertiesMethods.isEncryptedValue(key, this)) {
                cryptoSetup(key);
                try {
                    value = RLTCryptoPropertiesMethods
                            .decryptValue(
                                    this.decipher, value);
                } catch (CryptoException e) {
                    // Decryption failures surface as RLTEnvError.
                    throw new RLTEnvError(e);
                }
            }

        }
        return value;
    }

    /**
     * Read decrypted value
     * 
     * @param key
     * @param p
     * @param defaultValue
     * @return decrypted property key value
     */
    public static String getPropertyEncrypted(String key, Properties p, Object defaultValue) {
        // Works on any Properties: the encryption marker is looked up in p, but the decipher is
        // the singleton's, so the value must have been encrypted under the master password.
        String value = (String) p.get(key);
        if (value != null) {
            if (RLTCryptoPropertiesMethods.isEncryptedValue(key, p)) {
                RLTEnv env = RLTEnv.getRLTEnvInstance();
                env.cryptoSetup(key);
                Cipher decipher = env.getDecipher();
                try {
                    value = RLTCryptoPropertiesMethods.decryptValue(decipher,
                            value);
                } catch (CryptoException e) {
                    throw new RLTEnvError(e);
                }
            }

        }
        return value;
    }

    /* (non-Javadoc)
     * @see java.util.Properties#get(java.lang.Object)
     */
    @Override
    public synchronized Object get(Object key) {
        // Overriding get makes Hashtable-style reads, such as src.get in setProperties or m.get on
        // this map, return decrypted values too.
        String value = (String) super.get(key);
        String skey = key.toString();
        if (value != null) {
            if (RLTCryptoPropertiesMethods.isEncryptedValue(skey, this)) {
                cryptoSetup(skey);
                try {
                    value = RLTCryptoPropertiesMethods.decryptValue(this.decipher,
                            value);
                } catch (CryptoException e) {
                    throw new RLTEnvError(e);
                }
            }
        }
        return value;
    }

    /* (non-Javadoc)
     * @see java.util.Properties#getProperty(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized String getProperty(String key, String defaultValue) {
        // The default is returned unchanged when the key is absent; decryption applies only to a
        // stored value.
        String value = (String) super.get(key);
        if (value == null) {
            value = defaultValue;
        }
        if (super.containsKey(key)) {
            if (RLTCryptoPropertiesMethods.isEncryptedValue(key, this)) {
                cryptoSetup(key);
                try {
                    value = RLTCryptoPropertiesMethods.decryptValue(this.decipher,
                            value);
                } catch (CryptoException e) {
                    throw new RLTEnvError(e);
                }
            }

        }
        return value;
    }

    /**
     * Find all properties keys starting with the given string.
     * 
     * @param keyStart
     *            string prefix
     * @return List of all known key names starting with the keyStart prefix.
     */
    public synchronized Set<String> getPropertyKeySet(String keyStart) {
        // Returns a new set that callers may modify; keys are cast to String.
        Set<String> s = new HashSet<String>();
        for (Object key : this.keySet()) {
            if (((String) key).startsWith(keyStart))
                s.add((String) key);
        }
        return s;
    }

    /**
     * Read raw stored property.
     * 
     * @param key
     * @return raw encrypted stored key value.
     */
    public synchronized String getRawProperty(String key) {
        // Bypasses the decrypting get and returns ciphertext for encrypted keys;
        // listEnvProperties, the change listener and mergeChangedsKeys use it to see the stored
        // text.
        return (String) super.get(key);
    }

    /**
     * Marks a key value as encrypted (by value only the fist time). Already encrypted key value can
     * not be encrypted later.
     * 
     * @param key
     *            entry name
     * @param value
     *            entry plain value
     * @return the old value stored
     */
    public synchronized String setEncryptedProperty(String key, String value) {
        // The request marker is set first so that setProperty sees it, encrypts the value and then
        // records the encrypted marker.
        RLTCryptoPropertiesMethods.setCryptRequestMarker(key, this);
        return this.setProperty(key, value);
    }

    /**
     * 
     * encrypt the entry value if not already encrypted. This method should be called before
     * RLTEnvInstance.commit() method call.
     * 
     * @param key
     *            entry name
     */
    public void encryptPropertyIfRequested(String key) {
        // Checked once without the lock and again inside it, so the common case of no request
        // costs no locking and two threads cannot both encrypt the same value.
        if (RLTCryptoPropertiesMethods.isEncryptRequestedValue(key, this)) {
            synchronized (this) {
                if (RLTCryptoPropertiesMethods.isEncryptRequestedValue(key, this)) {
                    // super.getProperty reads the stored plaintext without decryption; setProperty
                    // then encrypts it because the request marker is present.
                    setProperty(key, super.getProperty(key));
                }
            }
        }
    }

    /**
     * Mirror of encryptPropertyIfRequested for the decrypt request marker, with the same check
     * before and after taking the lock.
     */
    public void decryptPropertyIfRequested(String key) {
        if (RLTCryptoPropertiesMethods.isDencryptRequestedValue(key, this)) {
            synchronized (this) {
                String value;
                if (RLTCryptoPropertiesMethods.isDencryptRequestedValue(key, this)) {
                    // The plaintext is read before the marker changes, then written back through
                    // setProperty, which encrypts it only if the markers still call for it.
                    value = getProperty(key);
                    RLTCryptoPropertiesMethods.setDecryptedMarker(key, this);
                    setProperty(key, value);
                }
            }
        }
    }

    @Override
    public synchronized String setProperty(String key, String value) {
        // The old value is read without decryption, so the returned value is ciphertext for
        // encrypted keys.
        String oldv = super.getProperty(key);
        // Both markers are read before the write; an existing encrypted marker or a pending
        // request makes the value be encrypted.
        boolean rcrypt = RLTCryptoPropertiesMethods.isEncryptRequestedValue(key, this);
        boolean crypt = RLTCryptoPropertiesMethods.isEncryptedValue(key, this);
        if (crypt || rcrypt) {
            cryptoSetup(key);
            try {
                value = RLTCryptoPropertiesMethods.encryptValue(this.cipher,
                        value);
            } catch (CryptoException e) {
                throw new RLTEnvError(e);
            }
        }
        super.put(key, value);
        // The encrypted marker is recorded only after the ciphertext is stored.
        if (rcrypt)
            RLTCryptoPropertiesMethods.setEncryptedMarker(key, this);
        // Each successful set marks the key dirty and notifies listeners synchronously while this
        // instance's lock is held.
        markDirty(key);
        return oldv;
    }

    /**
     * 
     * Copies all entries of the given properties into this environment.
     * 
     * @param src
     */
    public synchronized void setProperties(Properties src) {
        // Entries go in through put, not setProperty: they are stored as given without encryption,
        // and neither dirty nor the listeners are touched, so commit does not save them by itself.
        for (Object key : src.keySet()) {
            this.put(key, src.get(key));
        }
    }

    /**
     * Records the key for the next merge and sends listeners a set holding just this key.
     */
    private void markDirty(final String key) {
        dirty = true;
        if (key != null)
            dirtyKeys.add(key);
        // A new set per call means listeners get only the key just changed, not all pending ones.
        Set<String> keys = new HashSet<String>() {
            private static final long serialVersionUID = 7739883674522139381L;
            {
                add(key);
            }
        };
        notifyListners(keys);

    }

    /**
     * Listeners run on the calling thread in registration order; an exception thrown by an
     * IRLTEnvChanged listener reaches the caller, while reflective failures of Method listeners,
     * including exceptions they throw, are logged and the loop continues.
     */
    void notifyListners(Set<String> keys) {
        if (this.changedListeners == null) return;
        // A null key set is ignored.
        if (keys == null) return;
        for (Object o : this.changedListeners) {
            if (o instanceof IRLTEnvChanged)
                ((IRLTEnvChanged) o).changed(keys);
            else {
                try {
                    ((Method) o).invoke(null, keys);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    LogMethod.warning("Listener invocation error:", e);
                }
            }
        }

    }

    /**
     * 
     * Get the lock files.
     *
     * @return lock files if any.
     */
    public File[] listLockFiles(final boolean active) {
        // The name of this process's own lock file, if it has one, is excluded from the listing.
        final String myname = envPropertiesLock == null ? null : envPropertiesLock.getName();
        final boolean havelock = envPropertiesLock != null ? envPropertiesLock.exists() : false;
        File envDir = envPropertiesFile.getParentFile();
        // A file with no parent directory uses the current directory, matching where
        // acquireFileLock_2 creates its lock.
        if (envDir == null) envDir = GetCWDMethod.getCWD();
        File[] files = envDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (myname != null && myname.equals(name)) return false;//Not me!

                // Only names of the form env.properties.PID.anything.lck are considered.
                if (!name.startsWith("env.properties.")) return false;
                if (!name.endsWith(".lck")) return false;
                name = name.substring("env.properties.".length());
                String[] a = name.split("\\.");
                // The first segment after the prefix is parsed as the owning process id; a
                // non-numeric segment makes parseInt throw NumberFormatException out of this call.
                int pid = Integer.parseInt(a[0]);
                boolean running = false;
                running = IsProcessRunning.isProcessRunning(pid);
                // In active mode, while this process's lock file exists, any other lock no newer
                // than it counts as active even if its process is gone; otherwise a lock counts
                // when its process is running. For example, our lock at time 100 and a dead
                // process's lock at 90 still blocks us.
                if (active) {
                    //Only active locks!
                    if (havelock && file.lastModified() <= envPropertiesLock.lastModified())
                        return true;
                    return running;
                }
                // Non-active mode returns stale locks, those whose process is not running.
                return !running;
            }
            
        });
        LogMethod.info("Detected lock files:",files);
        return files;
    }

    /**
     * 
     * Acquire the lock for the env properties file.
     *
     * @param timeoutMS
     * @return true if lock acquired.
     */
    private synchronized boolean acquireFileLock(long timeoutMS) {
        // True when LockFileMethod returns a positive result for this process's pid with
        // lockLeaseTimeMS and lockFileTimeoutMS; loadProperties and saveProperties throw
        // IOException on false.
        if (LockFileMethod.acquireRLTLockForFile(getEnvPropertiesFile(),
                GetMyPID.getMyPid(), 0, lockLeaseTimeMS, lockFileTimeoutMS, true) > 0) {
            return true;
        }
        return false;
    }

    private synchronized void releaseFileLock() {
        // Released with the same file, pid and 0 argument that were used to acquire it.
        LockFileMethod.releaseRLTLockForFile(getEnvPropertiesFile(),
                GetMyPID.getMyPid(), 0);
    }

    /**
     * Try to acquire file system lock.
     * 
     * @param timeoutMS
     */
    @Deprecated
    private synchronized boolean acquireFileLock_2(long timeoutMS) {
        // An unwritable file, or a lock already held, counts as success right away.
        if (!envPropertiesFile.canWrite()) return true;
        if (envPropertiesLockAcquired) return true;
        envPropertiesLockAcquired = false;
        // Stale locks from dead processes are removed before the first check and after each wait.
        cleanEnvPropertiesLocks_2();//remove invalid locks
        int pid = GetMyPID.getMyPid();
        String ts = GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker();
        // The lock file name carries the pid and a unique timestamp marker, and it is reused while
        // the field is non-null.
        if (envPropertiesLock == null) {
            envPropertiesLock = new File(
                    envPropertiesFile.getParentFile() != null ? envPropertiesFile
                            .getParentFile() : GetCWDMethod.getCWD(), "env.properties." + pid
                            + "." + ts + ".lck");
        }
        try {
            LogMethod.info("Creating Lock file:",envPropertiesLock);
            try {
                WriteStringMethod.writeString("PID:" + pid + " TS:" + ts,
                        envPropertiesLock);
            } catch (IOException e) {
                LogMethod.warning("Unable to create lock file:",envPropertiesLock,e);
                // A lock file that cannot be written is forgotten, so the next attempt picks a new
                // name.
                envPropertiesLock = null;
                return false;
            }
            long start = System.currentTimeMillis();
            // Polls until no other active lock remains or timeoutMS passes; with 20000 ms and the
            // 500 ms interval that is about 40 rounds.
            while (System.currentTimeMillis() - start < timeoutMS) {
                File[] locks = listLockFiles(true);
                if (locks.length == 0) {
                    LogMethod.info("Lock acquired:",envPropertiesLock);
                    envPropertiesLockAcquired = true;
                    break;
                } else {
                    LogMethod.warning("Waiting for existing locks lock count:", locks.length);
                }
                SleepMethod.sleep(lockFileCheckIntervalMS);
                cleanEnvPropertiesLocks_2();//remove invalid locks
            }
        } finally {
            // On a timeout the lock file just written is deleted, so it does not block other
            // processes.
            if (!envPropertiesLockAcquired && envPropertiesLock != null
                    && envPropertiesLock.exists()) {
                envPropertiesLock.delete();
            }
        }
        return envPropertiesLockAcquired;
    }

    /**
     * 
     * cleanEnvPropertiesLocks Method.
     *
     */
    @Deprecated
    public synchronized void cleanEnvPropertiesLocks_2() {
        // Deletes the stale locks reported by listLockFiles(false), logging and skipping files
        // that cannot be removed.
        File[] files = listLockFiles(false);
        for (File file : files) {
            try {
                DeleteFileMethod.deleteFile(file);
            } catch (IOException e) {
                LogMethod.warning("Removing error:", e);
            }
        }
    }

    @Deprecated
    private synchronized void releaseFileLock_2() {
        // Deletes this process's lock file and forgets its name, so the next acquire creates a
        // fresh one.
        if (envPropertiesLock != null && envPropertiesLock.exists()) {
            envPropertiesLock.delete();
            envPropertiesLockAcquired = false;
        }
        LogMethod.info("Releasign locks:",envPropertiesLock);
        envPropertiesLock = null;
    }

    static boolean loadFromMainJar() throws ZipException, IOException {
        // Probes the main jar into a throwaway Properties, reporting only whether it contains
        // env.properties.
        return loadFromMainJar(new Properties());
    }

    private static boolean loadFromMainJar(Properties target) throws ZipException, IOException {
        File mainJar = JarInJarStarter.getMainJar();
        // No main jar, or an unreadable one, counts as not loaded.
        if (mainJar != null && mainJar.canRead()) {
            ZipFile zf = new ZipFile(mainJar);
            try {
                ZipEntry ze = zf.getEntry("env.properties");
                if (ze != null) {
                    // The entry is read fully before the finally closes the zip file; returning
                    // from inside the try still runs that close.
                    target.load(zf.getInputStream(ze));
                    return true;// ok
                }
            } finally {
                CloseMethod.closeObject(zf);
            }

        }
        return false;
    }

    /**
     * File Locking env properties file and load properties from it.
     * 
     * @throws IOException
     *             if errors.
     */
    public synchronized void loadProperties() throws IOException {
        // With an existing file the jar is only probed into a throwaway Properties; with no file,
        // the jar's env.properties is loaded straight into this instance.
        boolean loaded=envPropertiesFile.exists()?loadFromMainJar():loadFromMainJar(this);
        // A missing file with autosave enabled is created from the jar copy when that loaded,
        // otherwise from the template when the package has one, and is then saved.
        if (!envPropertiesFile.exists()&&autosaveEnabled) {
            if (!loaded) {
                InputStream tmplt = null;
                try {
                    tmplt = GetEnvProperties.getTemplateEnvPropertiesAsStream();
                } catch (IOException e) {
                    //ignore
                }
                if (tmplt != null) {
                    LogMethod.warning("Loading new env.properties from the rlt env.properties.template");
                    try {
                        load(tmplt);
                    } catch (IOException e) {
                        LogMethod
                                .warning("Unable to load env.properties template",
                                         e);
                    }
                } else {
                    LogMethod.warning("No env.template.properties exits in this rlt package");
                }
            }
            try {
                // A save failure is logged and the in-memory values are kept.
                saveProperties();
            } catch (IOException e) {
                LogMethod.warning("unable to save properties to:", envPropertiesFile);
            }
        } else {
            // Read-only processes read without locking; others must get the lock within
            // lockFileTimeoutMS or get an IOException.
            if (!readonly) {
                if (!acquireFileLock(lockFileTimeoutMS)) {
                    throw new IOException("Unable to acquire exclussive lock:"
                            + envPropertiesFile);
                }
            }
            try {
                // A populated map, as on timer-driven reloads, is merged so local dirty keys
                // survive; an empty one, as on first load, is filled straight from the file.
                if (this.size() > 0) {
                    Set<String> updated = new HashSet<String>();
                    try {
                        mergeChangedsKeys(this, dirtyKeys, updated);
                        notifyListners(updated);
                    } catch (IOException e) {
                        LogMethod.warning(e);
                    }
                } else {
                    try {
                        this.putAll(GetEnvProperties.getEnvProperties(envPropertiesFile));
                    } catch (IOException e) {
                        LogMethod.info("Exception Loading properties from:", envPropertiesFile);
                    }
                }
            } finally {
                // The lock is released on every path once it has been taken.
                if (!readonly) {
                    releaseFileLock();
                }
            }
        }
        // Remembering the file time stops the timer from reloading until the file changes again.
        envLastChangedTime = envPropertiesFile.lastModified();
        // Tuning values are read back from the loaded keys, falling back to the current values;
        // for example rlt.env.saveTimeIntervalMS=30000 spaces autosaves at least 30 s apart.
        saveCheckPeriodMS = GetLongMethod.getLong("rlt.env.saveCheckPeriodMS", this,
                saveCheckPeriodMS);
        saveTimeIntervalMS = GetLongMethod.getLong("rlt.env.saveTimeIntervalMS", this,
                saveTimeIntervalMS);
        lockFileTimeoutMS = GetLongMethod.getLong("rlt.env.lockFileTimeoutMS", this,
                lockFileTimeoutMS);
        lockFileCheckIntervalMS = GetLongMethod
                .getLong("rlt.env.lockFileCheckIntervalMS", this, lockFileCheckIntervalMS);
        autosaveEnabled = GetBooleanMethod.getBoolean("rlt.env.autosaveEnabled", this,
                autosaveEnabled);
        lockLeaseTimeMS=GetLongMethod.getLong("rlt.env.lockLeaseTimeMS", this,lockLeaseTimeMS);
    }


    /**
     * 
     * Set new RLT environment parameter values from the given content.
     *
     * @param content
     */
    public synchronized void loadProperties(String content) {
        try {
            // The map is cleared before the content is parsed, so content that fails to parse
            // leaves this instance empty; errors are logged, not thrown.
            this.clear();
            Properties p = new Properties();
            p.load(new ByteArrayInputStream(content.getBytes()));
            this.putAll(p);
            // Taking the current file time keeps the timer from reloading the old file before this
            // content is saved.
            this.envLastChangedTime = envPropertiesFile.lastModified();
            this.saveProperties();
        } catch (Exception e) {
            LogMethod.severe("Unable to load the RLT environment!", e);
        }
    }

    /**
     * 
     * compare and merge properties from the embeded properties (this) with the external file after
     * modification made to the file externally.
     *
     * @param p
     *            properties to merge and write to the user env properties file
     * @param dirtyKeys
     *            possible locally changed keys
     * @return keys updated from the external file
     * @throws IOException
     */
    public static Set<String> updateUserEnvProperties(Properties p,
            Set<String> dirtyKeys) throws IOException {
        // Merges external edits into p, then writes p to the user env file, passing the merge
        // result as the overwrite flag; returns the keys taken from the file.
        Set<String> updated = new HashSet<String>();
        boolean overwrite = mergeChangedsKeys(p, dirtyKeys, updated);
        File epf = GetEnvProperties.getUserEnvProperties();
        UpdatePropertiesFileFromDataMethod.updatePropertiesFileFromData(epf, (Properties) p, 1024,
                overwrite, true);
        return updated;
    }

    /**
     * 
     * compare and merge properties from the embeded properties (this) with the external file after
     * modification made to the file externally.
     *
     * @param src
     *            properties receiving the external changes
     * @param dirtyKeys
     *            possible locally changed keys
     * @param changedKeys
     *            receives the keys updated from the external file
     * @return false if a locally changed key was also changed externally
     * @throws IOException
     */
    public static boolean mergeChangedsKeys(Properties src, Set<String> dirtyKeys, Set<String> changedKeys)
            throws IOException {
        // Stays true unless a locally dirty key also differs in the file.
        boolean overwrite = true;
        File epf = GetEnvProperties.getUserEnvProperties();
        // dest is the file's current content; only its keys are examined, so keys that exist only
        // in src stay as they are.
        Properties dest = LoadPropertiesTree.loadPropertiesTree(epf);
        // check for external RLT ENV update and propagate the change to the
        // internal properties copy.
        for (Object key : dest.keySet()) {
            if (!src.containsKey(key)) {
                // A key that is in the file but missing here and dirty was removed by this
                // process, so it is not brought back.
                if (dirtyKeys != null && dirtyKeys.contains(key)) continue; // removed here
                src.put(key, dest.get(key));
                changedKeys.add((String) key);
            } else {
                // For an RLTEnv the stored text is compared, so encrypted values are compared as
                // ciphertext and no password is needed.
                String value = (src instanceof RLTEnv) ? ((RLTEnv) src).getRawProperty((String) key) : (String) src.get(key);
                if (value != null) {
                    if (!value.equals(dest.get(key))) {
                        //external changed detected
                        if (dirtyKeys == null || dirtyKeys.contains(key)) {
                            overwrite = false;
                        } else { //not changed locally then update
                            // src.put stores the file's text as it is, bypassing setProperty, so
                            // the key is neither marked dirty nor encrypted again.
                            src.put(key, dest.get(key));
                            changedKeys.add((String) key);
                        }
                    }
                }

            }
        }
        return overwrite;
    }

    /**
     * 
     * Save RLTEnv from imbeded properties values this instance. Use this method with care, because
     * the not encrypted properties will be saved in plain text.
     *
     * @throws IOException
     *             if error writing to file.
     */
    public synchronized void saveProperties() throws IOException {
        saveProperties(false);
    }

    /**
     * 
     * Save RLTEnv from imbeded properties values this instance. Use this method with care, because
     * the not encrypted properties will be saved in plain text.
     *
     * @param overwrite
     *            not used
     * @throws IOException
     *             if error writing to file.
     */
    public synchronized void saveProperties(boolean overwrite) throws IOException {
        // A read-only process returns without writing and without clearing dirty.
        if (readonly) return;
        // An existing file that cannot be written is reported before any lock is taken.
        if (envPropertiesFile.exists() && !envPropertiesFile.canWrite())
            throw new IOException("Readonly file:" + envPropertiesFile);
        if (!acquireFileLock(lockFileTimeoutMS)) {
            throw new IOException("Unable to acquire exclussive lock for:"
                    + envPropertiesFile);
        }
        try {
            // Merges external edits into this map and writes it while the lock is held; listeners
            // hear about the keys taken from the file.
            Set<String> updated = updateUserEnvProperties(this, dirtyKeys);
            notifyListners(updated);
            // The dirty state is cleared only after a successful update, so a failed save leaves
            // it for the next commit or timer tick.
            dirty = false;
            this.dirtyKeys.clear();
            lastChageTime = System.currentTimeMillis();
            lastSaveTime = lastChageTime;
        } finally {
            releaseFileLock();
        }
    }

    /**
     * Commit any properties changes back to the RLT environment.
     * 
     * @throws IOException
     */
    public void commit() throws IOException {
        // The unlocked check keeps the clean case cheap; the recheck under the lock keeps
        // concurrent callers from each saving.
        if (dirty) {
            synchronized (this) {
                if (dirty) {
                    saveProperties();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // Stops the autosave timer and writes pending changes; failures are only logged.
        synchronized (this) {
            try {
                if (asyncSaveTimer != null) {
                    asyncSaveTimer.cancel();
                    asyncSaveTimer = null;
                }
                commit();
            } catch (Exception e) {
                LogMethod.warning(e);
            }
        }
        super.finalize();
    }

    /**
     * Extends Error rather than Exception, so it passes through catch (Exception) blocks and needs
     * no throws clause.
     */
    public static class RLTEnvError extends Error {
        /**
         * 
         * Serialization serial Version UUID The serialVersionUID.
         */
        private static final long serialVersionUID = 5960854396288468063L;

        /**
         * 
         * Constructor Method.
         *
         */
        public RLTEnvError() {
            super();
        }

        /**
         * 
         * Constructor Method.
         *
         * @param message
         * @param cause
         * @param enableSuppression
         * @param writableStackTrace
         */
        public RLTEnvError(String message, Throwable cause, boolean enableSuppression,
                boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }

        /**
         * 
         * Constructor Method.
         *
         * @param message
         * @param cause
         */
        public RLTEnvError(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * 
         * Constructor Method.
         *
         * @param message
         */
        public RLTEnvError(String message) {
            super(message);
        }

        /**
         * 
         * Constructor Method.
         *
         * @param cause
         */
        public RLTEnvError(Throwable cause) {
            super(cause);
        }

    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Setting false makes commit and the timer skip saving; dirtyKeys is not changed.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public IProcessUserInterface getUi() {
        return this.ui;
    }

    /**
     * Once set, getMasterPassword prompts through this interface.
     */
    public void setUi(IProcessUserInterface ui) {
        this.ui = ui;
    }

    public long getLastChageTime() {
        return this.lastChageTime;
    }

    public long getLastSaveTime() {
        return this.lastSaveTime;
    }

    public long getSaveTimeIntervalMS() {
        return this.saveTimeIntervalMS;
    }

    public long getSaveCheckPeriodMS() {
        return this.saveCheckPeriodMS;
    }

    public long getEnvLastChangedTime() {
        return this.envLastChangedTime;
    }

    public Timer getAsyncSaveTimer() {
        return this.asyncSaveTimer;
    }

    /**
     * Returns the live list, so entries added here skip the type check in addChangedEventHandler.
     */
    public List<Object> getChangedListeners() {
        return this.changedListeners;
    }

    /**
     * 
     * asText Method.
     *
     * @return
     * @throws IOException 
     */
    public synchronized String asText() throws IOException {
        // Pending changes are written first, so the returned text reflects them.
        if (this.dirty)commit();
        return GetEnvProperties.getEnvPropertiesAsString();
    }

    /**
     * Check if the given key is defined as encrypted.
     * @param key
     * @return true if the key entry is encrypted.
     */
    public synchronized boolean isEncryptedProperty(String key) {
        return RLTCryptoPropertiesMethods.isEncryptedValue(key, this);
    }
    
    /**
     * Decodes the base64 form that cryptoSetup stores in the password field.
     */
    public String getPassword() {
        return new String(BinaryToStringMethod.base64Decode(password));
    }
    
    public File getDataFile() {
        return this.envPropertiesFile;
    }
    /**
     * Either cipher getter triggers cryptoSetup, which builds both ciphers at once and may prompt.
     */
    public Cipher getCipher() {
         if (this.cipher==null) {
           this.cryptoSetup(null);
         }
         return this.cipher;
    }

    public Cipher getDecipher() {
        if (this.decipher==null) {
          this.cryptoSetup(null);
        }
        return this.decipher;
    }
    
    public File getEnvPropertiesFile() {
        return this.envPropertiesFile;
    }

    /**
     * In order to make possible use of custom encryption parameters stored in rlt environment
     * if the alias crypto key exists in the rlt environment then the cipher will be 
     * made using the user defined algorithm with the defined password. Currently only AES type 
     * is supported.
     * 
     * @param alias 
     * 
     * @return encryption cipher, or null if no key is defined.
     * @throws NoSuchAlgorithmException
     *          if the configured crypto type is not AES.
     * @throws java.security.spec.InvalidKeySpecException
     * @throws CryptoException
     * @throws IOException
     */
    public Cipher getCustomEncryptionCipher(String alias) throws NoSuchAlgorithmException,
            InvalidKeySpecException, CryptoException, IOException {
        // The type defaults to AES, and any other value is rejected before the key is read.
        String cryptoType = GetStringMethod.getString(alias + ".crypto.type", this, "AES");
        if (!cryptoType.equals("AES")
        ) {
            throw new NoSuchAlgorithmException("Only AES cypher algorithm is currently supported!");
        }
        // The alias's own crypto.key value is the password; when no key is set the method returns
        // null.
        String pwd = GetStringMethod
                .getString(
                        alias + ".crypto.key", this,  null);

        // Builds the cipher with the same helper as the master cipher, but from the alias's key.
        return (pwd==null)?null:RLTCryptoPropertiesMethods.getRLTMasterCipher(pwd, this);
    }
    
    /**
     * Mirror of getCustomEncryptionCipher that returns the decrypting cipher for the same alias
     * key.
     */
    public Cipher getCustomDecryptionCipher(String alias) throws NoSuchAlgorithmException,
        InvalidKeySpecException, CryptoException, IOException {
        String cryptoType=GetStringMethod
                .getString(
                        alias + ".crypto.type", this, "AES");
        if (!cryptoType.equals("AES")
        ) {
            throw new NoSuchAlgorithmException("Only AES cypher algorithm is currently supported!");
        }
         String pwd=GetStringMethod
                .getString(
                        alias + ".crypto.key", this,  null);

         return (pwd==null)?null:RLTCryptoPropertiesMethods.getRLTMasterDecipher(pwd, this);
    }
    
}
