// Replacement for the overlapping-panels library that the package registry does not serve,
// written from its callers: CustomPanelLayout, MainActivity and CasualActivity.
package io.sellalio.lemmy_sync.discord;

/**
 * Whether a side panel of an OverlappingPanelsLayout is open. Each state is a single instance,
 * so states compare by identity.
 */
public abstract class PanelState {

    private PanelState() {
    }

    public static final class Opened extends PanelState {
        public static final Opened INSTANCE = new Opened();

        private Opened() {
        }
    }

    public static final class Closed extends PanelState {
        public static final Closed INSTANCE = new Closed();

        private Closed() {
        }
    }
}
