/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

public interface InteractionHost {
}
