package com.fenmetro.huesdk.data.group;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group whose lights may be on several bridges: it knows the group's number on each bridge it
 * stands on. A new one (no bridge groups yet) is made on the bridges of its lights by HueSDK.createGroup.
 */
public class MultiBridgeGroup extends BaseGroup {

    private final Map<String, String> bridgeGroupIds = new LinkedHashMap<>();

    public MultiBridgeGroup() {
    }

    public MultiBridgeGroup(String uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    /** Bridge serial number to the group's number on that bridge. */
    public Map<String, String> getBridgeGroupIds() {
        return bridgeGroupIds;
    }
}
