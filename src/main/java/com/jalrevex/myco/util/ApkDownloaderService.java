package com.jalrevex.myco.util;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Supplies the licensing key, salt and alarm receiver that the expansion downloader service reads.
 */
public class ApkDownloaderService extends DownloaderService {

	// You must use the public key belonging to your publisher account
	public static final String BASE64_PUBLIC_KEY = "";
	// You should also modify this salt
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		// Must name the receiver registered for the download alarm, or resumed downloads never
		// fire.
		return ApkAlarmReceiver.class.getName();
	}
}
