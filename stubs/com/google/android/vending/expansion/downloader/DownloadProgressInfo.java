// Stand-in for the Play Store expansion downloader (a store service that can't be had here): the
// progress of a download as handed to a client.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
}
