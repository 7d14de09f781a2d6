/*
 * Shows the terms screen from its layout and closes it through onClickYj.
 */
package hh.jpexamapp.Act;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hh.jpexamapp.R;

public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_terms);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Public and taking a View, so a layout's onClick attribute can call it; any view wired to it
     * ends the activity.
     */
    public void onClickYj(View view) {
        finish();
    }
}
