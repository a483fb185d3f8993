/*
 * Serializable description of one route: a uri string, four file strings forming remote and vendor
 * pairs, each with a local counterpart, and a nested Properties object. Every field starts null
 * and is reached only through a plain getter and setter pair.
 */
package com.bm001.arena.rn.router;

import java.io.Serializable;

public class Router implements Serializable {
    private String uri;
    private String remote_file;
    private String vendor_file;
    private String local_remote_file;
    private String local_vendor_file;
    /**
     * Properties is itself Serializable, which Java serialization of a Router needs because this
     * field is not transient; it stays null until setProperties is called.
     */
    private Properties properties;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRemote_file() {
        return remote_file;
    }

    public void setRemote_file(String remote_file) {
        this.remote_file = remote_file;
    }

    public String getVendor_file() {
        return vendor_file;
    }

    public void setVendor_file(String vendor_file) {
        this.vendor_file = vendor_file;
    }

    public String getLocal_remote_file() {
        return local_remote_file;
    }

    public void setLocal_remote_file(String local_remote_file) {
        this.local_remote_file = local_remote_file;
    }

    public String getLocal_vendor_file() {
        return local_vendor_file;
    }

    public void setLocal_vendor_file(String local_vendor_file) {
        this.local_vendor_file = local_vendor_file;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
