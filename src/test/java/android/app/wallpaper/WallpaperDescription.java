package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures. SDK 35, the host's, lacks it, and without it WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
