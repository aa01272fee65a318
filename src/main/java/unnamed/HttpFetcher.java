/*
 * Performs an HTTP request for a fixed URL, parameter map and header map, and returns the body
 * either as a string or as an open stream. Each fetch creates a fresh client with the timeout,
 * builds a GET or a form-encoded POST, executes it and reads the entity only on status 200. The
 * cancelled flag is checked between these steps, so a cancelled fetch returns null. abort stops a
 * request in flight and shutdownClient closes the last client's connections. I/O failures escape
 * as unchecked exceptions.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpFetcher
{

    private DefaultHttpClient client;
    private HttpRequestBase request;
    /**
     * Volatile so a cancel from another thread is seen; it is never reset, so once set every later
     * fetch on this object also returns null.
     */
    private volatile boolean cancelled;
    /**
     * Taken from the last response's entity, even for a non-200 status; it stays 0 until a
     * response with an entity arrives.
     */
    private long contentLength;
    private final Map headers;
    private final String url;
    /**
     * In milliseconds; zero or less is replaced by 8000 at the first fetch and kept from then on.
     */
    private int timeout;
    /**
     * Keys and values must be Strings: they are cast when the POST body and headers are built.
     */
    private final Map params;

    public HttpFetcher(final String uRL, final Map map, final Map map1, final int t)
    {
        cancelled = false;
        contentLength = 0L;
        url = uRL;
        params = map;
        headers = map1;
        timeout = t;
    }

    private DefaultHttpClient createClient(final int i)
    {
        return new DefaultHttpClient(createParams(i));
    }

    /**
     * t selects the method, where 2 sends a GET and any other value a POST. The result is null
     * when cancelled, when there is no response or entity, or when the status is not 200. An
     * IOException from executing or reading is rethrown unchecked.
     */
    public String fetchString(final int t)
    {
        if (timeout <= 0)
        {
            timeout = 8000;
        }
        String s = null;
        client = createClient(timeout);
        // A cancel that arrives while execute is blocked is seen only at the next check, after the
        // response returns.
        if (cancelled)
        {
            return null;
        }

        request = buildRequest(url, params, headers, t);
        if (cancelled)
        {
            return null;
        }
        HttpEntity httpentity = null;
        try
        {
            HttpResponse httpresponse = executeRequest(client, request);
            if (httpresponse == null || cancelled)
            {
                return null;
            }
            httpentity = httpresponse.getEntity();
            if (httpentity == null)
            {
                return null;
            }
            if (cancelled)
            {
                return null;
            }
            contentLength = httpentity.getContentLength();
            // Only exactly 200 yields a body; for example a 204 or a 302 returns null, with the
            // entity still drained in finally.
            if (200 == httpresponse.getStatusLine().getStatusCode())
            {
                s = EntityUtils.toString(httpentity);
            }
        }
        catch (IOException ioexception)
        {
            throw sneakyThrow(ioexception);
        }
        finally
        {
            // Release the entity on every path once it was obtained
            if (httpentity != null)
            {
                // A failure here is only printed, so it cannot replace the result or the exception
                // already in flight.
                releaseEntity(httpentity);
            }
        }
        return s;
    }

    /**
     * Returns null without sending when either argument is null. On an IOException the request is
     * aborted first so its connection is released, and then the exception is rethrown unchecked; a
     * failure to abort is only printed.
     */
    public HttpResponse executeRequest(final HttpClient httpclient, final HttpRequestBase httprequestbase)
    {
        HttpResponse response = null;
        if (httpclient == null || httprequestbase == null)
        {
            return null;
        }
        try
        {
            response = httpclient.execute(httprequestbase);
        }
        catch (IOException ioexception)
        {
            try
            {
                httprequestbase.abort();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            throw sneakyThrow(ioexception);
        }
        return response;
    }

    /**
     * Only a POST carries params and headers: for i equal to 2 a bare GET for s is returned and
     * both maps are ignored. For example, params {a=1, b=2} become the UTF-8 form body a=1&b=2.
     */
    public HttpRequestBase buildRequest(final String s, final Map map, final Map map1, final int i)
    {
        Object obj = null;
        if (2 == i)
        {
            obj = new HttpGet(s);
        } else
        {
            HttpPost httppost = new HttpPost(s);
            ArrayList arraylist = new ArrayList();
            if (map != null)
            {
                for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
                {
                    Map.Entry obj1 = (Map.Entry)iterator.next();
                    arraylist.add(new BasicNameValuePair((String)obj1.getKey(), (String)obj1.getValue()));
                }
            }

            if (map1 != null)
            {
                for (Iterator iterator1 = map1.entrySet().iterator(); iterator1.hasNext();)
                {
                    Map.Entry obj2 = (Map.Entry)iterator1.next();
                    httppost.addHeader(new BasicHeader((String)obj2.getKey(), (String)obj2.getValue()));
                }
            }

            try
            {
                // Every JVM supports UTF-8, so the catch only converts the checked exception into
                // an IllegalArgumentException.
                httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
            }
            catch (UnsupportedEncodingException exception)
            {
                throw new IllegalArgumentException("Unable to encode http parameters.");
            }
            obj = httppost;
        }
        return ((HttpRequestBase) (obj));
    }

    /**
     * Can run while a fetch is blocked, making its execute or read fail. Clearing the field makes
     * a second call do nothing.
     */
    public void abort()
    {
        try
        {
            if (request != null)
            {
                request.abort();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        request = null;
    }

    public long getContentLength()
    {
        return contentLength;
    }

    /**
     * The caller owns the returned stream and must close it to free the connection. Null means
     * cancelled, no response or entity, or a non-200 status; for a non-200 status the body is
     * drained before returning.
     */
    public InputStream openStream(final int t)
    {
        InputStream inputstream = null;
        if (timeout <= 0)
        {
            timeout = 8000;
        }
        client = createClient(timeout);
        if (cancelled)
        {
            return null;
        }
        request = buildRequest(url, params, headers, t);
        if (cancelled)
        {
            return null;
        }
        HttpResponse httpresponse = null;
        httpresponse = executeRequest(client, request);
        if (httpresponse == null || cancelled)
        {
            return null;
        }
        HttpEntity httpentity = null;
        httpentity = httpresponse.getEntity();
        if (httpentity == null)
        {
            return null;
        }
        if (cancelled)
        {
            releaseEntity(httpentity);
            return null;
        }
        contentLength = httpentity.getContentLength();
        if (200 == httpresponse.getStatusLine().getStatusCode())
        {
            try
            {
                inputstream = httpentity.getContent();
            }
            catch (IOException ioexception)
            {
                throw sneakyThrow(ioexception);
            }
        } else
        {
            releaseEntity(httpentity);
        }
        return inputstream;
    }

    /**
     * Stale-connection checking is off, and the same millisecond value limits both connecting and
     * each wait for data.
     */
    public HttpParams createParams(final int i)
    {
        BasicHttpParams basichttpparams = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(basichttpparams, false);
        HttpConnectionParams.setConnectionTimeout(basichttpparams, i);
        HttpConnectionParams.setSoTimeout(basichttpparams, i);
        return basichttpparams;
    }

    /**
     * Only sets the flag read between steps, so a request already executing runs on; abort is
     * needed to stop it.
     */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Shuts down every connection of the most recent client, including one behind a stream from
     * openStream; it does nothing before any fetch.
     */
    public void shutdownClient()
    {
        if (client != null)
        {
            client.getConnectionManager().shutdown();
        }
    }

    // Drains the entity so its connection is freed; a failure here is only printed
    private static void releaseEntity(final HttpEntity httpentity)
    {
        try
        {
            httpentity.consumeContent();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T
    {
        // The cast to T is erased, so the original checked exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) throwable;
    }
}
