/*
 * Confirms a member's login with an SMS code. onCreate quietly refreshes the locally stored top
 * gallery from the server. ChkCode sends the entered code with the mobile number from the session
 * JSON, and a reply whose Member_SMS_Code is empty counts as a match. On a match the session JSON
 * is saved locally, its unique code is registered with MD, device info is posted and merged into
 * the session, and HomeActivity opens. The session field is assigned in ChkCode and read by
 * Update_Session_ExData.
 */
package ir.cylenia.madahweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

public class ConfirmCodeActivity extends AppCompatActivity {
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_code);
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        try {

            String url = MD.Get_Api_Url("gallery", "5037");
            new MD.DownloadTask_WithoutLoading(this, new CallbackReciever() {
                public void receiveData(String data) {
                    try {

                        // An empty reply leaves the stored gallery untouched; a failed delete is
                        // ignored, so the insert still runs.
                        if (data.length() > 0) {


                            dbTools db = new dbTools(ConfirmCodeActivity.this);
                            try {
                                db.Delete_GalleryTop();
                            } catch (Exception ex) {

                            }

                            db.insertData_GalleryTop(data);
                        }
                    } catch (Exception ex) {
                    }

                }
            }).execute(url);

        } catch (Exception ex) {

        }

    }

    public void ChkCode(View v) {
        // Without a network the tap does nothing and shows no message.
        if (HellperNetwork.hasNetwork(this)) {
            session = new Session(this);
            try {
                JSONObject mJsonObject = new JSONObject(session.getJson());
                EditText cod = (EditText) findViewById(R.id.editTextConfirmCode);
                String smscode = cod.getText().toString();

                // Only length is checked: 123 is rejected, while 1234 or any longer text is sent.
                if (smscode.length() < 4)
                    MD.ShowAlert(this, "خطا", "کد وارد شده معتبر نمیباشد", MD.enmAlertType.Error);
                else {
                    MD.hideKeyboard(ConfirmCodeActivity.this);

                    // The argument joins code and mobile with a bar, for example 1234|mobile; a
                    // missing Member_Mobile throws into the outer catch.
                    String url_SmsCode = MD.Get_Api_Url("chksmscode", smscode + "|" + mJsonObject.getString("Member_Mobile"));
                    try {

                        new MD.DownloadTask(this, new CallbackReciever() {
                            public void receiveData(String data) {
                                try {
                                    JSONObject o = new JSONObject(data);
                                    String chkcode = o.getString("Member_SMS_Code");

                                    // A non-empty code and an unparsable reply both give the same
                                    // wrong-code alert.
                                    if (chkcode.length() <= 0) { // کد شخص با کد دریافتی ویژه همخوانی داشت لذا نام کاربری و شماره تلفن وی ذخیره میگردد

                                        // جهت استفاده از امکانات پایدار در نظر گرفته شد getJson ذخیره اطلاعات در جدول
                                        dbTools db = new dbTools(ConfirmCodeActivity.this);
                                        // Stored before the extra data is merged, so this row
                                        // lacks Member_Session_Extra_Data.
                                        db.insertData(session.getJson());
                                        try {
                                            // ثبت کد یکتای نشست
                                            String Member_Session_Uniqe_Code = new JSONObject(session.getJson()).getString("Member_Session_Uniqe_Code");
                                            MD.setMember_Session_Uniqe_Code(Member_Session_Uniqe_Code);
                                            Update_Session_ExData(Member_Session_Uniqe_Code);
                                        }catch (Exception ex)

                                    {
                                        // The numeric prefixes 11, 22 and 33 tell which catch
                                        // block raised the toast.
                                        Toast.makeText(ConfirmCodeActivity.this, "33" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                    }


                                        // Home opens even when registering the session code
                                        // failed.
                                        Intent intent = new Intent(ConfirmCodeActivity.this, HomeActivity.class);
                                        startActivity(intent);

                                        Toast.makeText(ConfirmCodeActivity.this, "خوش آمدید", Toast.LENGTH_SHORT).show();

                                    } else {
                                        MD.ShowAlert(ConfirmCodeActivity.this, "خطا", "کد وارد شده نادرست میباشد", MD.enmAlertType.Error);
                                    }
                                } catch (Exception e) {
                                    MD.ShowAlert(ConfirmCodeActivity.this, "خطا", "کد وارد شده نادرست میباشد", MD.enmAlertType.Error);
                                }

                            }


                        }).execute(url_SmsCode);

                    } catch (Exception ex) {
                        Toast.makeText(ConfirmCodeActivity.this, "11" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }// else
            } catch (Exception ex) {
                Toast.makeText(ConfirmCodeActivity.this, "22" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }// Method
    /**
     * Sends device info to the server, then writes it into the session JSON under
     * Member_Session_Extra_Data; if posting or parsing throws, the session stays unchanged and
     * nothing is reported.
     */
    public void Update_Session_ExData(String code)
    {
        String url = MD.Get_Api_Url("loginsaveexdata",code);
        try {
            String DeviceInfo = MD.getDeviceInfo("");
            MD.PostToWeb(url, DeviceInfo);
            String result = session.getJson();
            JSONObject mJsonObject = new JSONObject(result);
            mJsonObject.put("Member_Session_Extra_Data",DeviceInfo);
            session.setJson(mJsonObject.toString());

        }catch (Exception ex)
        {

        }
    }
    //End Class
}
