package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's ad request (an ad service, not rebuilt here): the app only
 * creates one and hands it to AdView.loadAd.
 */
public class AdRequest {
}
