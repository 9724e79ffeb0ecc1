package com.fenmetro.huesdk.data.bridge;

/**
 * A light bridge on the local network. Two BridgeData are equal when they stand for the same bridge
 * (the same bridge id), whatever address or name they were found under.
 */
public class BridgeData {

    private final String id;
    private final String serialNumber;
    private String name;
    private final String ipAddress;
    private String username;

    public BridgeData(String id, String serialNumber, String name, String ipAddress) {
        this.id = id;
        this.serialNumber = serialNumber;
        this.name = name;
        this.ipAddress = ipAddress;
    }

    public String getId() {
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name the bridge shows on the network: its name (or "Bridge") and its address. */
    public String getFriendlyName() {
        return (name == null || name.isEmpty() ? "Bridge" : name) + " (" + ipAddress + ")";
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /** The user this app is registered as on the bridge; null until registered. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BridgeData && id != null && id.equals(((BridgeData) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
