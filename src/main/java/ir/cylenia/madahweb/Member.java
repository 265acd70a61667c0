/*
 * Holds one member's profile, with field names equal to the JSON keys of the stored login
 * response. Get_MemberData builds a new Member from the JSON kept in Session by letting Gson match
 * those field names. Set_MemberData instead copies selected keys into this instance one by one.
 * Both swallow every exception, so callers get default values (0, null, false) instead of an error
 * when data is missing or malformed.
 */
package ir.cylenia.madahweb;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONObject;

public class Member {

    /**
     * Field names must keep matching the JSON keys exactly, since Gson in Get_MemberData maps by
     * field name and no annotations rename them.
     */
    int Member_ID;
    int Site_ID;
    String Member_Number;
    int Member_Status_ID;
    String Member_Status_Caption;
    String Member_SMS_Code;
    String Member_Name;
    String Member_Family;
    String Member_Mobile;
    String Member_NCode;
    boolean Member_IsMan;
    /**
     * Member_BDate, Member_BDate_Persian and Create_Date are filled only through Get_MemberData;
     * Set_MemberData never sets them.
     */
    Date Member_BDate;
    String Member_BDate_Persian;
    String Member_Email;
    String Member_Extra_Data;
    int Member_Amount;
    Date Create_Date;

    public String getMember_BDate_Persian() {
        return Member_BDate_Persian;
    }

    public void setMember_BDate_Persian(String member_BDate_Persian) {
        Member_BDate_Persian = member_BDate_Persian;
    }

    public int getMember_ID() {
        return Member_ID;
    }

    public void setMember_ID(int member_ID) {
        Member_ID = member_ID;
    }

    public int getSite_ID() {
        return Site_ID;
    }

    public void setSite_ID(int site_ID) {
        Site_ID = site_ID;
    }

    public int getMember_Status_ID() {
        return Member_Status_ID;
    }

    public void setMember_Status_ID(int member_Status_ID) {
        Member_Status_ID = member_Status_ID;
    }

    public String getMember_Status_Caption() {
        return Member_Status_Caption;
    }

    public void setMember_Status_Caption(String member_Status_Caption) {
        Member_Status_Caption = member_Status_Caption;
    }

    public String getMember_SMS_Code() {
        return Member_SMS_Code;
    }

    public void setMember_SMS_Code(String member_SMS_Code) {
        Member_SMS_Code = member_SMS_Code;
    }

    public String getMember_Name() {
        return Member_Name;
    }

    public void setMember_Name(String member_Name) {
        Member_Name = member_Name;
    }

    public String getMember_Family() {
        return Member_Family;
    }

    public void setMember_Family(String member_Family) {
        Member_Family = member_Family;
    }

    public String getMember_Mobile() {
        return Member_Mobile;
    }

    public void setMember_Mobile(String member_Mobile) {
        Member_Mobile = member_Mobile;
    }

    public String getMember_NCode() {
        return Member_NCode;
    }

    public void setMember_NCode(String member_NCode) {
        Member_NCode = member_NCode;
    }

    public boolean isMember_IsMan() {
        return Member_IsMan;
    }

    public void setMember_IsMan(boolean member_IsMan) {
        Member_IsMan = member_IsMan;
    }

    public Date getMember_BDate() {
        return Member_BDate;
    }

    public void setMember_BDate(Date member_BDate) {
        Member_BDate = member_BDate;
    }

    public String getMember_Email() {
        return Member_Email;
    }

    public void setMember_Email(String member_Email) {
        Member_Email = member_Email;
    }

    public String getMember_Extra_Data() {
        return Member_Extra_Data;
    }

    public void setMember_Extra_Data(String member_Extra_Data) {
        Member_Extra_Data = member_Extra_Data;
    }

    public int getMember_Amount() {
        return Member_Amount;
    }

    public void setMember_Amount(int member_Amount) {
        Member_Amount = member_Amount;
    }

    public Date getCreate_Date() {
        return Create_Date;
    }

    public void setCreate_Date(Date create_Date) {
        Create_Date = create_Date;
    }

    public String getMember_Number() {
        return Member_Number;
    }

    public void setMember_Number(String member_Number) {
        Member_Number = member_Number;
    }

    /**
     * Neither reads nor changes this object; it returns a new Member. If the Session JSON is
     * absent or invalid, the empty Member created first is returned unchanged.
     */
    public Member Get_MemberData(Context context) {
        Member member = new Member();
        Session session = new Session(context);
        try {
            JSONObject memberData = new JSONObject(session.getJson());
            Gson gson = new Gson();
            member = gson.fromJson(memberData.toString(), Member.class);
        } catch (Exception e) {
        }
        return member;
    }

    /**
     * Keys are read in the order below, and the first missing or mistyped key throws and ends the
     * copy. If "Member_Email" is absent, Member_ID, Site_ID and Member_Amount are already updated
     * while the rest keep their old values.
     */
    public void Set_MemberData(String memberInfo) {
        try {
            JSONObject MemberInfoJson = new JSONObject(memberInfo);
            this.setMember_ID(MemberInfoJson.getInt("Member_ID"));
            this.setSite_ID(MemberInfoJson.getInt("Site_ID"));
            this.setMember_Amount(MemberInfoJson.getInt("Member_Amount"));
            // getString turns a non-string value into its text form, so a numeric value is stored
            // as a string rather than failing.
            this.setMember_Email(MemberInfoJson.getString("Member_Email"));
            this.setMember_Extra_Data(MemberInfoJson.getString("Member_Extra_Data"));
            this.setMember_Family(MemberInfoJson.getString("Member_Family"));
            this.setMember_IsMan(MemberInfoJson.getBoolean("Member_IsMan"));
            this.setMember_Mobile(MemberInfoJson.getString("Member_Mobile"));
            this.setMember_Name(MemberInfoJson.getString("Member_Name"));
            this.setMember_NCode(MemberInfoJson.getString("Member_NCode"));
            this.setMember_Number(MemberInfoJson.getString("Member_Number"));
            this.setMember_SMS_Code(MemberInfoJson.getString("Member_SMS_Code"));
            this.setMember_Status_Caption(MemberInfoJson.getString("Member_Status_Caption"));
            this.setMember_Status_ID(MemberInfoJson.getInt("Member_Status_ID"));
        } catch (Exception ex) {
        }
    }

}
