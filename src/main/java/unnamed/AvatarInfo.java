/*
 * Plain holder for an avatar's pixel size, local file path and download URL.
 */
package unnamed;

public class AvatarInfo
{
  public int height;
  public String avatarPath;
  public String avatarUrl;
  public int width;
}
