package network;

import java.util.regex.Pattern;

/**
 * Patterns of the fields of a network device.
 */
public final class ValidationPatterns {

    /**
     * A name: at least one character.
     */
    public static final Pattern NAME_PATTERN = Pattern.compile(".+");

    /**
     * An IPv4 address or mask in dotted decimal form, each part 0-255.
     */
    public static final Pattern ADDRESS_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])");

    private ValidationPatterns() {
    }
}
