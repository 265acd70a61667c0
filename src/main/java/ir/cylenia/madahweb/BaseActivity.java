/*
 * Provides the shared shell for the app's screens: a right-to-left layout, a toolbar with a
 * navigation drawer, a floating button that shows the current screen's help text, and logout.
 * Subclasses call super.onCreate and then add their own view into the drawer field. drawer and
 * navigationView are looked up before the login check, so they are set even for a logged-out user.
 * Drawer items each start another activity, and PageActivity is told which page to show through
 * the pgName extra.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Fields shared with subclasses; fab and toggle are assigned only for a logged-in member, so
     * they stay null otherwise.
     */
    Toolbar toolbar;
    DrawerLayout drawer;
    FloatingActionButton fab;
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the screen and hands MD this activity with an empty description;
        // the fab alert later reads MD.ActivityInfo.
        MD.setActivityInfo(this,"");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Without a login, the fab listener, drawer toggle, item listener and header are never set
        // up, and Logout receives the application context.
        if(!MD.Member_isLogin(this))
        {
            Logout(getApplicationContext());
        }
        else {
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MD.ShowAlert(BaseActivity.this, "توضیحات", MD.ActivityInfo, MD.enmAlertType.Info);
                }
            });


            // Uses the local toolbar found above; syncState makes the drawer icon match the
            // drawer's current state.
            toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            navigationView.setNavigationItemSelectedListener(this);

            // Any failure here, such as unparsable session JSON or a missing key, is swallowed,
            // leaving the header text as laid out and the profile click unset.
            try {

                Session session = new Session(this);
                View hview = navigationView.getHeaderView(0);
                TextView txt = (TextView) hview.findViewById(R.id.textViewNameFamily);
                JSONObject mJsonObject = new JSONObject(session.getJson());
                String name = mJsonObject.getString("Member_Name");
                String fam = mJsonObject.getString("Member_Family");
                // A JSON null reads back through getString as the text null, so it counts as
                // empty; family gets a leading space only when present, so name A and family B
                // give A B.
                if ("null".equals(name) || name.length() <= 0)
                    name = "";
                if ("null".equals(fam) || fam.length() <= 0) fam = "";
                else {
                    fam = " " + fam;
                }
                name += fam;


                txt.setText(name);

                LinearLayout linearLayout = (LinearLayout) hview.findViewById(R.id.nav_userprofile);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    }
                });
            }catch(Exception ex) { }

        }


    }
    @Override
    public void onBackPressed( ) {
        // Closes an open drawer first, and only falls back to default back handling when it is
        // already closed.
        drawer  = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this class adds no options items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // PostActivity starts for action_settings, but every item still goes to the superclass,
        // whose result is returned.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, PostActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            startActivity(new Intent(this,HomeActivity.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this,ProfileActivity.class));
        } else if (id == R.id.nav_voice) {
            startActivity(new Intent(this,VoiceActivity.class));
        } else if (id == R.id.nav_post) {
            startActivity(new Intent(this,PostActivity.class));
        } else if (id == R.id.nav_materstyle) {
            // These four entries share PageActivity and differ only in the pgName extra.
            Intent intent = new Intent(getApplicationContext(), PageActivity.class);
            intent.putExtra("pgName", "MasterStyles");
            startActivity(intent);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(getApplicationContext(), PageActivity.class);
            intent.putExtra("pgName", "Aboutus");
            startActivity(intent);
        } else if (id == R.id.nav_contactus) {
            Intent intent = new Intent(getApplicationContext(), PageActivity.class);
            intent.putExtra("pgName", "Contactus");
            startActivity(intent);
        } else if (id == R.id.nav_Ads) {
            Intent intent = new Intent(getApplicationContext(), PageActivity.class);
            intent.putExtra("pgName", "Ads");
            startActivity(intent);

        }else if (id == R.id.nav_exit) {
            Logout(getApplicationContext());
        } else if (id == R.id.nav_Verse) {
            startActivity(new Intent(getApplicationContext(), VerseTypeActivity.class));
        }


        // The drawer closes after every selection, even an unmatched id; returning true marks the
        // item selected.
        drawer  = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Clears the session JSON, MD's session unique code and the dbTools rows, then asks the server
     * in the background to delete the session and ignores the reply. An exception while clearing
     * skips the later steps. MainActivity starts in every case, with FLAG_ACTIVITY_NEW_TASK
     * because callers pass the application context, which cannot start an activity without it.
     */
    public void Logout(Context ctn)
    {

        try {
            //clear session json data
            Session session = new Session(ctn);
            session.setJson("");
            MD.setMember_Session_Uniqe_Code("");
            dbTools db = new dbTools(ctn);
            db.Delete();

            try {
                String url_logout = MD.Get_Api_Url("sessiondelete", "empty");
                // The task is bound to this activity rather than to ctn; failing to start it is
                // only printed.
                new MD.DownloadTask(BaseActivity.this, new CallbackReciever() {
                    public void receiveData(String data) {

                    }
                }).execute(url_logout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (Exception ex)
        {
        }
        ctn.startActivity(new Intent(ctn,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
