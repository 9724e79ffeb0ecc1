// A stand-in for a light bridge device: a small HTTP server on 127.0.0.1 answering the REST calls that
// com.fenmetro.huesdk makes, keeping the bridge's state in memory.
package com.apps.stubs.bridge;

public class BridgeStandIn {
}
