/*
 * Holds a proxy's host and port, which only the constructor sets. The class has getters and no
 * setters.
 */
package com.zaldetec.filemanager.download.http;

/**
 * 代理设置
 */
public class ProxyConfig {

    private String host;
    private int port;

    public ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
