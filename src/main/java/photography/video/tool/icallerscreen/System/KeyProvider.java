package photography.video.tool.icallerscreen.System;

import photography.video.tool.icallerscreen.json.KeyConstants;

/**
 * Hands SimpleCrypto the key it passes to Encryption.getDefault.
 */
public class KeyProvider {

    public String getKey() {
        return KeyConstants.lookupKey;
    }
}
