package com.ibm.rlt.jdbc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.security.MessageDigest;

@SuppressWarnings("serial")
public class LocalLargeTextObject extends Reader {
    private String value;
    private URI storedValue;
    private URI baseURI;
    private Reader stream;

    public LocalLargeTextObject() {}

    public LocalLargeTextObject(String value, URI storedValue, URI baseURI) {
        this.value = value;
        this.storedValue = storedValue;
        this.baseURI = baseURI;
    }

    /**
     * Inline text wins over storedValue. For file URIs, the leading characters of the path are cut
     * off, as many as baseURI's path is long. So base "/d/" and "file:/d/t.txt" yield "E:t.txt".
     */
    @Override public String toString() {
        if (value != null) {
            return "I:" + value;
        } else if (storedValue.getScheme().equalsIgnoreCase("file")) {
            String path = storedValue.getPath();
            if (baseURI != null) {
                path = path.substring(baseURI.getPath().length());
            }
            return "E:" + path;
        } else {
            // any other scheme
            return "U:" + storedValue;
        }
    }

    @Override public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    /**
     * Uses a StringReader over value only when storedValue is null. Otherwise it wraps the URL's
     * byte stream in an InputStreamReader with the platform default charset. After close, the next
     * read starts again from the beginning.
     */
    @Override public int read(char[] cbuf, int off, int len) throws IOException {
        if (stream == null) {
            if (storedValue == null) {
                stream = new StringReader(value);
            } else {
                stream = new InputStreamReader(storedValue.toURL().openStream());
            }
        }
        return stream.read(cbuf, off, len);
    }

    /**
     * Each chunk of up to buffLength chars is turned back into bytes with the platform default
     * charset before it is fed to md. The loop ends when read returns -1.
     */
    public void updateDigest(MessageDigest md, int buffLength) throws IOException {
        char buff[] = new char[buffLength];
        for (int len; (len = read(buff, 0, buff.length)) >= 0;) {
            md.update(new String(buff, 0, len).getBytes());
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public URI getStoredValue() {
        return storedValue;
    }

    public void setStoredValue(URI storedValue) {
        this.storedValue = storedValue;
    }

    public Reader getStream() {
        return stream;
    }

    public void setStream(Reader stream) {
        this.stream = stream;
    }

    public URI getBaseURI() {
        return baseURI;
    }

    public void setBaseURI(URI baseURI) {
        this.baseURI = baseURI;
    }
}
