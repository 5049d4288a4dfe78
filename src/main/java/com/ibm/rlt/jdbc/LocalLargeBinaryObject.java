package com.ibm.rlt.jdbc;

import com.ibm.rlt.string.StringMethods;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;

//Wraps large binary object
@SuppressWarnings("serial")
public class LocalLargeBinaryObject extends InputStream {
    private byte[] value;
    private URI storedValue;
    private URI baseURI;
    private InputStream stream;

    public LocalLargeBinaryObject() {}

    public LocalLargeBinaryObject(byte[] value, URI storedValue, URI baseURI) {
        this.value = value;
        this.storedValue = storedValue;
        this.baseURI = baseURI;
    }

    /**
     * Inline bytes take precedence over storedValue. For a file URI the path is shortened by as
     * many leading characters as baseURI's path has, without checking that it is a prefix. For
     * example, base "/data/" and stored "file:/data/x/b.bin" give "E:x/b.bin".
     */
    @Override public String toString() {
        if (value != null) {
            return "I:b16:" + StringMethods.getHexString(value, value.length);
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

    /**
     * Reads in chunks of buffLength through InputStream's array read, which calls read() below
     * byte by byte. It feeds each chunk to md until read reports end of stream with -1. The digest
     * covers whatever remains unread from the current stream position.
     */
    public void updateDigest(MessageDigest md, int buffLength) throws IOException {
        byte buff[] = new byte[buffLength];
        for (int len; (len = read(buff, 0, buff.length)) >= 0;) {
            md.update(buff, 0, len);
        }
    }

    /**
     * The in-memory bytes are used only when storedValue is null; otherwise the URI is opened as a
     * URL. Because close nulls the stream, a read after close reopens the source from its start.
     */
    @Override public int read() throws IOException {
        if (stream == null) {
            if (storedValue == null) {
                stream = new ByteArrayInputStream(value);
            } else {
                stream = storedValue.toURL().openStream();
            }
        }
        return stream.read();
    }

    @Override public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public URI getStoredValue() {
        return storedValue;
    }

    public void setStoredValue(URI storedValue) {
        this.storedValue = storedValue;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public URI getBaseURI() {
        return baseURI;
    }

    public void setBaseURI(URI baseURI) {
        this.baseURI = baseURI;
    }
}
