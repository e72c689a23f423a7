package app.assetpack;

/**
 * Event about one asset pack within an install session.
 */
public class PackEvent {
    public final int sessionId;
    public final String packName;

    public PackEvent(int sessionId, String packName) {
        this.sessionId = sessionId;
        this.packName = packName;
    }
}
