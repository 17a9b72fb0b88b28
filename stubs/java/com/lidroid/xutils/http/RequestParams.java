// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: form fields and files for a request.
// Without files the body is application/x-www-form-urlencoded (UTF-8); with files it is
// multipart/form-data, one part per field and per file.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /**
     * A fixed boundary for every request, where xUtils builds its multipart body with a randomly
     * generated boundary when none is given.
     */
    private static final String BOUNDARY = "----xUtilsFormBoundary7MA4YWxkTrZu0gW";

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** True when there is anything to send as a request body. */
    public boolean hasBody() {
        return !bodyParams.isEmpty() || !fileParams.isEmpty();
    }

    public String getContentType() {
        if (fileParams.isEmpty()) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /** Writes the body in the form getContentType names. */
    public void writeBody(OutputStream out) throws IOException {
        if (fileParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String[] p : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
                if (p[1] != null) {
                    sb.append(URLEncoder.encode(p[1], "UTF-8"));
                }
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (String[] p : bodyParams) {
            write(out, "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + (p[1] == null ? "" : p[1]) + "\r\n");
        }
        for (Object[] f : fileParams) {
            File file = (File) f[1];
            write(out, "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + BOUNDARY + "--\r\n");
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }
}
