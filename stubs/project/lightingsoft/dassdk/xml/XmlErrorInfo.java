package project.lightingsoft.dassdk.xml;

/**
 * Stand-in for the vendor SDK's XML error record (the SDK cannot be had): a message and the tag
 * of the load that failed.
 */
public class XmlErrorInfo {
    public final String message;
    public final int tag;

    public XmlErrorInfo(String message, int tag) {
        this.message = message;
        this.tag = tag;
    }
}
