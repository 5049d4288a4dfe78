package com.ibm.rlt.system.linux;

import com.ibm.rlt.cli.AskPassword;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.system.ExecSubProcess;

import java.io.IOException;

/**
 * Methods to deal with key control on Linux. It uses the command **keyctl**
 *
 */
public class KeyCtlMethods {

    /**
     * How the RLT master password is referred to in the linux keyring
     */
    public static final String RLT_MASTER_PASSWORD = System.getProperty("RLT_KEYRING_KEY_NAME", "RLT_MASTER_PASSWORD");

    /**
     * Stores a string in the user keyring, adding the key if missing or
     * updating it otherwise.
     *
     * @param name
     *            Key name
     * @param data
     *            Value to store
     */
    public static void keyCtlStoreUserString(String name, String data) throws IOException {
	String[] keyCtlCommand = { "keyctl", "request", "user", name };
	Object[] result = ExecSubProcess.execIOSubprocess((String) null, true, true, keyCtlCommand);
	boolean create = true;
	// keyctl request prints the key id on success; a nonzero exit means no key with this name is
	// found, so a new one is added.
	if ((Integer) result[2] == 0) {
	    create = false;
	    // A zero exit with empty output still counts as no key, so the key is added rather than
	    // updated.
	    create = IsEmptyMethod.isEmpty(((String) result[0]).trim());
	}
	// padd and pupdate read the value from standard input, keeping it out of the process
	// arguments; padd links the new key into the user keyring @u.
	if (create)
	    result = ExecSubProcess.execIOSubprocess(data, true, true, "keyctl", "padd", "user", name, "@u");
	else
	    result = ExecSubProcess.execIOSubprocess(data, true, false, "keyctl", "pupdate", ((String) result[0]).trim());
	if ((Integer) result[2] != 0)
	    throw new IOException("keytool error:" + result[1]);
    }

    public static void keyCtlRevokeUserString(String name) throws IOException {
	String[] keyCtlCommand = { "keyctl", "request", "user", name };
	Object[] result = ExecSubProcess.execIOSubprocess((String) null, true, true, keyCtlCommand);
	// Revokes by the id that keyctl request printed for the name.
	result = ExecSubProcess.execIOSubprocess((String) null, true, true, "keyctl", "revoke", ((String) result[0]).trim());
	if ((Integer) result[2] != 0)
	    throw new IOException("keytool error:" + result[1]);
	if ((Integer) result[2] != 0)
	    throw new IOException("keytool error:" + result[1]);
    }

    /**
     * Looks up the key id by name, then prints its payload; either step failing raises
     * IOException.
     */
    public static String keyCtlGetUserString(String name) throws IOException {
	String[] keyCtlCommand = { "keyctl", "request", "user", name };
	Object[] result = ExecSubProcess.execIOSubprocess((String) null, true, true, keyCtlCommand);
	if ((Integer) result[2] != 0)
	    throw new IOException("keytool error:" + result[1]);
	/** Now read the value */
	result = ExecSubProcess.execIOSubprocess((String) null, false, true, "keyctl", "print", ((String) result[0]).trim());
	if ((Integer) result[2] != 0)
	    throw new IOException("keytool error:" + result[1]);
	// Output is trimmed, so leading or trailing whitespace in the stored value is lost.
	return ((String) result[0]).trim();
    }

    /**
     * Stores the RLT master password in the user keyring, asking for it when
     * not given.
     *
     * @param password
     *            Master password, at least 8 characters
     * @throws IOException
     */
    @UIAttr(UUID = "50c6ce8d-f57f-4f72-9b0a-ba081a222d66", paramNames = "password")
    public static void keyCtlStoreUserMasterPassword(String password) throws IOException {
	// With no argument the password is asked for interactively; the length check below applies
	// either way.
	if (password == null) {
	    password = AskPassword.getPassword("Your RLT Master Password", "you", AskPassword.PASSWD_SRC.ANY, null);
	}
	if (password.length() < 8) {
	    throw new IOException("The master password must have at least 8 characters!");
	}
	keyCtlStoreUserString(RLT_MASTER_PASSWORD, password);
    }

    @UIAttr(UUID = "85af2e95-4946-448f-93ae-6d4a8c3b41f3", paramNames = "")
    public static String keyCtlGetUserMasterPassword() throws IOException {
	return keyCtlGetUserString(RLT_MASTER_PASSWORD);
    }

    @UIAttr(UUID = "bf3b1061-5911-4995-ba0f-ea8ef517363d", paramNames = "")
    public static void keyCtlRevokeUserMasterPassword() throws IOException {
	keyCtlRevokeUserString(RLT_MASTER_PASSWORD);
    }
}
