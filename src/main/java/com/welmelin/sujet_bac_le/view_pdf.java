package com.welmelin.sujet_bac_le;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by List_module's buttons: shows name_pdf, the year and the code of the chosen subject or
 * correction, as its title.
 */
public class view_pdf extends Activity {

    String name_pdf="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        name_pdf=getIntent().getStringExtra("name_pdf");
        setTitle(name_pdf);
    }

    /**
     * Does not call super, like List_module's: it starts List_module with the four-character code
     * removed, so that the next pick starts from the year again, and then finishes this activity.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(view_pdf.this, List_module.class);
        intent.putExtra("name_pdf", name_pdf.substring(0, Math.max(0, name_pdf.length()-4)));
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
