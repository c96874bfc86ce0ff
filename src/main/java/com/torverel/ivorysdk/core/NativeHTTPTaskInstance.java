/*
 * Runs one HTTP request over an HttpURLConnection on a background thread and reports the status,
 * download progress, errors and completion to native code through the native callbacks. Headers
 * and the method must be set before StartTask, which enables output when there is a body and
 * queues a NativeHttpWriteTask for this instance on a fresh single-thread executor. performTask
 * connects, writes the optional body, reports the status and streams the response into _data. It
 * always ends by disconnecting, setting the state to Completed and calling OnCompleted. _data and
 * _state are written on the worker thread and read through GetData, GetDataString and GetState.
 */
package com.torverel.ivorysdk.core;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

@SuppressWarnings("unused")
public class NativeHTTPTaskInstance
{
    // VARIABLES --------------------------------------------------------------
    private enum State
    {
        Running,
        Suspended,
        Canceling,
        Completed,
    }
    private final HttpURLConnection _httpURLConnection;
    /**
     * Starts as Suspended and changes only inside performTask: Running once connect returns,
     * Completed in the finally block.
     */
    private State _state = State.Suspended;
    /**
     * Holds the response body, or the error body after a failure; null until performTask stores
     * one.
     */
    private byte[] _data = null;

    // METHODS ----------------------------------------------------------------

    NativeHTTPTaskInstance(@NonNull URL url) throws IOException
    {
        // openConnection only creates the connection object; no network traffic happens until
        // connect in performTask.
        _httpURLConnection = (HttpURLConnection)url.openConnection();
    }

    void AddHeaderFields(@NonNull HashMap<String,String> header_fields)
    {
        for(Map.Entry<String,String> entry : header_fields.entrySet())
        {
            // addRequestProperty appends rather than replaces, so a key added again keeps both
            // values; like every request property it must be added before the connection is made.
            _httpURLConnection.addRequestProperty(entry.getKey(),entry.getValue());
        }
    }

    @NonNull String GetDataString()
    {
        if(_data != null)
        {
            // Decodes as UTF-8 whatever charset the server declared; with no data yet an empty
            // string is returned instead of null.
            return new String(_data, StandardCharsets.UTF_8);
        }
        return "";
    }

