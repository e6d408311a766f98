/*
 * Shows the VIP offer, sets its price text from the extra that MuestraCartelVip passes, and
 * returns a result code that tells the caller whether the user chose to buy. Back sets no result,
 * so the activity's default of RESULT_CANCELED reaches the caller.
 */
package brirora.lib.bannervip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import brirora.bassguitarsolo.R;

/**
 * The VIP offer with its price: "Buy" closes it with RESULT_OK, "Close" or back with
 * RESULT_CANCELED.
 */
public class CartelVipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartel_vip);
        ((TextView) findViewById(R.id.precioVip)).setText(getIntent().getStringExtra(MuestraCartelVip.EXTRA_PRECIO));
        findViewById(R.id.comprarVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the choice is reported; the caller runs any purchase flow.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.cerrarVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
