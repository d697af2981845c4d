// 本项目自写的 Kalle HTTP 客户端（yanzhenjie/Kalle）替代实现：只含 app 调用到的成员，以及真实 HTTP 所需的部分。
package com.yanzhenjie.kalle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 由文件部分组成的 multipart/form-data 请求体：每部分带给定的名字、文件名，以及按文件名猜出的内容类型
 * （猜不出时为 application/octet-stream）。
 */
public class FormBody implements RequestBody {

    private static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.UTF_8);

    private final String mBoundary = "KalleBoundary" + Long.toHexString(System.nanoTime())
            + Integer.toHexString((int) (Math.random() * Integer.MAX_VALUE));
    private final List<Map.Entry<String, File>> mFiles;

    /**
     * Only file parts are written; Kalle's own FormBody can also carry plain text fields, which
     * this body cannot send.
     */
    public FormBody(List<Map.Entry<String, File>> files) {
        this.mFiles = new ArrayList<>(files);
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public long length() {
        long length = closing().length;
        for (Map.Entry<String, File> part : mFiles) {
            length += partHeader(part.getKey(), part.getValue()).length + part.getValue().length() + CRLF.length;
        }
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (Map.Entry<String, File> part : mFiles) {
            out.write(partHeader(part.getKey(), part.getValue()));
            try (InputStream in = new FileInputStream(part.getValue())) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            out.write(CRLF);
        }
        out.write(closing());
    }

    private byte[] partHeader(String name, File file) {
        String fileName = file.getName();
        String type = URLConnection.guessContentTypeFromName(fileName);
        if (type == null) type = "application/octet-stream";
        String header = "--" + mBoundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + quote(name) + "\"; filename=\"" + quote(fileName) + "\"\r\n"
                + "Content-Type: " + type + "\r\n"
                + "\r\n";
        return header.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] closing() {
        return ("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", " ").replace("\n", " ");
    }
}
