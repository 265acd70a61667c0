/*
 * Lets a signed-in member edit their first name, family name, national code and email. The form is
 * filled from the member JSON held in Session. When a network is present, Save posts the edited
 * fields with the stored ID and mobile as Gson JSON. It then stores the server's JSON reply in
 * Session and in the local database, and restarts the activity so the form reloads from the new
 * data.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {
    Spinner spinner;
    ArrayList<String> strings = new ArrayList<>();
    @Override
    public void onResume() {
        super.onResume();

        MD.setActivityInfo(this, "InfoProfile");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_profile, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_profile);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        Session session=new Session(getApplicationContext());


        final EditText ed_name=(EditText) findViewById(R.id.editTextFirstName);
        final EditText ed_Family=(EditText) findViewById(R.id.editText_Family);
        final EditText ed_NCode=(EditText) findViewById(R.id.editText_NCode);
        final EditText ed_Email=(EditText) findViewById(R.id.editText_Email);
        Button btn_Save=(Button)findViewById(R.id.buttonSave);
        try {
            // An empty or unparsable session, or a missing key, stops filling at that point and
            // shows the exception message; fields filled earlier keep their text.
            JSONObject object = new JSONObject(session.getJson());
            // org.json's getString returns a JSON null as the text "null", so that text is kept
            // out of the field instead of being shown.
            if (!"null".equals(object.getString("Member_Name"))) {
                ed_name.setText(object.getString("Member_Name"));
            }
            if (!"null".equals(object.getString("Member_Family"))) {
                ed_Family.setText(object.getString("Member_Family"));
            }
            if (!"null".equals(object.getString("Member_NCode"))) {
                ed_NCode.setText(object.getString("Member_NCode"));
            }
            if (!"null".equals(object.getString("Member_Email"))) {
                ed_Email.setText(object.getString("Member_Email"));
            }
        } catch (Exception ex) {
            Toast ms = Toast.makeText(ProfileActivity.this, ex.getMessage(), Toast.LENGTH_SHORT);
            ms.show();
        }



        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean has_network = HellperNetwork.hasNetwork(ProfileActivity.this);
                // Without a network the click does nothing and shows no message.
                if (has_network) {
                    Session session=new Session(getApplicationContext());
                    try {
                        JSONObject object = new JSONObject(session.getJson());

                        Member member=new Member();
                        // ID and mobile come from the stored session rather than the form, so the
                        // post names the signed-in member. The gender flag, extra data and number
                        // are sent as fixed values.
                        member.setMember_ID(object.getInt("Member_ID"));
                        member.setMember_Name(ed_name.getText().toString());
                        member.setMember_Mobile(object.getString("Member_Mobile"));
                        member.setMember_Family(ed_Family.getText().toString());
                        member.setMember_Email(ed_Email.getText().toString());
                        member.setMember_NCode(ed_NCode.getText().toString());
                        member.setMember_IsMan(true);
                        member.setMember_Extra_Data("");
                        member.setMember_Number("");
                        Gson gson = new Gson();
                        String POST = gson.toJson(member);

                        String str= MD.PostToWeb(MD.Get_Api_Url("profile","empty"),POST);

                            try {
                                // The reply must parse as a JSON object; otherwise its message is
                                // shown and return leaves Session and the database as they were.
                                JSONObject jsonObject = new JSONObject(str);
                                session=new Session(getApplicationContext());
                                session.setJson(jsonObject.toString());
                            }
                              catch (Exception ms) {
                                Toast.makeText(ProfileActivity.this, ms.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        // Delete runs before insertData, so the database copy is replaced with the
                        // same JSON just written to Session.
                        dbTools dbtools=new dbTools(ProfileActivity.this);
                        dbtools.Delete();
                        dbtools.insertData(session.getJson());

                        Toast ms2 = Toast.makeText(ProfileActivity.this, "ویرایش پروفایل با موفقیت انجام شد", Toast.LENGTH_LONG);
                        ms2.show();
                        // finish followed by startActivity with the same intent recreates the
                        // screen, so onCreate refills the form from the updated session.
                        finish();
                        startActivity(getIntent());

                    }
                    catch (Exception e){
                        Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }
}
