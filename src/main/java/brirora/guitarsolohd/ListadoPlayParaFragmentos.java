/*
 * Full-screen activity hosting the tabbed list screens: a ViewPager fed by ViewPagerAdapter and
 * linked to a TabLayout, opened on the tab index saved under tabSeleccionada in the Preferencias
 * store. Immersive mode is set before the content view exists and reapplied through hideUiRunnable
 * after creation, whenever the window regains focus, and after volume key presses. Back returns
 * RESULT_CANCELED with codigo 11, while the fragments deliver results by calling setResult and
 * finish on this activity themselves.
 */
package brirora.guitarsolohd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import brirora.bassguitarsolo.R;

import com.google.android.material.tabs.TabLayout;

import utilidades.ActividadConRotacion;

public class ListadoPlayParaFragmentos extends ActividadConRotacion
 {

    private ViewPager viewPager;                    //pageview 
    private ViewPagerAdapter pagerAdapter;         //adaptador de fragmentos
    private TabLayout tabLayout;
    DrawerLayout drawerLayout;

    /**
     * Posts run on the main thread; a delay of 0 still defers hideUiRunnable until the current
     * callback returns.
     */
    private Handler handler = new Handler();   // handler y runnable para el full screen
    Boolean flagActive=false,flagEnabled=false;
    int tabStartIndex=1;
    final int codigoPermisoExportar = 1305;
     final int codigoPermisoMp3 = 1306;

    /**
     * Non-sticky immersive flags are applied before super.onCreate; hideUiRunnable later switches
     * to the sticky variant.
     */
    void ocultaBarras(){   // oculta las banderas o barras de android
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );

    }

    private Runnable hideUiRunnable= new Runnable() {
        @Override

        public void run() {
            // With the sticky variant, bars swiped into view hide again by themselves.
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    };

    void ocultaBarrasRetardo(){
        handler.postDelayed(hideUiRunnable,0);
    }

    private void configuraPager(){
        viewPager = findViewById(R.id.pager);
        // setupWithViewPager creates one tab per adapter page and keeps tab and page selection in
        // step.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),this);

        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tab);
        tabLayout.setupWithViewPager(viewPager);

    }
     @Override
     public void onBackPressed() {
         Intent resultado = new Intent();
         // codigo 11 with RESULT_CANCELED lets the caller tell a back press apart from a demo
         // pick, which FragmentoDemos reports with code 2313.
         resultado.putExtra("codigo", 11);
         setResult(RESULT_CANCELED, resultado);
         super.onBackPressed();
     }

     @Override

    protected void onCreate(Bundle savedInstanceState) {
        ocultaBarras();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_drawerlayout_sin_navigation);
        ocultaBarrasRetardo();
        configuraPager();
        drawerLayout =findViewById(R.id.drawer_layout);
        SharedPreferences preferencias = ListadoPlayParaFragmentos.this.getSharedPreferences("Preferencias", MODE_PRIVATE);
        // FragmentoDemos writes 0 here before it finishes; the stored index must be a valid tab
        // position, because getTabAt returns null for any other value.
        int tabSelected = preferencias.getInt("tabSeleccionada", 0);
        tabLayout.getTabAt(tabSelected).select();

    }
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Re-hides the bars on volume keys, then calls super so the volume still changes.
         if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                 keyCode == KeyEvent.KEYCODE_VOLUME_UP)
             handler.postDelayed(hideUiRunnable,0);
         return super.onKeyDown(keyCode, event);
     }
     @Override
     public void onRequestPermissionsResult(int requestCode,
                                            String permissions[], int[] grantResults) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);

         // Shows the toast when the first requested permission is granted, whatever the request
         // code; nothing is shown on denial or on an empty result.
         if((grantResults.length>0) && (grantResults[0]==PackageManager.PERMISSION_GRANTED)){
             Toast.makeText(this.getApplicationContext(), R.string.now_you_can_export, Toast.LENGTH_SHORT).show();
         }
     }
     @Override
     public void onWindowFocusChanged(boolean hasFocus)
     {
         super.onWindowFocusChanged(hasFocus);
         // Reapplied whenever focus returns, for example after a dialog or another window covered
         // this one.
         if (hasFocus)
         {
         ocultaBarrasRetardo();
         }
    }

}
