/*
 * Reads files holding one JSON object per line into a JSONArray and deletes the file after a
 * successful read. It also copies input streams or files to a destination path, creating missing
 * parent directories first. Reading skips empty lines and lines that fail to parse, so one bad
 * line does not lose the rest. Any other read error makes the result null and leaves the file in
 * place. The stream writers close the input stream they are given and turn I/O failures into
 * RuntimeException, so when they return normally the result is true.
 */
package com.obdatro.imaster.utils;

import android.util.Log;

import com.torvotra.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File操作相关
 *
 */

public class FileUtils {

    /**
     * 读取JSON lines格式文件（每行一个JSON对象），读取后删除源文件
     *
     * @param srcPath     源文件
     * @param encoding    编码方式
     * @return 解析得到的JSONArray，失败返回null
     */
    public static JSONArray readJsonLines(String srcPath, String encoding) {
        // 1.检查信息
        if (StringUtils.isEmpty(srcPath) || StringUtils.isEmpty(encoding)) {
            // An empty path or encoding returns null before any file access.
            return null;
        }

        // 2.检查文件
        JSONArray array = new JSONArray();
        File srcFile = new File(srcPath);
        // A missing path or a directory returns null, and nothing is deleted.
        if (srcFile == null || !srcFile.isFile()) {
            return null;
        }

        // 3.读取文件
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // An unsupported encoding name throws here and is caught below, so the result is null.
            reader = new InputStreamReader(new FileInputStream(srcFile), encoding);
            bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Only truly empty lines are skipped. A line of spaces still goes to the parser,
                // fails, and is just logged.
                if(!line.toString().equals("")){
                    // A malformed line is logged and dropped, so the array holds the lines that
                    // parsed, in file order.
                    try {
                        JSONObject json = new JSONObject(line);
                        array.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Setting the result to null is how the finally block learns that the read failed.
            array = null;
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the reader it wraps. The first branch covers
            // a reader that was opened but never wrapped. A close failure escapes as
            // RuntimeException before the delete step runs.
            if (bufferedReader == null && reader != null) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            } else {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }

            //delete file
            try {
                // Runs in finally, but the source file is deleted only when the read succeeded.
                if (array != null) {
                    Log.e("FileUtils","delete file="+srcPath);
                    // The delete result is ignored. If the file survives, the same lines are
                    // returned again on the next call.
                    srcFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return array;
    }


    /**
     * Replaces any existing file at dstPath rather than appending to it.
     */
    public static boolean writeStream(String dstPath, InputStream is) {
        return writeStreamToPath(dstPath, is, false);
    }

    /**
     * With append true, existing contents are kept and the stream's bytes are added after them.
     */
    public static boolean writeStreamToPath(String dstPath, InputStream is, boolean append) {
        return writeStreamToFile(dstPath != null ? new File(dstPath) : null, is, append);
    }

    public static boolean writeStreamToFile(File dstFile, InputStream is, boolean append) {
        // 1.写之前先确保父目录存在
        // 注意append为false时，会替换掉同名文件
        ensureParentDirectory(dstFile.getAbsolutePath());

        // 2.写文件流
        OutputStream fos = null;
        try {
            // If the parent directory could not be created, opening throws FileNotFoundException,
            // which is rethrown unchecked.
            fos = new FileOutputStream(dstFile, append);
            // Copies in 1024-byte chunks until read returns -1. Each write uses only the bytes
            // actually read, so a short last chunk is not padded.
            byte data[] = new byte[1024];
            int length = -1;
            while ((length = is.read(data)) != -1) {
                fos.write(data, 0, length);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // The input stream is closed here too, so callers must not reuse it, even if the
            // output file could not be opened.
            if (fos != null) {
                try {
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            } else if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        // Reached only when no exception escaped, so the result here is always true.
        return true;
    }

    /**
     * 复制文件至指定路径
     * @param srcPath     源文件路径
     * @param dstPath     目的文件路径
     * @return
     */
    public static boolean readJsonLinesCopy(String srcPath, String dstPath) {
        // Copies the raw bytes of srcPath to dstPath, replacing any file already there, without
        // parsing JSON and without deleting the source. A missing source throws RuntimeException.
        InputStream is = null;
        try {
            is = new FileInputStream(srcPath);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }

        return writeStream(dstPath, is);
    }

    /**
     * 获取给定文件父目录
     *
     * @param filePath 给定文件路径
     * @return 需要返回的父目录
     */
    public static String getParentDirectory(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return filePath;
        }

        // Splits at the last separator: "a/b/c.txt" gives "a/b". A path with no separator gives
        // "", and so does "/c.txt", because its separator is at index 0.
        int slash = filePath.lastIndexOf(File.separator);
        if (slash == -1) {
            return "";
        }

        return filePath.substring(0, slash);
    }

    /**
     * 确保文件所在父目录存在，如果不存在则创建
     *
     * @param filePath 文件路径
     * @return 是否创建父目录成功
     */
    public static boolean ensureParentDirectory(String filePath) {
        String parentDirectory = getParentDirectory(filePath);

        // An empty parent returns false without creating anything. writeStreamToFile ignores this
        // result.
        if (StringUtils.isEmpty(parentDirectory)) {
            return false;
        }

        File file = new File(parentDirectory);

        // An existing directory counts as success. Otherwise mkdirs creates every missing level,
        // and it returns false when it cannot, including when a plain file already has that name.
        return (file.exists() && file.isDirectory()) ? true : file.mkdirs();
    }
}
