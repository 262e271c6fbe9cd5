// Stand-in for Google Mobile Ads' AdError, which no registry here serves: the error a show reports.
package com.google.android.gms.ads;

public class AdError {
}
