/*
 * Compresses and decompresses whole byte arrays in memory with the zlib Deflater and Inflater.
 * Each call builds a fresh codec and drains its output through a 1024-byte buffer into a growing
 * stream. The two methods share no state; infater takes zlib-format data such as deflater
 * produces.
 */
package com.beldemex.general.terminal.common;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 数据压缩与解压方法的帮助类
 *
 */
public class ZipUtil {
    // 默认方式压缩
    public static byte[] deflater(byte[] input) {
        Deflater compresser = new Deflater();
        compresser.setInput(input);
        // finish() marks the input as complete, so finished() can become true once all output is
        // drained; without it the loop below would never end.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // 判断压缩是否结束
        while (!compresser.finished()) {
            // 判断bos是否压缩完成，没有完成就将数据退出到buf中
            int i = compresser.deflate(buf);
            if (i > 0) {
                bos.write(buf, 0, i); // 将buf写入流中，知道退出而为0时结束
            }
        }

        return bos.toByteArray();

    }

    // 解压过程
    public static byte[] infater(byte[] input) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(input);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // 判断是否解压完成，没有接触就继续
            while (!decompresser.finished()) {
                // 接着在buf中填入数据
                int i = decompresser.inflate(buf);
                if (i > 0) {
                    bos.write(buf, 0, i); // buf写入bos内存流，知道填入i为0时结束
                } else if (decompresser.needsInput() || decompresser.needsDictionary()) {
                    // 数据不完整，无法继续解压
                    break;
                }
            }
            decompresser.end();
            return bos.toByteArray();

        } catch (DataFormatException e) {
            e.printStackTrace();
        }
        // Malformed input ends here, so callers must handle a null result.
        return null;
    }
}