    byte[] GetData()
    {
        // Returns the stored array itself, and null until a body has been stored.
        return _data;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    void RecursiveSetRequestMethod(@NonNull String method,@NonNull HttpURLConnection connection)
            throws NoSuchFieldException, IllegalAccessException
    {
        // HttpURLConnection.setRequestMethod() throws ProtocolException when you try to use a "custom" verb.
        // This function allows you to do exactly that through reflection.

        Field field = HttpURLConnection.class.getDeclaredField("method");
        // Writing the private "method" field of HttpURLConnection directly skips the verb check
        // done by setRequestMethod.
        field.setAccessible(true);

        // Small Recursion. Sometimes the target HttpURLConnection called can be wrapped in
        // other HttpURLConnection's. Go down the rabbit hole and set the field at all levels.
        Field[] fields = connection.getClass().getDeclaredFields();
        // Only fields declared by the runtime class are scanned, not those of its superclasses;
        // each non-null field typed as an HttpURLConnection gets the method set and is then
        // searched the same way.
        for (Field declaredField : fields)
        {
            if (HttpURLConnection.class.isAssignableFrom(declaredField.getType()))
            {
                declaredField.setAccessible(true);
                HttpURLConnection wrappedConnection = (HttpURLConnection)declaredField.get(connection);
                if (wrappedConnection != null)
                {
                    field.set(wrappedConnection, method);
                    RecursiveSetRequestMethod(method,wrappedConnection);
                }
            }
        }

        // Actually set the method.
        field.set(connection, method);
    }

    void SetRequestMethod(@NonNull String method)
            throws NoSuchFieldException, IllegalAccessException, ProtocolException
    {
        // HttpURLConnection.setRequestMethod() will throw ProtocolException when you try to use a "custom" verb.
        if(method.equals("PATCH"))
        {
            // Repeats the "connected" check that setRequestMethod performs, since the reflection
            // path would otherwise change the method of a live connection without any error.
            Field field = URLConnection.class.getDeclaredField("connected");
            field.setAccessible(true);
            if(field.getBoolean(_httpURLConnection))
            {
                throw new ProtocolException("Can't reset method: already connected");
            }
            RecursiveSetRequestMethod(method, _httpURLConnection);
        }
        else
        {
            // Any other verb goes through the public API, which throws ProtocolException for verbs
            // it does not accept.
            _httpURLConnection.setRequestMethod(method);
        }
    }
    static public void runTask(NativeHTTPTaskInstance instance,@Nullable byte[] data)
    {
        // Runs the whole request synchronously on the calling thread.
        instance.performTask(data);
    }
    private void performTask(@Nullable byte[] data)
    {
        try
        {
            _httpURLConnection.connect();
            // Running is set only after connect returns, so a failed connect goes straight from
            // Suspended to Completed.
            _state = State.Running;

            if(data != null)
            {
                OutputStream os = _httpURLConnection.getOutputStream();
                os.write(data);
                os.flush();
            }

            // The MIME type is always passed as an empty string; getResponseCode reads the status
            // line, so a server that never answers blocks or fails here.
            OnResponse("", _httpURLConnection.getURL().toString(), _httpURLConnection.getResponseCode());

            // For error statuses such as 404, getInputStream throws, which sends control to the
            // catch block where the error body is read instead.
            InputStream is = _httpURLConnection.getInputStream();

            long total_bytes;
            // Below API 24 the int content length is used, which is -1 when the server sends none;
            // from API 24 on ContentLengthHelper supplies it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            {
                total_bytes = _httpURLConnection.getContentLength();
            }
            else
            {
                total_bytes = ContentLengthHelper.getContentLength(_httpURLConnection);
            }
            OnProgress(0, total_bytes);

            ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read_byte_count;
            // Stops when read returns -1 at end of stream. Example: a 10000-byte body read in full
            // 4096-byte chunks reports 0, then 4096, 8192 and 10000 against the total.
            while((read_byte_count=is.read(buffer)) > 0)
            {
                output_stream.write(buffer, 0, read_byte_count);
                OnProgress(output_stream.size(), total_bytes);
            }
            _data = output_stream.toByteArray();
        }
        catch(Exception e)
        {
            // On failure the error body, if any, replaces _data and OnError is sent. If the status
            // can't be read either, both stack traces are printed and OnError gets -1 and the
            // first failure's message.
            try
            {
                ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read_byte_count;
                InputStream is = _httpURLConnection.getErrorStream();
                // getErrorStream returns null when there is no error body, which leaves _data as
                // an empty array.
                while(is != null && (read_byte_count = is.read(buffer)) > 0)
                {
                    output_stream.write(buffer, 0, read_byte_count);
                }
                _data = output_stream.toByteArray();

                OnError(_httpURLConnection.getResponseCode(), _httpURLConnection.getResponseMessage());
            }
            catch(Exception ee)
            {
                e.printStackTrace();
                ee.printStackTrace();
                OnError(-1, e.getLocalizedMessage());
            }
        }
        finally
        {
            // The finally block runs on success and failure alike, so OnCompleted is always the
            // last callback and comes after OnError on failure.
            _httpURLConnection.disconnect();
            _state = State.Completed;
            OnCompleted();
        }
    }

    private native void OnResponse(@NonNull String mime_type,@NonNull String url,long http_response_code);

    private native void OnProgress(long download_bytes,long total_bytes);

    private native void OnCompleted();

    private native void OnError(long http_error_code,@NonNull String localized_error_description);

    /**
     * Returns once the task is queued. All network work happens on the new executor's thread,
     * which ends after the task since the executor is shut down.
     */
    void StartTask(@Nullable byte[] data)
            throws IllegalStateException, RejectedExecutionException, NullPointerException, ProtocolException, NoSuchFieldException, IllegalAccessException
    {
        // With a request body, enable output and keep the current request method.
        if(data != null)
        {
            // The method is read before setDoOutput and reapplied through SetRequestMethod, so a
            // PATCH set earlier goes through the reflection path again.
            String method = _httpURLConnection.getRequestMethod();
            _httpURLConnection.setDoOutput(true);
            SetRequestMethod(method);
        }
        // Each call creates its own executor and thread, so tasks started on different instances
        // run in parallel.
        ExecutorService single_thread_executor = Executors.newSingleThreadExecutor();
        single_thread_executor.execute(new NativeHttpWriteTask(this, data));
        single_thread_executor.shutdown();
    }

    byte GetState()
    {
        // The byte is the enum ordinal: Running 0, Suspended 1, Canceling 2, Completed 3, so
        // reordering the constants changes the values returned.
        return (byte)_state.ordinal();
    }
}
