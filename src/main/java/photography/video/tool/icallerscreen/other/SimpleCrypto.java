/*
 * Provides static methods that each decrypt one field of EncodedImageTokens with the se.simbio
 * Encryption library. Each decrypting method fetches a key through getRawKey, takes the salt from
 * toHex, builds a fresh Encryption and calls decrypt on its own field. No state is shared between
 * calls, so the methods can be called in any order and repeatedly. An exception thrown anywhere in
 * those steps is printed and swallowed, leaving the method's result at null.
 */
package photography.video.tool.icallerscreen.other;

import photography.video.tool.icallerscreen.System.KeyProvider;
import photography.video.tool.icallerscreen.json.EncodedImageTokens;

import se.simbio.encryption.Encryption;

/**
 * Decrypts the values stored in {@link EncodedImageTokens}; returns null when decryption fails.
 *
 * @see Encryption
 */
@SuppressWarnings("unused")
public class SimpleCrypto {

    /**
     * Every accessor builds a new Encryption from the same key, the salt from toHex() and a new
     * 16-byte IV array. These must match how the EncodedImageTokens values were encrypted, or
     * every accessor returns null.
     */
    protected static String CTG4578(){
        // Starts as null and is only replaced when decrypt completes, so null is what the caller
        // sees after a thrown error.
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            // getDefault takes key, salt and IV in that order; these three values must be
            // identical across all methods for the shared ciphertext format to decode.
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.ctgr);

        } catch (Exception e) {
            // The error is only printed, never rethrown, so every caller has to check the returned
            // string for null.
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Same steps as CTG4578 but reads EncodedImageTokens.vpgr, and is public where most of the
     * decrypting methods are protected.
     */
    public static String Dhl5486(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.vpgr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    protected static String coord4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.coordgr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
    public static String crop4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.cropgr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    protected static String fr4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.frkgr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    protected static String frthumb4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.frthumb);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Builds a new KeyProvider on each call, so every decryption fetches its key afresh rather
     * than caching it in this class.
     */
    private static String getRawKey() {
        return new KeyProvider().getKey();
    }

    /**
     * Converts nothing: it returns a fixed string that every decrypting method passes to
     * getDefault as the salt, so altering it stops all stored values from decrypting.
     */
    public static String toHex(){
        return "GCXLW";
    }

    /**
     * Same pattern as the others, decrypting EncodedImageTokens.imctgr; public, so it is reachable
     * from outside this package.
     */
    public static String im4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k, SimpleCrypto.toHex(), new byte[16]);
            decrypted = encryption.decrypt(EncodedImageTokens.imctgr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
    protected static String imbn4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.imbngr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
    protected static String imfr4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.imfrgr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    protected static String ly4525(){
        String decrypted = null;
        try {
            String k = SimpleCrypto.getRawKey();
            Encryption encryption = Encryption.getDefault(k,SimpleCrypto.toHex(), new byte[16] );
            decrypted = encryption.decrypt(EncodedImageTokens.lykgr);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }


}
