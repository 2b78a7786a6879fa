/* Stand-in for the TopOn SDK's ATAdInfo: which placement, source and scenario an ad event is about. The stand-in
 * serves each placement from a single source of its own, so the source and network placement ids are the
 * placement id. */
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String scenarioId;

    public ATAdInfo(String placementId, String scenarioId) {
        this.placementId = placementId;
        this.scenarioId = scenarioId;
    }

    public String getAdsourceId() {
        return placementId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    /** No custom rule is ever set on the stand-in, so this is empty. */
    public String getCustomRule() {
        return "";
    }
}
