/*
 * A process-wide singleton, created eagerly when the class loads, that holds one VpnStatusChecker.
 * The field is final and set at construction, so every caller of getTransport gets the same
 * checker.
 */
package app.location;

import javax.annotation.Nullable;

/**
 * Holds the VPN checker that network collection asks whether a VPN carries the traffic.
 */
class TransportRegistry {
    private static final TransportRegistry INSTANCE = new TransportRegistry();

    private final VpnConnectionChecker transport = new VpnStatusChecker();

    private TransportRegistry() {
    }

    static TransportRegistry getInstance() {
        return INSTANCE;
    }

    @Nullable
    VpnConnectionChecker getTransport() {
        return transport;
    }
}
