// A stand-in for a light bridge device: a small HTTP server on 127.0.0.1 (any free port, or another loopback
// address and port for a second bridge) that answers the REST calls com.fenmetro.huesdk makes (JSON over
// HTTP), keeping the bridge's config, lights, groups and registered users in memory. Its link button presses
// itself a moment after the first registration attempt, and a search for new lights makes one more light
// appear after a short while. GET /discovery lists it.
package com.apps.stubs.bridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BridgeStandIn {

    /** How long after the first registration attempt the link button is pressed, and a new light takes to appear. */
    static final long DELAY_MS = 1000;

    private final HttpServer server;
    private final Timer timer = new Timer("bridge-stand-in", true);
    private final JSONObject config = new JSONObject();
    private final JSONObject lights = new JSONObject();
    private final JSONObject groups = new JSONObject();
    private final Set<String> users = new HashSet<>();
    /**
     * In this stub, once pressed the link button stays pressed for good. On a real bridge, a press
     * allows registration for only about 30 seconds.
     */
    private boolean linkButton;
    private boolean linkButtonScheduled;
    private int nextLightId = 5;
    private int nextGroupId = 2;

    /** The start of its lights' unique ids, which differ from bridge to bridge. */
    private final String lightIdPrefix;

    private BridgeStandIn(InetAddress address, int port, String bridgeId, String name, String lightIdPrefix)
            throws IOException, JSONException {
        this.lightIdPrefix = lightIdPrefix;
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        String mac = (bridgeId.substring(0, 6) + bridgeId.substring(10)).toLowerCase().replaceAll("(..)(?!$)", "$1:");
        config.put("name", name).put("bridgeid", bridgeId).put("mac", mac)
                .put("modelid", "BSB002").put("apiversion", "1.16.0");
        putLight("1", "Living room", "LCT015", "Extended color light", true, true);
        putLight("2", "Kitchen", "LTW001", "Color temperature light", false, true);
        putLight("3", "Hall", "LWB010", "Dimmable light", false, false);
        putLight("4", "Porch", "LCT007", "Extended color light", true, true);
        lights.getJSONObject("4").getJSONObject("state").put("reachable", false);
        groups.put("1", new JSONObject().put("name", "Downstairs").put("type", "Room")
                .put("lights", new JSONArray().put("1").put("2").put("3")));
    }

    /** Starts a new bridge on 127.0.0.1 at a free port. */
    public static BridgeStandIn start() throws IOException {
        return start(InetAddress.getLoopbackAddress(), 0, "001788FFFE0A0B0C", "Stand-in bridge", "00:17:88:01:00:");
    }

    /**
     * Starts another bridge at this loopback address (such as 127.0.0.2) and port (the SDK uses one
     * port for all bridges), with its own bridge id; its name ends with the id's last four digits.
     */
    public static BridgeStandIn start(String address, int port, String bridgeId) throws IOException {
        String tail = bridgeId.substring(bridgeId.length() - 4);
        return start(InetAddress.getByName(address), port, bridgeId, "Stand-in bridge " + tail,
                "00:17:88:01:" + tail.substring(2) + ":");
    }

    private static BridgeStandIn start(InetAddress address, int port, String bridgeId, String name, String lightIdPrefix)
            throws IOException {
        try {
            BridgeStandIn bridge = new BridgeStandIn(address, port, bridgeId, name, lightIdPrefix);
            bridge.server.start();
            return bridge;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        timer.cancel();
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The discovery endpoint, which lists this bridge. */
    public String getDiscoveryUrl() {
        return getUrl() + "/discovery";
    }

    public synchronized String getName() throws JSONException {
        return config.getString("name");
    }

    public synchronized void pressLinkButton() {
        linkButton = true;
    }

    /** A copy of a light as the bridge holds it ({"state":{...},"name",...}), or null. */
    public synchronized JSONObject getLight(String id) throws JSONException {
        return lights.has(id) ? new JSONObject(lights.getJSONObject(id).toString()) : null;
    }

    public synchronized int getLightCount() {
        return lights.length();
    }

    /** A copy of a group ({"name","lights":[...]}), or null. */
    public synchronized JSONObject findGroup(String name) throws JSONException {
        for (Iterator<String> ids = groups.keys(); ids.hasNext(); ) {
            JSONObject group = groups.getJSONObject(ids.next());
            if (group.getString("name").equals(name)) {
                return new JSONObject(group.toString());
            }
        }
        return null;
    }

    private void putLight(String id, String name, String model, String type, boolean color, boolean ct) throws JSONException {
        JSONObject state = new JSONObject().put("on", false).put("bri", 254).put("alert", "none").put("reachable", true);
        if (ct) {
            state.put("ct", 366).put("colormode", "ct");
        }
        if (color) {
            state.put("xy", new JSONArray().put(0.4573).put(0.41));
        }
        String serial = String.format("%06X", Integer.parseInt(id) * 0x1111);
        lights.put(id, new JSONObject().put("state", state).put("name", name).put("modelid", model).put("type", type)
                .put("serial", serial).put("uniqueid", lightIdPrefix + serial.substring(0, 2) + ":" + serial.substring(2, 4)
                        + ":" + serial.substring(4) + "-0b"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
            }
        } catch (JSONException e) {
            answer = "[{\"error\":{\"type\":2,\"address\":\"\",\"description\":\"body contains invalid JSON\"}}]";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String method, String path, JSONObject body) throws JSONException {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        if (path.startsWith("/discovery")) {
            return new JSONArray().put(new JSONObject().put("id", config.getString("bridgeid"))
                    .put("internalipaddress", server.getAddress().getAddress().getHostAddress()).put("port", getPort()));
        }
        if (!parts[0].equals("api")) {
            return error(4, path, "method, " + method + ", not available for resource, " + path);
        }
        if (parts.length == 1 && method.equals("POST")) {
            // This stub ignores the request body. A real bridge requires a devicetype in the body
            // before it registers a user.
            return register();
        }
        if (parts.length == 2 && parts[1].equals("config")) {
            return publicConfig();
        }
        if (parts.length < 2 || !users.contains(parts[1])) {
            return error(1, path, "unauthorized user");
        }
        if (parts.length == 2) {
            return new JSONObject().put("lights", lights).put("groups", groups).put("config", config);
        }
        String resource = parts[2];
        String id = parts.length > 3 ? parts[3] : null;
        if (resource.equals("config")) {
            if (method.equals("PUT") && body.has("name")) {
                config.put("name", body.getString("name"));
                return success("/config/name", body.getString("name"));
            }
            return config;
        }
        if (resource.equals("lights")) {
            return lights(method, path, id, parts.length > 4, body);
        }
        if (resource.equals("groups")) {
            return groups(method, path, id, body);
        }
        return error(3, path, "resource, " + path + ", not available");
    }

    private Object register() throws JSONException {
        if (!linkButton) {
            if (!linkButtonScheduled) {
                linkButtonScheduled = true;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pressLinkButton();
                    }
                }, DELAY_MS);
            }
            return error(101, "", "link button not pressed");
        }
        String username = UUID.randomUUID().toString().replace("-", "");
        users.add(username);
        return new JSONArray().put(new JSONObject().put("success", new JSONObject().put("username", username)));
    }

    private JSONObject publicConfig() throws JSONException {
        JSONObject open = new JSONObject();
        for (String key : new String[]{"name", "bridgeid", "mac", "modelid", "apiversion"}) {
            open.put(key, config.get(key));
        }
        return open;
    }

    private Object lights(String method, String path, String id, boolean state, JSONObject body) throws JSONException {
        if (id == null) {
            if (method.equals("POST")) {
                scheduleNewLight(body.optJSONArray("deviceid"));
                return success("/lights", "Searching for new devices");
            }
            return lights;
        }
        if (!lights.has(id)) {
            return error(3, path, "resource, " + path + ", not available");
        }
        JSONObject light = lights.getJSONObject(id);
        if (method.equals("DELETE")) {
            lights.remove(id);
            for (Iterator<String> ids = groups.keys(); ids.hasNext(); ) {
                JSONArray members = groups.getJSONObject(ids.next()).getJSONArray("lights");
                for (int i = members.length() - 1; i >= 0; i--) {
                    if (members.getString(i).equals(id)) {
                        members.remove(i);
                    }
                }
            }
            return success(path, path + " deleted");
        }
        if (method.equals("PUT") && state) {
            if (!light.getJSONObject("state").getBoolean("reachable")) {
                return error(201, path, "parameter, state, is not modifiable. Device is not reachable.");
            }
            return apply(light, body, path);
        }
        if (method.equals("PUT")) {
            light.put("name", body.getString("name"));
            return success(path + "/name", body.getString("name"));
        }
        return light;
    }

    private void scheduleNewLight(JSONArray deviceIds) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (BridgeStandIn.this) {
                    try {
                        String id = String.valueOf(nextLightId++);
                        putLight(id, "Color light " + id, "LCT016", "Extended color light", true, true);
                        if (deviceIds != null && deviceIds.length() > 0) {
                            lights.getJSONObject(id).put("serial", deviceIds.getString(0));
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }, DELAY_MS);
    }

    private Object groups(String method, String path, String id, JSONObject body) throws JSONException {
        if (id == null) {
            if (method.equals("POST")) {
                String newId = String.valueOf(nextGroupId++);
                groups.put(newId, new JSONObject().put("name", body.getString("name"))
                        .put("type", body.optString("type", "LightGroup")).put("lights", body.getJSONArray("lights")));
                return new JSONArray().put(new JSONObject().put("success", new JSONObject().put("id", newId)));
            }
            return groups;
        }
        if (!id.equals("0") && !groups.has(id)) {
            return error(3, path, "resource, " + path + ", not available");
        }
        if (!method.equals("PUT")) {
            return id.equals("0") ? new JSONObject().put("name", "Group 0").put("lights", lights.names()) : groups.get(id);
        }
        JSONArray members = id.equals("0") ? lights.names() : groups.getJSONObject(id).getJSONArray("lights");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject light = lights.optJSONObject(members.getString(i));
            if (light != null && light.getJSONObject("state").getBoolean("reachable")) {
                apply(light, body, path);
            }
        }
        return success(path, "applied");
    }

    /** Sets what the light's model supports: on, bri (1..254), ct (153..500 mired), xy, alert. */
    private JSONArray apply(JSONObject light, JSONObject body, String path) throws JSONException {
        JSONObject state = light.getJSONObject("state");
        JSONArray result = new JSONArray();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("on") || key.equals("alert")) {
                state.put(key, body.get(key));
            } else if (key.equals("bri")) {
                // This stub changes bri even when the light is off. A real bridge rejects that
                // with error 201, because the device is set to off.
                state.put(key, Math.max(1, Math.min(254, body.getInt(key))));
            } else if (key.equals("ct") && state.has("ct")) {
                state.put(key, Math.max(153, Math.min(500, body.getInt(key)))).put("colormode", "ct");
            } else if (key.equals("xy") && state.has("xy")) {
                state.put(key, body.getJSONArray(key)).put("colormode", "xy");
            } else {
                result.put(error(6, path + "/" + key, "parameter, " + key + ", not available").get(0));
                continue;
            }
            result.put(new JSONObject().put("success", new JSONObject().put(path + "/" + key, body.get(key))));
        }
        return result;
    }

    private static JSONArray success(String address, Object value) throws JSONException {
        return new JSONArray().put(new JSONObject().put("success", new JSONObject().put(address, value)));
    }

    private static JSONArray error(int type, String address, String description) throws JSONException {
        return new JSONArray().put(new JSONObject().put("error",
                new JSONObject().put("type", type).put("address", address).put("description", description)));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
