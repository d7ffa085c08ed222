/*
 * Shows the help layout and wires its two buttons so that each starts TermsAndPolicy with a
 * "termspolicy" extra of "policy" or "terms", which tells that screen which text to show.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Says what the app's enquiries do and opens the privacy policy and the terms.
 */
public class HelpScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);

		Button privacy_btn = (Button) findViewById(R.id.privacy_btn);
		privacy_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons open the same screen, and only this extra's value tells them apart.
				Intent i = new Intent(HelpScreen.this, TermsAndPolicy.class);
				i.putExtra("termspolicy", "policy");
				startActivity(i);
			}
		});

		Button terms_btn = (Button) findViewById(R.id.terms_btn);
		terms_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(HelpScreen.this, TermsAndPolicy.class);
				i.putExtra("termspolicy", "terms");
				startActivity(i);
			}
		});
	}
}
