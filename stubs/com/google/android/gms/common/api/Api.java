// Stand-in for Google Play services' Api token (Play services can't run here): names an API that
// GoogleApiClient.Builder.addApi takes, such as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {
}
