package cn.valratia.zhiboutil;

/**
 * The follow list's image loader. The rows load their avatars through Universal Image Loader, so
 * this holds nothing.
 */
public class AsyncImageLoader {
}
