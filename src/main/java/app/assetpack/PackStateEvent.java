/*
 * Event that adds a status, an error code and a byte count to the int and string its base event
 * takes.
 */
package app.assetpack;

public final class PackStateEvent extends PackEvent {
    public final long bytes;
    public final int errorCode;
    public final int status;

    public PackStateEvent(int i, int i2, int i3, long j, String str) {
        super(i, str);
        this.status = i2;
        this.errorCode = i3;
        this.bytes = j;
    }
}
