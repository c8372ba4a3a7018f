/*
 * Stand-in for Android 16's WallpaperDescription, which SDK 35 lacks: Robolectric 4.18.1's shadow
 * of WallpaperManager names it in its methods, and without it WallpaperManager cannot load on
 * SDK 35. Nothing calls it there.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
