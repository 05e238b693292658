/*
 * Styleable attribute array for the YouTube player view; the four int fields are index positions
 * into that array.
 */
package unnamed;

/**
 * Attributes of the YouTubePlayerView.
 */
public abstract class YouTubePlayerStyleable {
  public static int[] YouTubePlayerView = {
          2130968631,
          2130968833,
          2130968891,
          2130969218
  };
  public static int YouTubePlayerView_autoPlay = 0;
  public static int YouTubePlayerView_enableAutomaticInitialization = 1;
  public static int YouTubePlayerView_handleNetworkEvents = 2;
  public static int YouTubePlayerView_videoId = 3;
}
