package ir.cylenia.madahweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the app: the web API's addresses and the session code sent with every request,
 * downloads and posts off the UI thread, alerts, the help text of the current screen and the data
 * classes of the lists.
 */
public class MD {
    /**
     * Base address of the web API; a setting that points at the API server of this machine.
     */
    public static String Api_Url = "http://localhost:8080/";
    /**
     * Help text of the screen on show, read from the help pages that SplashActivity caches.
     */
    public static String ActivityInfo = "";
    private static String Member_Session_Uniqe_Code = "";

    public enum enmAlertType { Info, Error, Success }

    public static String Get_Api_Url(String api, String param) {
        try {
            return Api_Url + api + "/" + URLEncoder.encode(param, "UTF-8");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void setMember_Session_Uniqe_Code(String code) {
        Member_Session_Uniqe_Code = code;
    }

    public static String getMember_Session_Uniqe_Code() {
        return Member_Session_Uniqe_Code;
    }

    /**
     * Sends one request carrying the session code, as a POST of body when body is not null, and
     * returns the answer; a failed request or an error status throws.
     */
    private static String Request(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Session-Code", Member_Session_Uniqe_Code);
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            return new String(ReadAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * GETs the url in the background; the answer, or "" when the request fails, is read with
     * execute(url).get().
     */
    public static class DownloadTask_V2 extends AsyncTask<String, Void, String> {
        public DownloadTask_V2(Context context) {
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return Request(urls[0], null);
            } catch (IOException ex) {
                Log.e("MD", urls[0], ex);
                return "";
            }
        }
    }

    /**
     * DownloadTask_V2 that hands the answer to the callback on the UI thread.
     */
    public static class DownloadTask_WithoutLoading extends DownloadTask_V2 {
        private final CallbackReciever callback;

        public DownloadTask_WithoutLoading(Context context, CallbackReciever callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(String result) {
            callback.receiveData(result);
        }
    }

    /**
     * DownloadTask_WithoutLoading with a loading dialog on the activity while the request runs.
     */
    public static class DownloadTask extends DownloadTask_WithoutLoading {
        private final ProgressDialog dialog;

        public DownloadTask(Activity activity, CallbackReciever callback) {
            super(activity, callback);
            dialog = new ProgressDialog(activity);
            dialog.setMessage("در حال دریافت اطلاعات ...");
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the image at the url given to execute into the view.
     */
    public static class DownloadImageTask {
        private final ImageView imageView;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        public void execute(String url) {
            Picasso.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    /**
     * POSTs the body and returns the answer. The request runs on a thread of its own and the
     * caller waits for it; a failed request throws.
     */
    public static String PostToWeb(final String url, final String body) throws Exception {
        FutureTask<String> request = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws IOException {
                return Request(url, body.getBytes("UTF-8"));
            }
        });
        new Thread(request).start();
        try {
            return request.get();
        } catch (ExecutionException ex) {
            throw (Exception) ex.getCause();
        }
    }

    /**
     * POSTs the file at path; runs on the calling thread, which must not be the UI thread.
     */
    public static void UploadFile(String url, String path) {
        try {
            Request(url, ReadAll(new FileInputStream(path)));
        } catch (IOException ex) {
            Log.e("MD", url, ex);
        }
    }

    public static void Save_Log(String line) {
        Log.i("MD", line);
    }

    /**
     * A member is logged in once the SMS code is confirmed and the member row is in the db.
     */
    public static boolean Member_isLogin(Context context) {
        return new dbTools(context).getDetail().length() > 0;
    }

    /**
     * Sets ActivityInfo to the body of the cached help page named name, or "" when there is none.
     */
    public static void setActivityInfo(Context context, String name) {
        ActivityInfo = "";
        try {
            JSONArray pages = new JSONArray(new dbTools(context).getDetail_info());
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                if (page.getString("Page_Name").equals(name)) {
                    ActivityInfo = page.getString("Page_Body");
                }
            }
        } catch (JSONException ex) {
        }
    }

    private static AlertDialog.Builder Alert(Context context, String title, String message, enmAlertType type) {
        int icon = android.R.drawable.ic_dialog_info;
        if (type == enmAlertType.Error) {
            icon = android.R.drawable.ic_dialog_alert;
        } else if (type == enmAlertType.Success) {
            icon = android.R.drawable.checkbox_on_background;
        }
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon);
    }

    public static void ShowAlert(Context context, String title, String message, enmAlertType type) {
        Alert(context, title, message, type).setPositiveButton("باشه", null).show();
    }

    /**
     * Shows the question and returns the user's answer, OK as true. Until a button is pressed, the
     * UI thread's messages are handled here, taken from its queue as its Looper does.
     */
    public static boolean ShowAlert_WithResult(Context context, String title, String message, enmAlertType type,
                                               String okText, String cancelText) {
        final boolean[] answer = new boolean[2];
        DialogInterface.OnClickListener onAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer[0] = which == DialogInterface.BUTTON_POSITIVE;
                answer[1] = true;
            }
        };
        Alert(context, title, message, type).setCancelable(false)
                .setPositiveButton(okText, onAnswer).setNegativeButton(cancelText, onAnswer).show();
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (!answer[1]) {
                Message queued = (Message) next.invoke(Looper.myQueue());
                queued.getTarget().dispatchMessage(queued);
            }
        } catch (ReflectiveOperationException ex) {
            Log.e("MD", title, ex);
        }
        return answer[0];
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void OpenLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The device's facts as a JSON object text, with the push service's id as PusheId.
     */
    public static String getDeviceInfo(String pusheId) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("PusheId", pusheId);
        info.put("Brand", Build.BRAND);
        info.put("Model", Build.MODEL);
        info.put("Sdk", Build.VERSION.SDK_INT);
        info.put("Release", Build.VERSION.RELEASE);
        return info.toString();
    }

    public static class ContentData {
        public Integer ContentID;
        public String Title;
        public String Desc;
        public String ImageUrl;
        public String Date;

        public ContentData(Integer id, String title, String desc, String imageUrl, String date) {
            ContentID = id;
            Title = title;
            Desc = desc;
            ImageUrl = imageUrl;
            Date = date;
        }
    }

    public static class ProductData {
        public Integer ProductID;
        public String Title;
        public int Price;
        public int Offer;
        public String ImageUrl;
        public String Date;

        public ProductData(Integer id, String title, Integer price, Integer offer, String imageUrl, String date) {
            ProductID = id;
            Title = title;
            Price = price;
            Offer = offer;
            ImageUrl = imageUrl;
            Date = date;
        }
    }

    public static class PostData {
        public Integer PostID;
        public String Text;
        public String MemberCaption;
        public String Date;

        public PostData(Integer id, String text, String memberCaption, String date) {
            PostID = id;
            Text = text;
            MemberCaption = memberCaption;
            Date = date;
        }
    }

    public static class VerseData {
        public Integer VerseID;
        public String Text;

        public VerseData(Integer id, String text) {
            VerseID = id;
            Text = text;
        }
    }

    public static class VerseGroupData {
        public Integer GroupID;
        public Integer TypeID;
        public String GroupCaption;
        public String TypeCaption;

        public VerseGroupData(Integer groupId, Integer typeId, String groupCaption, String typeCaption) {
            GroupID = groupId;
            TypeID = typeId;
            GroupCaption = groupCaption;
            TypeCaption = typeCaption;
        }
    }

    public static class VerseTypeData {
        public Integer TypeID;
        public String Caption;

        public VerseTypeData(Integer id, String caption) {
            TypeID = id;
            Caption = caption;
        }
    }

    public static class VoiceData {
        public Integer VoiceID;
        public String Caption;
        public Integer Rate;
        public String Date;

        public VoiceData(Integer id, String caption, Integer rate, String date) {
            VoiceID = id;
            Caption = caption;
            Rate = rate;
            Date = date;
        }
    }

    public static class CommentData {
        public String Text;
        public String Date;

        public CommentData(String text, String date) {
            Text = text;
            Date = date;
        }
    }
}
