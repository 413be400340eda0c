// Stand-in for Volley's DiskBasedCache: one file per key under the given folder,
// holding the expiry time, the headers and the body.
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class DiskBasedCache implements Cache {
    private final File root;

    /**
     * No size limit is kept and nothing is ever evicted, unlike Volley's DiskBasedCache, which
     * trims its folder to about 5 MB, least recently used first.
     */
    public DiskBasedCache(File root) {
        this.root = root;
    }

    @Override
    public void initialize() {
        root.mkdirs();
    }

    private File fileFor(String key) {
        return new File(root, Integer.toHexString(key.hashCode()) + "-" + key.length());
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (!key.equals(in.readUTF())) return null;
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            entry.responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int count = in.readInt(); count > 0; count--) entry.responseHeaders.put(in.readUTF(), in.readUTF());
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        root.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileFor(key))))) {
            out.writeUTF(key);
            out.writeLong(entry.ttl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            fileFor(key).delete();
        }
    }
}
