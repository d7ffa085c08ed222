/*
 * Shows the privacy policy page or the terms page in a WebView under a banner ad, choosing by the
 * "termspolicy" intent extra. onCreate sets the title and requests the page. The WebViewClient
 * attached afterwards swaps the progress bar for the WebView once a page finishes loading.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.ConstantUrls;

public class TermsAndPolicy extends Activity{
	int cellMNC=0,cellMCC=0;
    WebView webview;
    TextView tv;
    ProgressBar prog;
    AdView adView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.termsandpolicy);
	    adView = (AdView) this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest()); 
	    tv=(TextView)findViewById(R.id.textView1); 
	    prog=(ProgressBar)findViewById(R.id.progressBar1);
	    webview=(WebView)findViewById(R.id.webView1);
	    // The extra must be present: "policy" in any letter case picks the policy page, and any
	    // other value picks the terms page.
	    if(getIntent().getStringExtra("termspolicy").equalsIgnoreCase("policy")){
	    	tv.setText("Privacy Policy");
	    	 webview.loadUrl(ConstantUrls.server("wap.provider.example")+"/policy.jsp");
		   
	    }else{
	    	tv.setText("Terms and Conditions");
		    webview.loadUrl(ConstantUrls.server("wap.provider.example")+"/tnc.jsp");
	    }
	    // Each finished load hides the progress bar and reveals the WebView.
	    webview.setWebViewClient(new WebViewClient(){
	    	@Override
	    	public void onPageFinished(WebView view,String url){
	    		System.out.println("webview loading finish...................");
	    		prog.setVisibility(View.GONE);
	    		webview.setVisibility(View.VISIBLE);
	    	}
	    });
	}
	@Override
	protected void onDestroy() {
		// The ad view is released before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * Same preference reads as in StationSelection: the strings default to "local" and the ok flag
	 * to false.
	 */
	public String fetchURL(){
		String value = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getString("url","local");
		return value;
	}
	public String fetchDeviceID(){
		String value = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getString("deviceId","local");
		return value;
	}
	public String fetchID(){
		String value = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getString("id","local");
		return value;
	}
	public boolean fetchShowAdd(){
		boolean okcondition = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getBoolean("ok",false);
		return okcondition;
	}
}
