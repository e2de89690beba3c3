/*
 * Holds a host, an account and a secret as nullable strings; host and account have getters and
 * setters, while secret has only a getter.
 */
package com.dorvadex.android.livehome.data;

public class ServerInfo {
    private String host = null;
    private String account = null;
    private String secret = null;

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getSecret() { return secret; }
}
