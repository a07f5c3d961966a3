package galvafen;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostFile {

    private static String url = System.getProperty("galvafen.url", "http://upload-host.example/upload.php");
    private static HttpClient httpclient;
    private static HttpPost httppost;
    private static MultipartEntity mpEntity;
    private static HttpResponse response;
    private static HttpEntity resEntity;

    public static String upload(File file) throws Exception {

        // A fresh client is built on every call because getResponse shuts its connection manager
        // down once the body has been read.
        httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        httppost = new HttpPost(url);
        mpEntity = new MultipartEntity();

        //content
        ContentBody contentFile = new FileBody(file, ContentType.create("image/jpeg"), file.getName());

        //parameters
        mpEntity.addPart("file", contentFile);

        // execution
        httppost.setEntity(mpEntity);

        response = httpclient.execute(httppost);
        resEntity = response.getEntity();

        // any status outside 2xx means the upload failed
        if (response.getStatusLine().getStatusCode() / 100 != 2) {
            throw new IOException(response.getStatusLine() + ": " + getResponse());
        }

        return getResponse();
    }

    /**
     * Reads the resEntity and httpclient set by the latest upload call, so it only works after
     * execute. It returns an empty string when there is no body and throws when reading it fails.
     */
    private static String getResponse() throws IOException {
        String response;

        try {
            if (resEntity != null) {
                response = EntityUtils.toString(resEntity);
            } else {
                response = "";
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // release the connection only after the body has been read
            httpclient.getConnectionManager().shutdown();
        }
        return response;
    }
}
