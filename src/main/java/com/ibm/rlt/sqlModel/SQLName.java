/*
 * Represents a SQL name of one to three dot-separated parts (schema, package, name), parsed by the
 * varargs constructor and rendered back by getFQN, which quotes mixed-case parts. normalize
 * upper-cases parts that are not mixed case. The static factories build derived names on top of
 * this, such as rooted dashed names that end in an underscore. equals and hashCode both work on
 * the getFQN text, so two names are equal exactly when they render the same.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.string.IsEmptyMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQLName extends SerializableBase {
    private boolean normalized = false;

    /**
     * Normalizes the name, then treats a one-part name as a schema with an empty name; otherwise
     * it makes the name end in "_". For example, "app.orders" becomes APP.ORDERS_, and "app"
     * becomes schema APP with name "".
     */
    static public SQLName getRootedDashedName(String rqn) {
        if (IsEmptyMethod.isEmpty(rqn)) {
            return null;
        }
        SQLName n = new SQLName(rqn);
        n.normalize();
        if (n.getSchemaName() == null) {
            n.setSchemaName(n.getName());
            n.setName("");
        } else {
            if (!n.getName().endsWith("_")) {
                n.setName(new StringBuilder(n.getName()).append("_").toString());
            }
        }
        return n;
    }

    /**
     * Applies the same shaping as the one-argument form, then appends name, so ("app.orders", "x")
     * gives APP.ORDERS_x. Only a null rqn returns null here.
     */
    static public SQLName getRootedDashedName(String rqn, String name) {
        if (rqn == null) {
            return null;
        }
        SQLName n = new SQLName(rqn);
        n.normalize();
        if (n.getSchemaName() == null) {
            n.setSchemaName(n.getName());
            n.setName("");
        } else {
            if (!n.getName().endsWith("_")) {
                n.setName(new StringBuilder(n.getName()).append("_").toString());
            }
        }
        n.setName(new StringBuilder(n.getName()).append(name).toString());
        return n;
    }

    static public SQLName getRootedName(SQLName root, String name) {
        if (root == null) {
            return null;
        }
        // Concatenates without normalizing or adding "_". A null root name becomes the text
        // "null", and the constructor splits the joined text on dots again.
        SQLName n = new SQLName(root.getSchemaName(), new StringBuilder(
                String.valueOf(root.getName())).append(name).toString());
        return n;
    }

    /**
     * Falls back to defaultName when key or map is null or when the lookup gives null. The text
     * that is found is parsed but not normalized.
     */
    static public SQLName getSQLName(String key, Map<?, ?> map,
            SQLName defaultName) {
        if (key == null || map == null) {
            return defaultName;
        }
        String name = GetStringMethod.getString(key, map, null);
        if (name == null) {
            return defaultName;
        }
        return new SQLName(name);
    }

    static public SQLName valueOf(String name) {
        if (name == null) {
            return null;
        }
        return new SQLName(name);
    }

    private static final long serialVersionUID = -8412666661867345877L;

    private String schemaName;
    private String packageName;
    private String name;

    public SQLName() {
    }

    public SQLName(SQLName src) throws InvalidName {
        this(src.getFQN());
    }

    /**
     * Each argument may itself hold dots, so ("a.b", "c") yields three parts. Null arguments are
     * skipped, and having no parts or more than three throws InvalidName.
     */
    public SQLName(String... nameComps) throws InvalidName {
        if (nameComps.length == 0) {
            throw new InvalidName("Empty SQL name");
        }
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < nameComps.length; i++) {
            if (nameComps[i] == null) {
                continue;
            }
            nameComps[i] = nameComps[i].trim();
            if (!IsEmptyMethod.isEmpty(nameComps[i])) {
                String[] a = nameComps[i].split("\\.");
                for (int j = 0; j < a.length; j++) {
                    // Strips a leading quote together with the last character, assuming it is the
                    // closing quote. Splitting on dots happens first, so a dot inside quotes still
                    // separates parts. An empty part, as in "a..b", makes charAt throw
                    // StringIndexOutOfBoundsException.
                    if (a[j].charAt(0) == '"') {
                        a[j] = a[j].substring(1, a[j].length() - 1);
                    }
                    l.add(a[j].trim());
                }
            }
        }
        if (l.size() == 0) {
            throw new InvalidName("Empty SQLName not supported!");
        }
        if (l.size() == 1) {
            this.name = l.get(0);
        } else if (l.size() == 2) {
            this.schemaName = l.get(0);
            this.name = l.get(1);
        } else if (l.size() == 3) {
            this.schemaName = l.get(0);
            this.packageName = l.get(1);
            this.name = l.get(2);
        } else {
            throw new InvalidName(
                    "SQL names with more than 3 components are not suported");
        }
    }

    public boolean isNormalized() {
        return normalized;
    }

    /**
     * Extends Error, so it is unchecked and callers are not forced to catch it. The throws clauses
     * that name it are informational only.
     */
    static public class InvalidName extends Error {
        private static final long serialVersionUID = -4094874155119860486L;

        public InvalidName(String message) {
            super(message);
        }

    }

    public String getFQN() {
        StringBuilder sb = new StringBuilder();
        // For example, schema My and name T render as "My".T, with quotes only around the
        // mixed-case part.
        if (schemaName != null) {
            if (isBumppy(schemaName)) {
                sb.append('"');
                sb.append(schemaName);
                sb.append('"');
            } else {
                sb.append(schemaName);
            }
            sb.append('.');
        }
        if (packageName != null) {
            if (isBumppy(packageName)) {
                sb.append('"');
                sb.append(packageName);
                sb.append('"');
            } else {
                sb.append(packageName);
            }
            sb.append('.');
        }
        if (isBumppy(name)) {
            sb.append('"');
            sb.append(name);
            sb.append('"');
        } else {
            sb.append(name);
        }
        return sb.toString();
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // True when the name is quoted or mixes upper and lower case letters.
    static public boolean isBumppy(String s) {
        if (IsEmptyMethod.isEmpty(s)) {
            return false;
        }
        if (s.charAt(0) == '"') {
            return true;
        }
        // Non-letters count toward both tallies, so only letters decide. "Ab1" gives upper 2 and
        // lower 2 out of length 3, so it is mixed. "AB_1" reaches upper 4 of 4, so it is not.
        int upper = 0, lower = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                if (Character.isUpperCase(s.charAt(i))) {
                    upper++;
                } else {
                    lower++;
                }
            } else {
                upper++;
                lower++;
            }
        }
        return !(upper == s.length() || lower == s.length());
    }

    /**
     * Sets the flag even when nothing changes and returns this for chaining. Because hashCode
     * follows getFQN, normalizing a name already stored in a hash collection changes its hash.
     */
    public SQLName normalize() {
        this.normalized = true;
        this.schemaName = normalizeName(schemaName);
        this.packageName = normalizeName(packageName);
        this.name = normalizeName(name);
        return this;
    }

    /**
     * Null and empty values pass through unchanged. "orders" becomes ORDERS, while "MyTable" keeps
     * its case.
     */
    String normalizeName(String name) {
        if (!IsEmptyMethod.isEmpty(name)) {
            name = name.trim();
            if (!isBumppy(name)) {
                name = name.toUpperCase();
            }
        }

        return name;
    }

    @Override
    public String toString() {
        return getFQN();
    }

    @Override
    public void init() throws ISerializable.InitException {
        super.init();
    }

    /**
     * A String argument is compared with the FQN text, so equality depends on quoting and case as
     * getFQN renders them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SQLName) {
            return getFQN().equals(((SQLName) obj).getFQN());
        } else {
            if (obj instanceof String) {
                return getFQN().equals((String) obj);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return getFQN().hashCode();
    }
}
