/* Stand-in for the legacy AdMob SDK's AdRequest: an empty request, as the app sends no options. */
package com.google.ads;

public class AdRequest {
}
