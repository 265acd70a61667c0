/*
 * Shows the activity_test layout when the activity is created and does nothing else.
 */
package ir.cylenia.madahweb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class testActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
