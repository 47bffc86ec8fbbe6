/*
 * Mutable settings holder grouping network addressing (IP address, subnet mask, gateway, port),
 * credentials (token, password), a server name, a mode, a timeout, a version and an enabled flag.
 * Each field has a plain getter and setter with no range or format checks, so for example a
 * negative port or a malformed address string is stored as given. Strings start null and ints
 * start 0.
 */
package app.model;

public class NetworkConfig {
    private int port;

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    private String token;
    /**
     * Kept as a raw int with no unit or range applied here; 0 until setTimeout is called.
     */
    private int timeout ;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getPassword() {
        return password;
    }

    private String password;
    private String ipAddress;

    public String getServerName() {
        return serverName;
    }

    private String serverName;
    private String gateway;
    private int mode;

    public String getGateway() {
        return gateway;
    }

    public int getMode() {
        return mode;
    }

    public String getToken() {
        return token;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Starts false, so isEnabled() returns false on a new instance until setEnabled(true) runs.
     */
    private boolean enabled;

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private String version;


    public String getSubnetMask() {
        return subnetMask;
    }

    private String subnetMask;

    public String getVersion() {
        return version;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
