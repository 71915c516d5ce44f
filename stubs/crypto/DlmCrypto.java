package crypto;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import project.lightingsoft.dassdk.crypto.CryptographerException;

/**
 * Stand-in for the vendor's library and project file cipher, which cannot be had: it reads and
 * writes the XML text unchanged, so library files and projects are plain UTF-8 XML. Files are
 * read and written one after the other on a background thread while holding the caller's lock,
 * and the listener is called back on the main thread.
 */
public class DlmCrypto {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Reads the whole stream and hands its text to listener.onDecrypted; an unreadable stream
     * gives an empty text.
     */
    public static void decrypt(InputStream stream, CryptoListener listener, ReentrantLock lock, int tag) throws CryptographerException {
        if (stream == null || listener == null) {
            throw new CryptographerException(CryptographerException.NULL_ARGUMENT, "No stream or listener");
        }
        worker.execute(() -> {
            String text;
            lock.lock();
            try (InputStream in = stream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                text = "";
            } finally {
                lock.unlock();
            }
            String result = text;
            new Handler(Looper.getMainLooper()).post(() -> listener.onDecrypted(result, tag));
        });
    }

    /**
     * Writes the text to the file and then calls listener.onFileLoaded.
     */
    public static void encrypt(String text, File file, CryptoListener listener, ReentrantLock lock, int tag) throws CryptographerException, FileNotFoundException {
        if (text == null || file == null) {
            throw new CryptographerException(CryptographerException.NULL_ARGUMENT, "No text or file");
        }
        OutputStream stream = new FileOutputStream(file);
        worker.execute(() -> {
            lock.lock();
            try (OutputStream out = stream) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                lock.unlock();
            }
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onFileLoaded(file, tag));
            }
        });
    }
}
