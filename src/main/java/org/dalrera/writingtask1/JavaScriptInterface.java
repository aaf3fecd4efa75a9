/*
 * Saves audio recordings that a lesson page hands over through the WebView's JavaScript bridge.
 * getBase64StringFromBlobUrl builds a script that fetches a blob: URL inside the page, reads it
 * with FileReader as a data URL and calls back into getBase64FromBlobData. That method takes the
 * MIME type from the data URL header to pick a file extension, decodes the Base64 payload into a
 * timestamped file under the app's files directory, and confirms with a toast. The page must name
 * this object "Android", because the generated script calls Android.getBase64FromBlobData.
 */
package org.dalrera.writingtask1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exposed to lesson pages as "Android". A blob download (the learner's recording) is read in the
 * page as a data URL and handed to getBase64FromBlobData, which saves it in the app's files.
 */
public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";
    private final Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    /**
     * Called from the page on the WebView's JavaBridge thread, so the Toast is posted to the main
     * thread.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) {
        Log.d(TAG, "getBase64FromBlobData");
        // A missing comma gives -1. Math.max then makes the header empty, and substring(comma + 1)
        // decodes the whole string.
        int comma = base64Data.indexOf(',');
        String header = base64Data.substring(0, Math.max(comma, 0));
        // Example: "data:audio/wav;base64,UklG..." gives the header "data:audio/wav;base64" and
        // the MIME type "audio/wav". An empty header gives an empty MIME type.
        String mimeType = header.replaceFirst("^data:", "").split(";")[0];
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // Any MIME type that MimeTypeMap doesn't know, including an empty one, is saved as .wav.
        if (extension == null) {
            extension = "wav";
        }
        // The millisecond timestamp keeps names apart between saves. Two saves with the same
        // extension in one millisecond would share a file.
        File file = new File(context.getFilesDir(), "recording_" + System.currentTimeMillis() + "." + extension);
        try {
            // Base64.decode throws IllegalArgumentException on a malformed payload, and the catch
            // below handles it the same way as a write failure.
            byte[] recording = Base64.decode(base64Data.substring(comma + 1), Base64.DEFAULT);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(recording);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "saving recording failed", e);
            // Returning here means the toast is only shown after the file has been fully written.
            return;
        }
        Log.d(TAG, "saved " + file.getAbsolutePath());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Recording saved", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a javascript: URL that reads a blob: URL as a data URL and passes it to
     * getBase64FromBlobData. Any other URL gets a no-op script.
     */
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        if (blobUrl.startsWith("blob")) {
            // FileReader.readAsDataURL yields "data:<mime>;base64,<payload>", the form
            // getBase64FromBlobData splits at its first comma. A response whose status isn't 200
            // never reaches the bridge.
            return "javascript: var xhr = new XMLHttpRequest();"
                    + "xhr.open('GET', '" + blobUrl + "', true);"
                    + "xhr.responseType = 'blob';"
                    + "xhr.onload = function() {"
                    + "  if (this.status == 200) {"
                    + "    var reader = new FileReader();"
                    + "    reader.onloadend = function() { Android.getBase64FromBlobData(reader.result); };"
                    + "    reader.readAsDataURL(this.response);"
                    + "  }"
                    + "};"
                    + "xhr.send();";
        }
        return "javascript: console.log('not a blob');";
    }
}
