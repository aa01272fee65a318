/*
 * Uploads a file or a stream as a multipart POST carrying token and media fields, with progress
 * and cancel support from CancellableWorker. doWork resolves url through SchedulerManager and runs
 * onBeforeRequest when checkFirst is set. With inputStream set, it sends the stream through
 * uploadStream over HttpURLConnection with a hand-built multipart head. Otherwise it sends
 * filePath through HttpClient with a ProgressMultipartEntity. The reply text ends up in result,
 * and failures set errorCode and call onError. Callers set url and either filePath or inputStream
 * before the work runs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadTask2 extends CancellableWorker {
   protected String requestUrl;

   protected String url;

   protected HttpPost httpPost;

   protected InputStream inputStream;

   protected String filePath = null;

   protected String token = null;

   protected String media = null;

   /**
    * When true, doWork calls onBeforeRequest before each attempt, and a true answer from it ends
    * the task without uploading.
    */
   protected boolean checkFirst = true;

   protected String extra = null;

   protected String result;

   /**
    * contentLength and bytesSent drive progress. contentLength is the entity length or the
    * stream's available() count, and bytesSent is the number of bytes uploadStream has written so
    * far.
    */
   protected long contentLength = 0;

   protected long bytesSent = 0;

   /** The listener which can be used to handle request progress. */
   private final ProgressListener progressListener = new ThrottledProgressListener(this);

   public UploadTask2(String token) {
      this.token = token;
   }

   /**
    * Build the head of a multipart body: every key / value as a form-data part,
    * followed by the headers of the file part.
    * --AaB03x
    * Content-Disposition: form-data; name="keyName"
    * <empty line>
    * value
    * --AaB03x
    * Content-Disposition: form-data; name="fileKey"; filename="fileName"
    * Content-Type: fileType
    * <empty line>
    *
    * @param mulPart
    *             multipart boundary
    * @param keyValue
    *            params key / values
    * @param fileKey
    *            file key
    * @param fileName
    *            file-name
    * @param fileType
    *            file type
    * @return the formatted form-data head
    */
   String buildMultipartBody(String mulPart,  HashMap keyValue ,String fileKey, String fileName, String fileType ){
      // Each entry ends with a boundary line, so the file part always starts after a fresh
      // boundary with no extra separator. Values are cast to String, a null value is written as
      // the text "null", and the HashMap's iteration order sets the part order. The text stops
      // right after the file part's blank line, so the caller writes the file bytes next and then
      // the closing boundary.
      final String BOUNDARY = mulPart;
      StringBuffer body = new StringBuffer();
      body.append("--" + BOUNDARY).append("\r\n");

      Iterator iter =  keyValue.entrySet().iterator();
      while( iter.hasNext() ){
         Map.Entry entry = ( Map.Entry) iter.next();
         String key = ( String) entry.getKey();
         String value = ( String) entry.getValue();
         body.append( "Content-Disposition: form-data; name=\"" + key + "\""+ "\r\n" );
         body.append("\r\n");
         body.append( value + "\r\n" )
                 .append("--" + BOUNDARY + "\r\n");
      }

      body.append( "Content-Disposition: form-data; name=\"" + fileKey +"\"; filename=\"" + fileName +"\"" + "\r\n" );
      body.append("Content-Type: " + fileType +   "\r\n" ).append("\r\n");
      return body.toString();
   }

   /**
    * Hook run before an attempt when checkFirst is set. Returning true stops doWork at once; this
    * base version always returns false.
    */
   protected boolean onBeforeRequest(HttpClient httpClient){
      return false;
   }

   @Override
   protected void doWork() {
      // Sanity check.
      if ((filePath == null && inputStream == null) || url == null) {
          // Without a source (filePath or inputStream) or a url nothing is sent. errorCode 3 is
          // set and onError is called once.
          errorCode = 3;
          onError(null);
          return;
      }

      this.bytesSent = 0;
      int retry = 0, useSocket = 0;
      // At most two attempts. A general exception increments retry and sets useSocket to 1 to loop
      // again; success, a SocketException or a handled HTTP error leaves useSocket at 0 and
      // breaks. Example: if the first execute throws an IOException, retry becomes 1 and a second
      // attempt runs, and a second failure makes retry 2 and ends the loop.
      while (retry < 2) {
         // Checked before every attempt, so a cancel during the first attempt prevents the retry.
         if (cancelled) {
            return;
         }

         useSocket = 0;
         HttpClient httpClient = null;
         try {

            requestUrl = SchedulerManager.getInstance().buildUrl(0, url);
            httpClient = new DefaultHttpClient();

            if (checkFirst) {
               if (onBeforeRequest(httpClient)) {
                  return;
               }

               if (cancelled) {
                  return;
               }
            }

            // A failure of the check or of an earlier attempt is not this attempt's.
            errorCode = 0;

            // use stream
            if (inputStream != null) {
                   // The stream path makes a single attempt. uploadStream handles its own errors
                   // and closes inputStream, and the break skips the retry logic.
                   result = uploadStream();
                   break;
            }

            httpPost = new HttpPost(requestUrl);

            ProgressMultipartEntity entity = new ProgressMultipartEntity(
                    HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"), progressListener);
            StringBody bodyToken = new StringBody(token, Charset.forName("UTF-8"));
            entity.addPart("token", bodyToken);

            StringBody bodyMedia = new StringBody(media, Charset.forName("UTF-8"));
            entity.addPart("media", bodyMedia);

            File file = new File(filePath);
              FileBody bodyImage = new FileBody(file);
              entity.addPart("file", bodyImage);

              httpPost.setEntity(entity);

              // Recorded before execute, so the total is known while the body is being written.
              contentLength = entity.getContentLength();

            HttpResponse response = httpClient.execute(httpPost);
            if (response == null) {
               errorCode = 5;
               onError(null);
               break;
            }

            final HttpEntity responseEntity = response.getEntity();
            if (responseEntity == null) {
               errorCode = 5;
               onError(null);
               break;
            }

            // This runs once any entity arrives. A non-200 status clears result and reports an error.
            onProgress();

            if (200 == response.getStatusLine().getStatusCode()) {
               result = EntityUtils.toString(responseEntity);
            } else {
               result = null;
               errorCode = 5;
               onError(null);
               break;
            }

            AppUtils.debugLog("BaseUploadAsyncTask", "upload complete");
         } catch (SocketException e) {
            e.printStackTrace();
            errorCode = 4;

            onError(e);
            // A SocketException is reported but not retried, because useSocket stays 0 and the
            // loop ends.
            useSocket = 0;
         } catch (Exception e) {
            // Any other failure gets another attempt with a new client.
            e.printStackTrace();
            errorCode = 4;

            onError(e);
            retry++;
            useSocket = 1;
         } finally {
            if (null != httpClient) {
               // Each attempt's client is shut down here, on success and on error, and the next
               // attempt builds a fresh DefaultHttpClient.
               httpClient.getConnectionManager().shutdown();
            }
         }

         if (0 == useSocket) {
            break;
         }
      }
   }

   public void setUrl(String str) {
      url = str;

   }

   @Override
   protected void onProgress() {
       super.onProgress();
      
       AppUtils.debugLog("BaseUploadAsyncTask", "onPostProgress");
   }

   @Override
    public void destroy() {
        super.destroy();

        // Clears the request inputs and httpPost after the base cleanup. inputStream is left alone
        // here; uploadStream closes it instead.
        filePath = null;
        token = null;
        media = null;
        requestUrl = null;
        url = null;
        httpPost = null;
    }

   /**
    * Writes the multipart head, all of inputStream and the closing boundary to requestUrl, then
    * returns the response body as text. On failure it returns null after reporting errorCode 4
    * through onError. The boundary passed to buildMultipartBody must match the one in the
    * Content-Type header and in the closing line, or the server can't split the parts.
    */
   public String uploadStream() throws IOException {
      HashMap keyValue = new HashMap();
      keyValue.put("token",token);
      keyValue.put("media",media);
      String fileName = "contact";
      String cType = "text/plain";
      String multiPart = buildMultipartBody("----------V2ymHFg03ehbqgZCaKO6jy",keyValue,"file",fileName,cType);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      baos.write(multiPart.getBytes());
      byte[]  headerBytes =  baos.toByteArray();
      baos.close();
      // collects the server response
      baos = new ByteArrayOutputStream();
      HttpURLConnection conn = null;
      OutputStream os = null;
      InputStream is = null;
      String result = null;
      try {
          URL url = new URL(requestUrl);
          int bufferSize = 1000;

          conn = (HttpURLConnection) url.openConnection();
          conn.setDoInput(true);
          conn.setDoOutput(true);
          conn.setUseCaches(false);
          conn.setConnectTimeout(8000);
          conn.setReadTimeout(8000);
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("Charset", "UTF-8");
          conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------V2ymHFg03ehbqgZCaKO6jy");

          os = conn.getOutputStream();
          os.write(headerBytes);

          // write file stream to the post body
          byte[] buffer = new byte[bufferSize];

          // reset rewinds the stream to its mark so it is sent from the start. A stream without
          // mark support throws here, and the upload fails with errorCode 4.
          inputStream.reset();
          // available() serves as the progress total, so it is exact only for streams that know
          // their full size, such as in-memory ones.
          contentLength = inputStream.available();
          bytesSent = 0;
          int size;
          long lastnotify = System.currentTimeMillis();
          while((size = inputStream.read(buffer))!= -1){
              bytesSent += size;
              os.write(buffer, 0, size);
              long notify = System.currentTimeMillis();
              // Progress fires at most once per timeout milliseconds while writing. One more call
              // after the loop always reports the final count.
              if (notify - lastnotify>= timeout) {
                  onProgress();
                  lastnotify = notify;
              }
          }
          onProgress();

          // write end of http POST format
          byte[] postBody = "\r\n------------V2ymHFg03ehbqgZCaKO6jy--\r\n"
                  .getBytes();
          // The closing delimiter is "\r\n--", then the boundary, then "--", which ends the file
          // part opened by the head.
          os.write(postBody);
          os.close();

          is = conn.getInputStream();
          int ch;
          // The reply is collected byte by byte into baos and decoded with the platform default
          // charset.
          while ((ch = is.read()) != -1) {
              baos.write(ch);
          }
          result = baos.toString();
      } catch (Exception e) {
          e.printStackTrace();
          errorCode = 4;
          onError(e);
          return null;
      }
      finally {
          try {
              if (baos != null)
                  baos.close();
              if (is!= null)
                  is.close();
              if (conn != null)
                  conn.disconnect();
              // The stream is closed and set to null in every case, so it is gone once this method
              // returns.
              if (inputStream != null) {
                  inputStream.close();
                  inputStream = null;
              }


          } catch (Exception e) {
              e.printStackTrace();
              errorCode = 4;
              // A failure while closing is also reported as errorCode 4, even when result was
              // already read.
              onError(e);
          }

      }
      return result;
   }

   @Override
   public void cancel() {
      // Aborting httpPost makes a blocking execute throw. doWork then leaves through its catch and
      // break or through its cancelled check. The stream path has no request object to abort.
      super.cancel();
      try {
         if (httpPost != null) {
            httpPost.abort();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}
