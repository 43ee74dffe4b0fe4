/*
 * Builds the year screen from activity_list_years and wires its two image buttons, each of which
 * starts List_module with the current name_pdf plus one year and a fade transition.
 */
package com.welmelin.sujet_bac_le;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * The app's start: a button for each year. Each one opens List_module with name_pdf extended by
 * its four-character year. Started from the home screen it has no extras and name_pdf stays "";
 * List_module's back key sends the name with its year removed.
 */
public class List_years extends Activity {

    /**
     * Set once in onCreate and read by both listeners when they fire, so both years share the same
     * prefix.
     */
    String name_pdf="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_years);
        // Overwritten only when the extra exists, so a launch with no extras keeps the empty
        // prefix and the buttons send just "2018" or "2019".
        if (getIntent().hasExtra("name_pdf"))
            name_pdf=getIntent().getStringExtra("name_pdf");

        // NavigationTest finds and clicks these two buttons by the id names imageButton1 and
        // imageButton2.
        ImageButton imageButton1  =findViewById(R.id.imageButton1);
        ImageButton imageButton2  =findViewById(R.id.imageButton2);

        imageButton1.setOnClickListener(new ImageButton.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(List_years.this, List_module.class);
                                                // With no extra this sends "2018", which
                                                // NavigationTest expects from imageButton1.
                                                intent.putExtra("name_pdf", name_pdf+"2018");
                                                startActivity(intent);
                                                // Called right after startActivity so the fade
                                                // replaces the default animation for this switch;
                                                // NavigationTest checks for fade_in.
                                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            }
                                        }
        );
        imageButton2.setOnClickListener(new ImageButton.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(List_years.this, List_module.class);
                                                // The two listeners differ only in this suffix.
                                                intent.putExtra("name_pdf", name_pdf+"2019");
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            }
                                        }
        );
    }
}
