/*
 * Stand-in for an Android 16 class that Robolectric's ShadowWallpaperManager names and the SDK 35
 * jar lacks; without it the first use of WallpaperManager fails to load.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the Android 16 class of this name.
 */
public class WallpaperDescription {
}
