/*
 * Shows the privacy policy layout, lets the system choose the orientation, and closes on any click
 * routed to onClickYj.
 */
package hh.jpexamapp.Act;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_privacypolicy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    public void onClickYj(View v){
        finish();
    }
}
