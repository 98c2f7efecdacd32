package se.simbio.encryption;

/**
 * Stand-in for simbio's Encryption (not served). By this project's rule nothing decodes the app's
 * hidden strings: decrypt() decodes nothing and always answers null.
 */
public class Encryption {

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decrypt(String data) {
        return null;
    }
}
