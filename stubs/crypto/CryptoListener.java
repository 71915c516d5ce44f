package crypto;

import java.io.File;

/**
 * Receives the results of DlmCrypto (stand-in, see DlmCrypto), on the main thread.
 */
public interface CryptoListener {
    /**
     * The text read by decrypt; empty when the stream could not be read.
     */
    void onDecrypted(String text, int tag);

    /**
     * The file written by encrypt.
     */
    void onFileLoaded(File file, int tag);
}
