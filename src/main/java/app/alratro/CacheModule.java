package app.alratro;

/**
 * Told once the stored virtual Art-Net devices have been loaded (ArtNetDevice.addCallback).
 */
public interface CacheModule {
    void onLoaded();
}
