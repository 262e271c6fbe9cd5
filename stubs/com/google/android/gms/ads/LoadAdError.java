// Stand-in for Google Mobile Ads' LoadAdError, which no registry here serves: the error a load reports.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
