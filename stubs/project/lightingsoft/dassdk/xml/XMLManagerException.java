package project.lightingsoft.dassdk.xml;

import project.lightingsoft.dassdk.resources.exceptions.SdkException;

/**
 * Stand-in for the vendor SDK's XML exception (the SDK cannot be had).
 */
public class XMLManagerException extends SdkException {
    public static final int PARSE_FAILED = 600;

    public XMLManagerException(int code, String message) {
        super(code, message);
    }

    public XMLManagerException(int code) {
        super(code);
    }

    public XMLManagerException(XmlErrorInfo info) {
        super(PARSE_FAILED, info.message);
    }

    @Override
    protected String describe(int code) {
        return code == PARSE_FAILED ? "The XML could not be read" : super.describe(code);
    }
}
