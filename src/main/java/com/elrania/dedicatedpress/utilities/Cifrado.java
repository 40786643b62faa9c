package com.elrania.dedicatedpress.utilities;

import android.util.Base64;

/**
 * Encrypts coded requests with its own key; the output goes into a URL as it is.
 */
public class Cifrado extends Utilities {

	public Cifrado() {
		addKey("CifradoPrimeGuest2024");
	}

	@Override
	public String encriptar(String text) {
		// The URL-safe alphabet without padding needs no escaping in a URL. The base class keeps
		// standard Base64.
		return encriptar(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
