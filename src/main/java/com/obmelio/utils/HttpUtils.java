/*
 * Performs one blocking HTTP exchange over a connection from HttpUrlConnectionFactory and returns
 * the status code, body text and Last-Modified header together in a Response. A null form keeps
 * the connection's default method, while a non-null form is URL-encoded and POSTed. For statuses
 * of 400 and above the body is read from the error stream, because getInputStream throws for
 * those, so error pages come back as data. The connection is disconnected on every path, including
 * when an IOException escapes.
 */
package com.obmelio.utils;

import com.obmelio.net.HttpUrlConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpUtils
{
    /**
     * Immutable result of request. body is an empty string when the server sent nothing, and
     * lastModified is null when the header is absent.
     */
    public static class Response
    {
        public final int status;
        public final String body;
        public final String lastModified;

        Response(int status, String body, String lastModified)
        {
            this.status = status;
            this.body = body;
            this.lastModified = lastModified;
        }
    }

    @Inject
    HttpUrlConnectionFactory _connectionFactory;

    @Inject
    public HttpUtils()
    {
    }

    /** A GET when form is null, else a POST of the form, URL-encoded. */
    public Response request(String url, Map<String, String> form) throws IOException
    {
        HttpURLConnection connection = _connectionFactory.create(url);
        try
        {
            if (form != null)
            {
                StringBuilder data = new StringBuilder();
                for (Map.Entry<String, String> field : form.entrySet())
                {
                    // Fields are joined with & in map iteration order, and a null value is sent as
                    // empty, so {a=1, b=null} becomes a=1&b=.
                    data.append(data.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(data.toString().getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null)
            {
                try
                {
                    byte[] buffer = new byte[8192];
                    // Copies until read reports end of stream with -1. The buffer is never empty,
                    // so read never returns 0 before the end.
                    for (int n; (n = in.read(buffer)) > 0;)
                    {
                        body.write(buffer, 0, n);
                    }
                }
                finally
                {
                    in.close();
                }
            }
            return new Response(status, body.toString("UTF-8"), connection.getHeaderField("Last-Modified"));
        }
        finally
        {
            connection.disconnect();
        }
    }
}
