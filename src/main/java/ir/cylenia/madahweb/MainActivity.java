/*
 * Login entry screen. When MD.Member_isLogin reports a logged-in member, it opens HomeActivity and
 * closes itself. Otherwise it may prompt for storage, audio and internet permissions and waits for
 * a mobile number. A valid number is sent with a device identifier to the "login" endpoint. A
 * response whose Member_ID is above zero is stored in Session before ConfirmCodeActivity opens.
 * requestPermission and onRequestPermissionsResult are tied together by request code 1 and by the
 * order of the permission array.
 */
package ir.cylenia.madahweb;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.security.MessageDigest;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Session session;
    String DeviceCodeNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Boolean isLogin = MD.Member_isLogin(this);
        if (isLogin) {
            startActivity(new Intent(this, HomeActivity.class));
            Toast.makeText(this, "به مداح وب خوش آمدید", Toast.LENGTH_SHORT).show();
            // finish removes this screen from the back stack, so Back from HomeActivity does not
            // return to the login form.
            finish();
        }
        else {

            if (!checkPermission()) {
                String Title = "درخواست دسترسی";
                String msg = "برای دسترسی به تمامی قابلیت های نرم افزار باید دسترسی های لازم را به نرم افزار بدهید .";
                String btnTxt_Ok = "باشه اجازه میدم :)";
                String btnTxt_Cancel = "خیر اجازه نمیدم :(";
                // requestPermission runs only when MD.ShowAlert_WithResult returns true; otherwise
                // the form is shown without requesting anything.
                if (MD.ShowAlert_WithResult(this, Title, msg, MD.enmAlertType.Info, btnTxt_Ok, btnTxt_Cancel)) {
                    requestPermission();
                }
            }

            final EditText editTextMobile = (EditText) findViewById(R.id.editTextMobile);

            Button btnSendMobile = (Button) findViewById(R.id.btnSendMobile);
            btnSendMobile.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Without a network the click does nothing and shows no message.
                    if (HellperNetwork.hasNetwork(MainActivity.this)) {
                        if (editTextMobile.getText().length() <= 0) {
                            MD.ShowAlert(MainActivity.this, "خطا", "شماره موبایل را وارد کنید", MD.enmAlertType.Error);
                        } else {
                            String Mobile = editTextMobile.getText().toString().trim();
                            // matches requires the whole string to fit: an optional +98 or 0, then
                            // 9 and exactly nine more digits. "09121234567", "+989121234567" and
                            // "9121234567" pass, while "0912123456" fails with only eight digits
                            // after the 9.
                            boolean valid = (Mobile.matches("(\\+98|0)?9\\d{9}"));
                            if (valid) {
                                MD.hideKeyboard(MainActivity.this);
                                GetLogin(Mobile);
                            } else {
                                MD.ShowAlert(MainActivity.this, "خطا", "شماره موبایل نامعتبر هست", MD.enmAlertType.Error);
                            }
                        }
                    }
                }
            });
        }
    }

    // Return a 32-character hexadecimal string derived from build properties and the Android ID.
    public static String generateDeviceIdentifier(Context context) {
        // Fifteen characters: "35" plus one digit per Build field, each the last digit of that
        // field's length; a BRAND of "google" (6 letters) contributes 6, a 12-letter MODEL
        // contributes 2.
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String PseudoID = devIDShort + androidID;
        String devIDcode = "";
        try {
            // Turn the string into an MD5 digest and hex-encode it
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(PseudoID.getBytes(), 0, PseudoID.length());
            byte[] digest = digester.digest();
            for (byte aDigest : digest) {
                // Masking turns the signed byte into 0..255, so -1 becomes 255 ("ff") instead of a
                // negative value.
                int b = aDigest & 0xFF;
                // Pads single hex digits, so a byte of 10 gives "0a", keeping two characters per
                // byte and 32 for the 16-byte digest.
                if (b <= 0xF) devIDcode += "0";
                devIDcode += Integer.toHexString(b);
            }
            devIDcode = devIDcode.toUpperCase();
            return devIDcode;
        } catch (Exception e) { // shouldn't happen
            Log.e("TAG", e.toString());
        }
        // Reached only after an exception; GetLogin treats the empty result as a reason to send
        // nothing.
        return "";
    }

    /**
     * Sends "<identifier>|<mobile>" as the login parameter, for example the 32 hex characters
     * followed by "|09121234567"; with an empty identifier no request is made.
     */
    public void GetLogin(String Mobile) {
        DeviceCodeNumber = generateDeviceIdentifier(this);
        if (DeviceCodeNumber.length() > 0) {
            try {
                MD.DownloadTask d = new MD.DownloadTask(MainActivity.this, new CallbackReciever() {
                    public void receiveData(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A Member_ID of zero or below counts as a failed login and only shows
                            // an error alert.
                            if (obj.getInt("Member_ID") > 0) {
                                session = new Session(MainActivity.this);
                                // The whole response JSON is kept in Session, where other screens
                                // later read Member_ID and the member's name.
                                session.setJson(obj.toString());
                                MD.setMember_Session_Uniqe_Code(obj.getString("Member_Session_Uniqe_Code"));
                                Intent intent = new Intent(MainActivity.this, ConfirmCodeActivity.class);
                                // This activity is not finished here, so Back from the
                                // confirmation screen returns to the mobile form.
                                MainActivity.this.startActivity(intent);
                                Toast.makeText(MainActivity.this, "تا لحظاتی دیگر کد تایید برای ورود به نرم افزار به موبایل شما ارسال میشود. لطفا منتظر بمانید...", Toast.LENGTH_LONG).show();
                            } else {
                                MD.ShowAlert(MainActivity.this,"خطا","خطا در اتصال به سرور رخ داده است",MD.enmAlertType.Error);
                            }
                        } catch (Exception e) {
                            // A non-JSON response or a missing key surfaces only as a toast with
                            // the exception message.
                            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d.execute(MD.Get_Api_Url("login", DeviceCodeNumber + "|" + Mobile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, INTERNET}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, shows no toast.
                if (grantResults.length > 0) {
                    // Indexes follow the array in requestPermission: 0 storage, 1 audio, 2
                    // internet; these locals shadow the imported permission constants in this
                    // block.
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RECORD_AUDIO = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean INTERNET = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (WRITE_EXTERNAL_STORAGE && RECORD_AUDIO && INTERNET) {
                        Toast.makeText(MainActivity.this, "دسترسی ها اعمال شد", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, "برخی از دسترسی ها اعمال نشد .", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), INTERNET);
        // True only when all three are granted; one missing permission makes onCreate show the
        // request prompt.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }
}
