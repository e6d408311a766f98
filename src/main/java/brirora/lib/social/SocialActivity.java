/*
 * Builds the social list at run time and adds one rating button, whose click returns the key
 * received from Social as a true boolean extra.
 */
package brirora.lib.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The social screen: a titled list whose entry "Rate the app" closes it with RESULT_OK and the
 * key Social was given set to true. Back closes it with RESULT_CANCELED.
 */
public class SocialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social);
        // Read once here and captured by the click listener, so the result uses whatever key the
        // launching intent carried.
        final String claveVotar = getIntent().getStringExtra(Social.EXTRA_CLAVE_VOTAR);
        // Built in code and added to the end of listado, after any views the social layout already
        // puts there.
        Button votar = new Button(this);
        votar.setText(R.string.social_votar);
        votar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(claveVotar, true));
                finish();
            }
        });
        ((LinearLayout) findViewById(R.id.listado)).addView(votar);
    }
}
