/*
 * Confirmation screen for leaving the app, with both buttons handled by one click listener. Yes
 * calls finishAffinity, which closes this activity and those beneath it in the task. Any other
 * click starts a new home screen and finishes this one, so it does not stay on the back stack.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rallarex.xxmoviemaker.Activity.MainActivity;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/** Asks whether to leave: Yes closes the app, No returns to the home screen. */
public class Photovidzone_ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_exit);
        findViewById(R.id.btn_exit_yes).setOnClickListener(this);
        findViewById(R.id.btn_exit_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit_yes) {
            finishAffinity();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
