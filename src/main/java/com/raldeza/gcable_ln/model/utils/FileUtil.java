/*
 * File helpers built on the app's own storage. getRootPath and getPicCachePath give folders under
 * the cache directory, and the signature folder sits under the external pictures directory. Each
 * public path getter creates its folder first through makeDir. Images are written as PNG and their
 * paths returned. The callback form reports whether the file exists afterwards, because the plain
 * form returns the path even when writing failed. deleteDirectory removes a tree from the deepest
 * entries up.
 */
package com.raldeza.gcable_ln.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.raldeza.gcable_ln.model.event.ISaveImageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 文件工具类：应用的缓存目录、图片和签名的保存与删除
 */
public class FileUtil {

    /**
     * 文件缓存目录（下载的合同、合成的pdf、升级包），不存在时创建
     */
    public static String getRootPath(Context context) {
        return makeDir(new File(context.getCacheDir(), "file"));
    }

    /**
     * 照片缓存目录
     */
    public static String getPicCachePath(Context context) {
        return makeDir(new File(context.getCacheDir(), "pic"));
    }

    /**
     * 签名图片目录：应用图片目录下的GCable_LN文件夹，上传成功后随照片一起删除
     */
    public static String getSignCachePath(Context context) {
        return makeDir(getGCable_LNDir(context));
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 删除应用图片目录下的GCable_LN文件夹
     */
    public static void deleteGCable_LNFile(Context context) {
        // It uses getGCable_LNDir and not getSignCachePath, so the folder is not created just to
        // be deleted.
        deleteDirectory(getGCable_LNDir(context).getAbsolutePath());
    }

    /**
     * 应用图片目录下的GCable_LN文件夹（外部存储不可用时在缓存目录下）
     */
    private static File getGCable_LNDir(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available, which is why the
        // cache directory is the fallback.
        return new File(pictures != null ? pictures : context.getCacheDir(), "GCable_LN");
    }

    /**
     * 删除文件夹及其中的所有文件
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles returns null when the path is not a readable directory; then only the final
        // delete runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied first because File.delete fails on a folder that
                    // still has entries.
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        // The result covers only the top folder; if any inner delete failed, the folder is not
        // empty and this returns false.
        return dir.delete();
    }

    /**
     * 生成一个不重复的文件名
     */
    public static String getFileName() {
        // The name is the millisecond count, an underscore, and the 32 hex digits of a random UUID
        // without dashes; the UUID keeps two names made in the same millisecond apart.
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 把图片以PNG保存到dir下，返回保存的路径
     */
    public static String saveBitmapToPic(String dir, String name, Bitmap bitmap) {
        makeDir(new File(dir));
        // name must already include any extension, because .png is not added here.
        String path = dir + File.separator + name;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void saveBitmapToPic(String dir, String name, Bitmap bitmap, ISaveImageCallback callback) {
        String path = saveBitmapToPic(dir, name, bitmap);
        // The callback gets true whenever a file exists at the path afterwards, which a partly
        // written file also satisfies.
        callback.saveImageResult(isFileExists(path), path);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static byte[] getBytesFromFile(String path) throws IOException {
        // inputStreamToByte closes the stream it is given.
        return inputStreamToByte(new FileInputStream(path));
    }

    /**
     * 读出输入流的全部内容并关闭它
     */
    public static byte[] inputStreamToByte(InputStream in) throws IOException {
        // try-with-resources on the passed stream closes it even when read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Example: a 20000-byte file is read as 8192, 8192 and 3616 bytes, and then read
            // returns -1.
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }
}
